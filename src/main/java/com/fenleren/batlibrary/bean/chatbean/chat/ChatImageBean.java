package com.fenleren.batlibrary.bean.chatbean.chat;

/** An image message (status 1). */
public class ChatImageBean extends ChatMediaBean {
    private String imageUrlHash;  // hash of the uploaded picture (before the upload: the message fp)
    private String thumbnail;  // thumbnail as sent with the message
    private String localThumbnail;
    private String localPath;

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

}
