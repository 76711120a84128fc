/*
 * Tracks, per user, group and chat type, how far offline-message pulling has got: the newest
 * offline id fetched so far, how many offline messages remain, and a flag that marks a pull as
 * under way so a second one is not started.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 离线消息表 剩余总量
 */
public class UserGroupRemainOflline {

    /**
     * Boxed so a row can exist before an id is assigned; the getter hides that null.
     */
    private Long id;

    private int uid;
    private int gid;
    private int chat_type; //聊天类型
    private long current_offline_id; //当前拉取到最新的offlineId
    private int remain_offline_num; //还有剩余多少离线
    private boolean is_excute; //是否在拉取，避免多次


    public UserGroupRemainOflline(Long id, int uid, int gid, int chat_type,
            long current_offline_id, int remain_offline_num, boolean is_excute) {
        this.id = id;
        this.uid = uid;
        this.gid = gid;
        this.chat_type = chat_type;
        this.current_offline_id = current_offline_id;
        this.remain_offline_num = remain_offline_num;
        this.is_excute = is_excute;
    }

    public UserGroupRemainOflline() {
    }

    public Long getId() {
        // A null id reads as 0, not null. The ternary widens to long, so an unset id never throws
        // here.
        return this.id == null ? 0 : this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCurrent_offline_id() {
        return this.current_offline_id;
    }

    public void setCurrent_offline_id(long current_offline_id) {
        this.current_offline_id = current_offline_id;
    }

    public int getRemain_offline_num() {
        return this.remain_offline_num;
    }

    public void setRemain_offline_num(int remain_offline_num) {
        this.remain_offline_num = remain_offline_num;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getGid() {
        return this.gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getChat_type() {
        return this.chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public boolean getIs_excute() {
        return this.is_excute;
    }

    public void setIs_excute(boolean is_excute) {
        this.is_excute = is_excute;
    }
}
