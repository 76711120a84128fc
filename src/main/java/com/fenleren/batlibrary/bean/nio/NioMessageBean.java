package com.fenleren.batlibrary.bean.nio;

/**
 * What a single-chat message (single.ChatMessageBean) and a group message (group.GroupChatMessageBean)
 * both carry on their way between the network and the store.
 */
public class NioMessageBean {
    private String fp;
    private int uid;  // sender
    private int status;  // message kind
    private int chat_type;
    private long time;
    private String content;
    private String remark;  // sender name (a group: the name shown in the group)
    private int is_forward;  // 1 when forwarded
    private boolean show_in_chatlist;
    private boolean cache_file_send;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_forward() {
        return is_forward;
    }

    public void setIs_forward(int is_forward) {
        this.is_forward = is_forward;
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

    public boolean isBestNum() {
        return bestNum;
    }

    /** The stored beans keep this flag as a Boolean that old rows leave null: null counts as false. */
    public void setBestNum(Boolean bestNum) {
        this.bestNum = bestNum != null && bestNum;
    }
}
