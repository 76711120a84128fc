package com.fenleren.batlibrary.bean.chatbean.chat;

/** A gift message (status 8). */
public class ChatGiftBean extends ChatBaseBean {
    private String content;  // the gift as JSON (a GiftBean)

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
