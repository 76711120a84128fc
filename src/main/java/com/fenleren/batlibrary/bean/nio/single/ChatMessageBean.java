package com.fenleren.batlibrary.bean.nio.single;

import com.fenleren.batlibrary.bean.chatbean.chat.ChatReplyBean;

/**
 * A single-chat message on its way between the network and the store: built from a received record
 * or from what the user sends, then written as a UserSingleChatMessageBean.
 */
public class ChatMessageBean {
    private String fp;
    private int uid;  // sender
    private int toUid;
    private int status;  // message kind
    private int chat_type;
    private long time;
    private String content;
    private String nickname;
    private String remark;
    private String urlPath;
    private int is_forward;  // 1 when forwarded
    private boolean is_burn;  // read-once message
    private int deletTime;  // seconds until a timed message is deleted
    private boolean is_off_line;
    private boolean kf;  // sent by the service account
    private boolean show_in_chatlist;
    private boolean cache_file_send;
    private boolean decryError;
    private boolean fileEncry;
    private ChatReplyBean reply;
    private int unread_offline_msg_num;
    private boolean bestNum;

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }

    public int getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(int is_forward) {
        this.is_forward = is_forward;
    }

    public boolean isIs_burn() {
        return is_burn;
    }

    public void setIs_burn(boolean is_burn) {
        this.is_burn = is_burn;
    }

    public int getDeletTime() {
        return deletTime;
    }

    public void setDeletTime(int deletTime) {
        this.deletTime = deletTime;
    }

    public boolean isIs_off_line() {
        return is_off_line;
    }

    public void setIs_off_line(boolean is_off_line) {
        this.is_off_line = is_off_line;
    }

    public boolean isKf() {
        return kf;
    }

    public void setKf(boolean kf) {
        this.kf = kf;
    }

    public boolean isShow_in_chatlist() {
        return show_in_chatlist;
    }

    public void setShow_in_chatlist(boolean show_in_chatlist) {
        this.show_in_chatlist = show_in_chatlist;
    }

    public boolean isCache_file_send() {
        return cache_file_send;
    }

    public void setCache_file_send(boolean cache_file_send) {
        this.cache_file_send = cache_file_send;
    }

    public boolean isDecryError() {
        return decryError;
    }

    public void setDecryError(boolean decryError) {
        this.decryError = decryError;
    }

    public boolean isFileEncry() {
        return fileEncry;
    }

    public void setFileEncry(boolean fileEncry) {
        this.fileEncry = fileEncry;
    }

    public ChatReplyBean getReply() {
        return reply;
    }

    public void setReply(ChatReplyBean reply) {
        this.reply = reply;
    }

    public int getUnread_offline_msg_num() {
        return unread_offline_msg_num;
    }

    public void setUnread_offline_msg_num(int unread_offline_msg_num) {
        this.unread_offline_msg_num = unread_offline_msg_num;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    /** The stored beans keep this flag as a Boolean that old rows leave null: null counts as false. */
    public void setBestNum(Boolean bestNum) {
        this.bestNum = bestNum != null && bestNum;
    }

}
