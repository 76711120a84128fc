/*
 * Holds the offline-message bookkeeping for one uid/fid conversation: a timestamp, the remaining
 * offline count, an execution flag and a total unread count. It is a plain bean with an optional
 * Long id. The getters for the id and the total count substitute 0 when the value is null.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 记载私聊会话的剩余信息(离线消息)
 */
public class UserSingleRemainOflline {
    /**
     * Nullable, so a new row can carry no id. getId still reports 0L for it, so the getter cannot
     * tell an unset id from id 0.
     */
    private Long id;

    private long currentTime;
    private int remainOfflineNum;
    private int uid;
    private int fid;
    private boolean is_excute;
    /**
     * Boxed so the column can be null; getTotal_oflline_unread_num reads null as 0.
     */
    private Integer total_oflline_unread_num;




    /**
     * Parameter order differs from field order: uid and fid come before currentTime.
     */
    public UserSingleRemainOflline(Long id, int uid, int fid, long currentTime,
                                   int remainOfflineNum, boolean is_excute, Integer total_oflline_unread_num) {
        this.id = id;
        this.uid = uid;
        this.fid = fid;
        this.currentTime = currentTime;
        this.remainOfflineNum = remainOfflineNum;
        this.is_excute = is_excute;
        this.total_oflline_unread_num = total_oflline_unread_num;
    }

    public UserSingleRemainOflline() {
    }


    public Long getId() {
        return id == null ? 0L : id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getRemainOfflineNum() {
        return remainOfflineNum;
    }

    public void setRemainOfflineNum(int remainOfflineNum) {
        this.remainOfflineNum = remainOfflineNum;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public boolean getIs_excute() {
        return this.is_excute;
    }

    public void setIs_excute(boolean is_excute) {
        this.is_excute = is_excute;
    }

    public int getTotal_oflline_unread_num() {

        return total_oflline_unread_num == null ? 0 : total_oflline_unread_num;

    }

    /**
     * Primitive and boxed overloads both exist; only the Integer one can store null.
     */
    public void setTotal_oflline_unread_num(int total_oflline_unread_num) {
        this.total_oflline_unread_num = total_oflline_unread_num;
    }

    public void setTotal_oflline_unread_num(Integer total_oflline_unread_num) {
        this.total_oflline_unread_num = total_oflline_unread_num;
    }
}
