package com.fenleren.batlibrary.bean.chatbean.chat;

/** An image message (status 1). */
public class ChatImageBean extends ChatBaseBean {
    private String imageUrlHash;  // hash of the uploaded picture (before the upload: the message fp)
    private String thumbnail;  // thumbnail as sent with the message
    private String localThumbnail;
    private String localPath;
    private String fileName;
    private String extension;
    private float width;
    private float height;
    private long size;
    private boolean encry;
    private int currentProgress;  // upload/download progress in percent

    public String getImageUrlHash() {
        return imageUrlHash;
    }

    public void setImageUrlHash(String imageUrlHash) {
        this.imageUrlHash = imageUrlHash;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getLocalThumbnail() {
        return localThumbnail;
    }

    public void setLocalThumbnail(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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
