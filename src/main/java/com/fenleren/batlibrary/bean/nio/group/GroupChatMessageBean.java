package com.fenleren.batlibrary.bean.nio.group;

import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;

/**
 * A group message on its way between the network and the store: built from a received record or
 * from what the user sends, then written as a UserGroupChatMessageBean.
 */
public class GroupChatMessageBean {
    private String fp;
    private int gid;
    private int uid;  // sender
    private int status;  // message kind
    private int chat_type;
    private long time;
    private String content;
    private String group_name;
    private String group_avatar;
    private String avatar;  // sender (anonymous avatar when is_anonymous is 1)
    private String remark;  // sender name shown in the group
    private int is_anonymous;
    private int is_forward;  // 1 when forwarded
    private int identify;  // 1 for the group owner
    private String at_names;
    private String at_members_id;
    private ChatReplyBean reply_msg;
    private String fileext;
    private String localpath;
    private String mThumbnail;
    private boolean cache_file_send;
    private int uploadState;
    private boolean isOfflienMsg;
    private int mUnreadOfflineMsgNum;
    private boolean show_in_chatlist;
    private boolean friend_state;
    private boolean bestNum;
    private int at;  // 1 when the message mentions the user
    private long msgid;  // the server's running number of the message in the group
    private String at_name_in_group;  // the sender's name for @ mentions in this group

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(int is_forward) {
        this.is_forward = is_forward;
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

    public boolean isCache_file_send() {
        return cache_file_send;
    }

    public void setCache_file_send(boolean cache_file_send) {
        this.cache_file_send = cache_file_send;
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

    public boolean isShow_in_chatlist() {
        return show_in_chatlist;
    }

    public void setShow_in_chatlist(boolean show_in_chatlist) {
        this.show_in_chatlist = show_in_chatlist;
    }

    public boolean isFriend_state() {
        return friend_state;
    }

    public void setFriend_state(boolean friend_state) {
        this.friend_state = friend_state;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    /** The stored beans keep this flag as a Boolean that old rows leave null: null counts as false. */
    public void setBestNum(Boolean bestNum) {
        this.bestNum = bestNum != null && bestNum;
    }

    public int getAt() {
        return at;
    }

    /** null (not stored) counts as 0: nobody was mentioned. */
    public void setAt(Integer at) {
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
