/*
 * Extends the fields NioMessageBean shares with single-chat messages by what only a group message
 * has: the group, the sender's avatar and role, mentions, a quoted reply, local file data and
 * offline counters. Each accessor reads or writes its field directly; only setAt converts a
 * nullable value. Nothing here checks that the fields agree with each other, for example that
 * avatar fits is_anonymous.
 */
package com.fenleren.batlibrary.bean.nio.group;

import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;
import com.fenleren.batlibrary.bean.nio.NioMessageBean;

/**
 * A group message on its way between the network and the store: built from a received record or
 * from what the user sends, then written as a UserGroupChatMessageBean.
 */
public class GroupChatMessageBean extends NioMessageBean {
    /**
     * A primitive int, so a bean never given a group id reports 0.
     */
    private int gid;
    private String group_name;
    private String group_avatar;
    private String avatar;  // sender (anonymous avatar when is_anonymous is 1)
    private int is_anonymous;
    private int identify;  // 1 for the group owner
    /**
     * Both mention fields are plain strings; nothing here splits them or checks that the names and
     * the ids line up.
     */
    private String at_names;
    private String at_members_id;
    /**
     * An object reference, so a message without a reply leaves it null and readers must check
     * before use.
     */
    private ChatReplyBean reply_msg;
    private String fileext;
    private String localpath;
    private String mThumbnail;
    private int uploadState;
    private boolean isOfflienMsg;
    private int mUnreadOfflineMsgNum;
    private boolean friend_state;
    private int at;  // 1 when the message mentions the user
    /**
     * Kept as a long, unlike the int ids; code that orders messages by it should compare as long,
     * since casting to int could drop the high bits.
     */
    private long msgid;  // the server's running number of the message in the group
    private String at_name_in_group;  // the sender's name for @ mentions in this group

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_avatar() {
        return group_avatar;
    }

    public void setGroup_avatar(String group_avatar) {
        this.group_avatar = group_avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public String getAt_names() {
        return at_names;
    }

    public void setAt_names(String at_names) {
        this.at_names = at_names;
    }

    public String getAt_members_id() {
        return at_members_id;
    }

    public void setAt_members_id(String at_members_id) {
        this.at_members_id = at_members_id;
    }

    public ChatReplyBean getReply_msg() {
        return reply_msg;
    }

    public void setReply_msg(ChatReplyBean reply_msg) {
        this.reply_msg = reply_msg;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    public void setmThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public boolean getIsOfflienMsg() {
        return isOfflienMsg;
    }

    public void setIsOfflienMsg(boolean isOfflienMsg) {
        this.isOfflienMsg = isOfflienMsg;
    }

    public int getmUnreadOfflineMsgNum() {
        return mUnreadOfflineMsgNum;
    }

    public void setmUnreadOfflineMsgNum(int mUnreadOfflineMsgNum) {
        this.mUnreadOfflineMsgNum = mUnreadOfflineMsgNum;
    }

    public boolean isFriend_state() {
        return friend_state;
    }

    public void setFriend_state(boolean friend_state) {
        this.friend_state = friend_state;
    }

    /**
     * Returns 0 after setAt(null), so callers can compare with 1 without a null check.
     */
    public int getAt() {
        return at;
    }

    /** null (not stored) counts as 0: nobody was mentioned. */
    public void setAt(Integer at) {
        // Unboxing a null Integer would throw a NullPointerException, so the null test has to come
        // before the value is assigned.
        this.at = at == null ? 0 : at;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public String getAt_name_in_group() {
        return at_name_in_group;
    }

    public void setAt_name_in_group(String at_name_in_group) {
        this.at_name_in_group = at_name_in_group;
    }
}
