/*
 * Adds to the chat row fields of ChatBaseBean what a file message needs: a hash, a name, a local
 * path, an extension, a size as a long and the encry flag. Because ChatBaseBean is Serializable,
 * this subclass is serializable too, and these fields go along when the object is serialized. The
 * setters store their values unchecked.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

/** A file message (status 6); also handed to the file download screen as a Serializable extra. */
public class ChatFileBean extends ChatBaseBean {
    private String fileUrlHash;
    private String fileName;
    private String filePath;
    private String extension;
    private long fileSize;
    private boolean encry;

    public String getFileUrlHash() {
        return fileUrlHash;
    }

    public void setFileUrlHash(String fileUrlHash) {
        this.fileUrlHash = fileUrlHash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    @Override
    public String toString() {
        // Builds a log line from each field of this class plus three inherited ones, read through
        // getters because the base fields are private; uid, time and the other base fields are
        // left out.
        return "ChatFileBean{fileUrlHash=" + fileUrlHash + ", fileName=" + fileName + ", filePath=" + filePath + ", extension=" + extension + ", fileSize=" + fileSize + ", encry=" + encry + ", fp=" + getFp() + ", type=" + getType() + ", status=" + getStatus() + "}";
    }

}
