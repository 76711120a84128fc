/*
 * Holds the place a location message points to: a label, a second line and the two coordinates, on
 * top of the sender, time and flags inherited from ChatBaseBean. The coordinates are plain
 * strings, so no setter checks or parses them, and a reader must parse them itself and handle
 * null.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

/** A location message (status 4); latitude and longitude are kept as decimal strings. */
public class ChatAddrssBean extends ChatBaseBean {
    private String addr;
    private String subtitle;
    private String latitude;
    private String longitude;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
