/*
 * Holds one device the account is logged in on: its name, its system and the last login time.
 * Being Serializable, it can be passed as a whole through Java serialization.
 */
package com.fenleren.batlibrary.bean.responsebean;

import java.io.Serializable;

/** A device the account is logged in on. */
public class DeviceBean implements Serializable {
    private String phoneName;
    private String phoneSystem;
    /**
     * A long, 0 when unset.
     */
    private long lastLoginTime;

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneSystem() {
        return phoneSystem;
    }

    public void setPhoneSystem(String phoneSystem) {
        this.phoneSystem = phoneSystem;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

}
