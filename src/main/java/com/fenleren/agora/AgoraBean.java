/*
 * Mutable Java-serializable record of one call or room. Every field except warning is private and
 * has one getter and one setter. warning is a public field that is read through isWarning. Nothing
 * checks or links the values, so callers must keep agoraType, roomType and state consistent
 * themselves. No serialVersionUID is declared, so the JVM derives one from the class shape.
 * Changing a field or a non-private method changes that id, and a copy serialized under the old
 * shape can then no longer be read back.
 */
package com.fenleren.agora;

import java.io.Serializable;

/**
 * A running call or live room handed to the floating window (AgoraLocalService.showWindow) and
 * back to the call screen when the window is tapped.
 * <p>
 * agoraType: 0 video, otherwise voice. roomType 2: a live room (then role, price, level, secret,
 * token, free, warning and frame describe the room). state 1: the call is running.
 */
public class AgoraBean implements Serializable {
    /**
     * A freshly built bean has every number at 0, every flag false and every text null. With
     * nothing set, it reads as a video call (agoraType 0) that is not running (state 0) and is not
     * a live room (roomType 0).
     */
    private int state;
    private int agoraType;
    private int roomType;
    private int roomState;
    private String roomId;
    private String token;
    private String secret;

    /** The other side's user id. */
    private int uid;
    /** The other side's id in the channel (its video). */
    private int remote_uid;
    /** This side's id in the channel. */
    private int selfUid;

    private String name;
    private String avatar;
    private String plusCircleAvatar;
    private String frame;
    private int userType;
    private boolean bestNum;
    private boolean goodfriend;
    private String country_code;
    private long age;
    private int gender;

    private int role;
    private int price;
    private int level;
    private boolean free;
    /** Public: the live room sets it as a field (agoraBean.warning = ...). */
    public boolean warning;
    private long createTime;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAgoraType() {
        return agoraType;
    }

    public void setAgoraType(int agoraType) {
        this.agoraType = agoraType;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getRoomState() {
        return roomState;
    }

    public void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRemote_uid() {
        return remote_uid;
    }

    public void setRemote_uid(int remote_uid) {
        this.remote_uid = remote_uid;
    }

    public int getSelfUid() {
        return selfUid;
    }

    public void setSelfUid(int selfUid) {
        this.selfUid = selfUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPlusCircleAvatar() {
        return plusCircleAvatar;
    }

    public void setPlusCircleAvatar(String plusCircleAvatar) {
        this.plusCircleAvatar = plusCircleAvatar;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    public void setBestNum(boolean bestNum) {
        this.bestNum = bestNum;
    }

    public boolean isGoodfriend() {
        return goodfriend;
    }

    public void setGoodfriend(boolean goodfriend) {
        this.goodfriend = goodfriend;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * There is no setWarning. Writers assign the public field directly, and this getter just reads
     * that same field, so the two can never disagree.
     */
    public boolean isWarning() {
        return warning;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Only nine fields are printed: state, agoraType, roomType, roomId, uid, remote_uid,
        // selfUid, name and userType. Token, secret, prices and profile data are left out.
        // Example: a running video call in room r1 prints as AgoraBean{state=1, agoraType=0,
        // roomType=0, roomId='r1', ...}, and an unset roomId or name prints as null inside the
        // quotes.
        return "AgoraBean{state=" + state + ", agoraType=" + agoraType + ", roomType=" + roomType
                + ", roomId='" + roomId + "', uid=" + uid + ", remote_uid=" + remote_uid
                + ", selfUid=" + selfUid + ", name='" + name + "', userType=" + userType + "}";
    }
}
