/*
 * Adds to the shared media fields of ChatMediaBean the video's hash, a remote and a local
 * thumbnail, a local path and the length. A video row thus holds both what came with the message
 * and where its files sit on this device, and each setter stores its value unchecked.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

/** A video message (status 3). */
public class ChatVideoBean extends ChatMediaBean {
    private String videoUrlHash;
    private String videoThumbnail;
    private String localVideoThumbnail;
    private String videoLocalpath;
    /**
     * As an int of milliseconds it overflows only past about 24 days; to show minutes and seconds
     * divide by 1000 first, e.g. 65000 gives 1:05.
     */
    private int videotime;  // length in milliseconds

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

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
    }

}
