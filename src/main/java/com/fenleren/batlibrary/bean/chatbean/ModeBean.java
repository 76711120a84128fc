package com.fenleren.batlibrary.bean.chatbean;

/** One entry of the emoji / "more" panels of the chat input: a picture (by name or resource) and a label. */
public class ModeBean {
    private String name;
    private String picture;  // name of the emoji or picture
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
