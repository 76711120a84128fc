/*
 * Plain data holder for one chat media item that Android can flatten into a Parcel and rebuild.
 * writeToParcel writes all twelve fields in a fixed order. CREATOR hands a Parcel to the protected
 * constructor, which reads those fields back in that same order. Screens build a bean through the
 * no-argument constructor and setters, flip selected while the user picks, and pass lists of beans
 * along.
 */
package com.fenleren.batlibrary.bean.chatbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture, video or file from a chat, listed on the screens that pick files to send or to clear.
 * Handed between those screens in Parcelable lists.
 */
public class FileInfoBean implements Parcelable {
    private int status;  // message kind: 1 image, 3 video, 6 file
    private String fileName;  // name without the suffix
    private String fileSuffix;
    private String filePath;
    private long fileSize;
    private long time;
    private String from;  // who sent it
    private String content;  // the stored message content (JSON of the chat bean)
    private String loadHash;
    private String imageThumbnail;
    private boolean encry;
    private boolean selected;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLoadHash() {
        return loadHash;
    }

    public void setLoadHash(String loadHash) {
        this.loadHash = loadHash;
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Leaves numbers at 0, texts null and both flags false until the setters run.
     */
    public FileInfoBean() {
    }

    /**
     * A Parcel carries no field names, only values in sequence, so these reads must match
     * writeToParcel one for one. The sequence is int, three strings, two longs, four strings, two
     * bytes. If a new field is added at position six on one side only, every later read would take
     * the wrong value.
     */
    protected FileInfoBean(Parcel in) {
        status = in.readInt();
        fileName = in.readString();
        fileSuffix = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readLong();
        from = in.readString();
        content = in.readString();
        loadHash = in.readString();
        imageThumbnail = in.readString();
        // A boolean travels as one byte: 1 for true, 0 for false. Any nonzero byte is read as
        // true.
        encry = in.readByte() != 0;
        // selected is parcelled too, so a pick made on one screen is still marked on the next.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(fileName);
        dest.writeString(fileSuffix);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeLong(time);
        dest.writeString(from);
        dest.writeString(content);
        dest.writeString(loadHash);
        dest.writeString(imageThumbnail);
        dest.writeByte((byte) (encry ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 declares that the bean holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Creator<FileInfoBean> CREATOR = new Creator<FileInfoBean>() {
        @Override
        public FileInfoBean createFromParcel(Parcel in) {
            return new FileInfoBean(in);
        }

        @Override
        public FileInfoBean[] newArray(int size) {
            // Returns an array of nulls of the requested size. The Parcel code fills the array
            // when it rebuilds a list.
            return new FileInfoBean[size];
        }
    };

}
