package com.fenleren.batlibrary.bean.chatbean;

/** A picture picked to send, with its size. */
public class ImageInfoBean {
    private String file;  // path of the picture
    private int width;
    private int height;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
