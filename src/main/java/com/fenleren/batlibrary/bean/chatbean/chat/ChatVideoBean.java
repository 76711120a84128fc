package com.fenleren.batlibrary.bean.chatbean.chat;

/** A video message (status 3). */
public class ChatVideoBean extends ChatBaseBean {
    private String videoUrlHash;
    private String videoThumbnail;
    private String localVideoThumbnail;
    private String videoLocalpath;
    private String fileName;
    private String extension;
    private float width;
    private float height;
    private long size;
    private int videotime;  // length in milliseconds
    private boolean encry;
    private int currentProgress;  // percent

    public String getVideoUrlHash() {
        return videoUrlHash;
    }

    public void setVideoUrlHash(String videoUrlHash) {
        this.videoUrlHash = videoUrlHash;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getLocalVideoThumbnail() {
        return localVideoThumbnail;
    }

    public void setLocalVideoThumbnail(String localVideoThumbnail) {
        this.localVideoThumbnail = localVideoThumbnail;
    }

    public String getVideoLocalpath() {
        return videoLocalpath;
    }

    public void setVideoLocalpath(String videoLocalpath) {
        this.videoLocalpath = videoLocalpath;
    }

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

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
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
