/*
 * Carries the data of an incoming call request from a peer to the call screen: both user ids, the
 * caller's nickname and picture path, a type, a status and a time. All fields are plain values set
 * through setters.
 */
package com.fenleren.batlibrary.bean.nio.webrtc;

/** A call request (WebRTC) received from a peer, as passed on to the call screen. */
public class NioWebRtcBean {
    /**
     * Both ids are Strings here, unlike the int uids of ChatMessageBean.
     */
    private String uid;
    private String toUid;
    private String nickname;
    private String urlPath;
    /**
     * type and status are 0 when never set; the bean does not limit their values.
     */
    private int type;
    private int status;
    private String time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
