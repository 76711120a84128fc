/*
 * Records one anonymous-mode switch state: open and close times, a gid, a chat type, a uid and the
 * anonymous flag. All fields are wrapper types, and each getter returns its stored value, so any
 * of them may be null.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 匿名群开关状态
 */

public class UserAnonymousStatus {

    private Long id;
    private Long opentime;
    private Long closetime;
    private Integer gid;
    private Integer chat_type;
    private Integer uid;
    /**
     * Unlike the chat beans, getIs_anonymous does not turn null into FALSE, so unboxing an unset
     * value throws NullPointerException.
     */
    private Boolean is_anonymous;

    /**
     * Arguments follow field order.
     */
    public UserAnonymousStatus(Long id, Long opentime, Long closetime, Integer gid, Integer chat_type, Integer uid, Boolean is_anonymous) {
        this.id = id;
        this.opentime = opentime;
        this.closetime = closetime;
        this.gid = gid;
        this.chat_type = chat_type;
        this.uid = uid;
        this.is_anonymous = is_anonymous;
    }

    /**
     * Leaves every field null.
     */
    public UserAnonymousStatus() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOpentime() {
        return this.opentime;
    }

    public void setOpentime(Long opentime) {
        this.opentime = opentime;
    }

    public Long getClosetime() {
        return this.closetime;
    }

    public void setClosetime(Long closetime) {
        this.closetime = closetime;
    }

    public Integer getGid() {
        return this.gid;
    }

    public void setGid(Integer gid) {
        this.gid = gid;
    }

    public Integer getChat_type() {
        return this.chat_type;
    }

    public void setChat_type(Integer chat_type) {
        this.chat_type = chat_type;
    }

    public Integer getUid() {
        return this.uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Boolean getIs_anonymous() {
        return this.is_anonymous;
    }

    public void setIs_anonymous(Boolean is_anonymous) {
        this.is_anonymous = is_anonymous;
    }
}
