package com.fenleren.batmessage.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of the text chat shown over a video call or a live room: a message, a gift or a notice. */
public class VideoChatBean implements MultiItemEntity {
    private int type;  // row kind, also the view type
    private String fp;
    private String name;
    private int level;
    private String content;
    private String translate;  // the content translated, once it arrives
    private int state;  // 1 translating, 2 translated
    private boolean bro;  // sent by the user the chat is with
    private SendGiftBean sendGiftBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isBro() {
        return bro;
    }

    public void setBro(boolean bro) {
        this.bro = bro;
    }

    public SendGiftBean getSendGiftBean() {
        return sendGiftBean;
    }

    public void setSendGiftBean(SendGiftBean sendGiftBean) {
        this.sendGiftBean = sendGiftBean;
    }

    /** The adapters pick the row layout by the type. */
    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public String toString() {
        return "VideoChatBean{type=" + type + ", fp=" + fp + ", name=" + name + ", level=" + level + ", content=" + content
                + ", translate=" + translate + ", state=" + state + ", bro=" + bro + ", sendGiftBean=" + sendGiftBean + "}";
    }

}
