/*
 * Pairs an int logo id with its display name for one VIP privilege entry; both are set and read
 * unchanged, and an unset id reads as 0.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** A privilege listed on the VIP screen. */
public class VipPrivilegeRep {
    private int logoId;
    private String logoName;

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

}
