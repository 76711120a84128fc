/*
 * Holds, for one uid and fid pair, a time value, a remaining offline count, an isExecute flag and
 * a total offline unread count. Fields are set through the full constructor or through setters,
 * and each getter returns its field unchanged.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 上次离线时间，消息
 */

public class TempChatRemainOffline {

    private Long id;
    private int uid;
    private int fid;
    private long currentTime;
    private int remainOfflineNum;
    private boolean isExecute;
    /**
     * This is the only counter held as a wrapper, so getTotalOfflineUnreadNum returns null when it
     * is unset, while remainOfflineNum is a primitive that starts at 0.
     */
    private Integer totalOfflineUnreadNum;

    /**
     * Parameters follow field declaration order.
     */
    public TempChatRemainOffline(Long id, int uid, int fid, long currentTime, int remainOfflineNum, boolean isExecute, Integer totalOfflineUnreadNum) {
        this.id = id;
        this.uid = uid;
        this.fid = fid;
        this.currentTime = currentTime;
        this.remainOfflineNum = remainOfflineNum;
        this.isExecute = isExecute;
        this.totalOfflineUnreadNum = totalOfflineUnreadNum;
    }

    /**
     * Leaves id and totalOfflineUnreadNum null, the other numbers 0 and isExecute false.
     */
    public TempChatRemainOffline() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFid() {
        return this.fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getRemainOfflineNum() {
        return this.remainOfflineNum;
    }

    public void setRemainOfflineNum(int remainOfflineNum) {
        this.remainOfflineNum = remainOfflineNum;
    }

    public boolean getIsExecute() {
        return this.isExecute;
    }

    public void setIsExecute(boolean isExecute) {
        this.isExecute = isExecute;
    }

    public Integer getTotalOfflineUnreadNum() {
        return totalOfflineUnreadNum;
    }

    public void setTotalOfflineUnreadNum(Integer totalOfflineUnreadNum) {
        this.totalOfflineUnreadNum = totalOfflineUnreadNum;
    }
}
