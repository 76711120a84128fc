/*
 * ChatImageBean and ChatVideoBean both extend this class, so code that handles either kind can
 * read name, extension, size, dimensions, encry and progress through this one type. Each accessor
 * stores or returns its field without checks.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

/** What an image and a video message both carry about their file (gson writes these fields too). */
public class ChatMediaBean extends ChatBaseBean {
    private String fileName;
    private String extension;
    /**
     * Float rather than int, so the int width and height of ImageInfoBean widen into these
     * implicitly, and height divided by width gives an aspect ratio without a cast, e.g. 720 /
     * 1280 = 0.5625.
     */
    private float width;
    private float height;
    private long size;
    private boolean encry;
    /**
     * Nothing clamps it, so a caller must keep it within 0 to 100 itself.
     */
    private int currentProgress;  // upload/download progress in percent

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }
}
