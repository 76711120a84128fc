package com.fenleren.batlibrary.bean.chatbean.chat;

import java.io.Serializable;

/**
 * The message a reply quotes. Kept as JSON in the reply column of the stored message and sent in the
 * reply fields of the protocol.
 */
public class ChatReplyBean implements Serializable {
    private int uid;  // sender of the quoted message
    private String name;
    private String fp;
    private int status;  // message kind of the quoted message
    private long time;
    private String content;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    @Override
    public String toString() {
        return "ChatReplyBean{uid=" + uid + ", name=" + name + ", fp=" + fp + ", status=" + status + ", time=" + time + ", content=" + content + "}";
    }

}
