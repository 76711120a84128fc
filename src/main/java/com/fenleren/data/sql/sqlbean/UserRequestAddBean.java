/*
 * Stores one friend-request notice per row: the user id, an unread flag and a newVersion flag. All
 * are boxed types that may be null.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 好友申请通知表
 */
public class UserRequestAddBean {
    private Long id;
    private Integer uid;
    private Integer unread;//0已读，1未读
    private Boolean newVersion;

    public UserRequestAddBean(Long id, Integer uid, Integer unread,
            Boolean newVersion) {
        this.id = id;
        this.uid = uid;
        this.unread = unread;
        this.newVersion = newVersion;
    }

    public UserRequestAddBean() {
    }

    /**
     * Unlike the unread and newVersion getters, this returns null as is when no id is set.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return this.uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public Integer getUnread() {
        // A null unread reads as 0, which the field comment defines as read.
        return this.unread == null ? 0 : unread;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }

    public Boolean getNewVersion() {
        // A missing value reads as false, so callers get a plain true or false.
        return this.newVersion == null ? false : newVersion;
    }

    public void setNewVersion(Boolean newVersion) {
        this.newVersion = newVersion;
    }
}
