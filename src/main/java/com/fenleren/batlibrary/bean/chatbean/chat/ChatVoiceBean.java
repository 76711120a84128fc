/*
 * Holds a voice message: the uploaded hash, the local file with its name and extension, the
 * length, the encry flag and the two counters progress and totol, on top of ChatBaseBean. Unlike
 * the image and video kinds it does not extend ChatMediaBean, so it keeps its own fileName,
 * extension and encry fields, and code written against ChatMediaBean does not see them.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

/** A voice message (status 2). */
public class ChatVoiceBean extends ChatBaseBean {
    private String voiceUrlHash;
    private String localPath;
    private String fileName;
    private String extension;
    /**
     * Seconds here but milliseconds for videotime in ChatVideoBean, so code that shows both
     * lengths must convert one of them.
     */
    private int voicetime;  // length in seconds
    private boolean encry;
    /**
     * No setter ties progress to totol, so any ratio of the two must guard against totol being 0.
     */
    private int progress;
    private int totol;

    public String getVoiceUrlHash() {
        return voiceUrlHash;
    }

    public void setVoiceUrlHash(String voiceUrlHash) {
        this.voiceUrlHash = voiceUrlHash;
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

    public int getVoicetime() {
        return voicetime;
    }

    public void setVoicetime(int voicetime) {
        this.voicetime = voicetime;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotol() {
        return totol;
    }

    public void setTotol(int totol) {
        this.totol = totol;
    }

    @Override
    public String toString() {
        // Leaves out progress and totol, and every base field except fp, type and status.
        return "ChatVoiceBean{voiceUrlHash=" + voiceUrlHash + ", localPath=" + localPath + ", fileName=" + fileName + ", extension=" + extension + ", voicetime=" + voicetime + ", encry=" + encry + ", fp=" + getFp() + ", type=" + getType() + ", status=" + getStatus() + "}";
    }

}
