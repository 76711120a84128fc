package com.fenleren.batlibrary.bean.chatbean.chat;

/** The notice left where a message was revoked (status 108). */
public class ChatRevokeBean extends ChatBaseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
