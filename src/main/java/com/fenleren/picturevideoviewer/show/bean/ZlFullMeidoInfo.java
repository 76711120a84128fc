/*
 * Carries one picture or video to the full-screen viewer as a Parcelable. Setters fill it,
 * writeToParcel flattens every field, and CREATOR rebuilds it through the Parcel constructor. A
 * Parcel keeps no field names, so both sides must read and write the same fields in the same
 * order. A new field has to go in at the same position in both places. The nested Info travels
 * inside the same Parcel.
 */
package com.fenleren.picturevideoviewer.show.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenleren.picturevideoviewer.show.library.Info;

/** A picture or video shown full screen by the media viewer, with where to find it locally or on the server. */
public class ZlFullMeidoInfo implements Parcelable {
    private int type;  // 1 picture, 2 video
    private String fp;  // the message it comes from
    private String urlHash;  // hash of the file on the server
    private String fileextension;
    private String fileLocalPath;
    private String thumbnailUrl;
    private String thumbnailLocal;
    private String bucket;
    private boolean encry;
    private boolean is_burn;  // read-once message
    private boolean selfSend;
    private Info info;  // where the picture was shown before opening (for the opening animation)

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getUrlHash() {
        return urlHash;
    }

    public void setUrlHash(String urlHash) {
        this.urlHash = urlHash;
    }

    public String getFileextension() {
        return fileextension;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailLocal() {
        return thumbnailLocal;
    }

    public void setThumbnailLocal(String thumbnailLocal) {
        this.thumbnailLocal = thumbnailLocal;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public boolean isEncry() {
        return encry;
    }

    public void setEncry(boolean encry) {
        this.encry = encry;
    }

    public boolean isIs_burn() {
        return is_burn;
    }

    public void setIs_burn(boolean is_burn) {
        this.is_burn = is_burn;
    }

    public boolean isSelfSend() {
        return selfSend;
    }

    public void setSelfSend(boolean selfSend) {
        this.selfSend = selfSend;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Leaves type at 0, the strings and info null and the flags false until the setters run; type
     * 0 is neither of the two listed kinds.
     */
    public ZlFullMeidoInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two reads shifts
     * every later value, e.g. fp would receive the urlHash string.
     */
    protected ZlFullMeidoInfo(Parcel in) {
        type = in.readInt();
        fp = in.readString();
        urlHash = in.readString();
        fileextension = in.readString();
        fileLocalPath = in.readString();
        thumbnailUrl = in.readString();
        thumbnailLocal = in.readString();
        bucket = in.readString();
        // Each flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        encry = in.readByte() != 0;
        is_burn = in.readByte() != 0;
        selfSend = in.readByte() != 0;
        // Info's own class loader is passed so that the nested Parcelable's class can be found
        // when the Parcel is read.
        info = in.readParcelable(Info.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor above.
        dest.writeInt(type);
        dest.writeString(fp);
        dest.writeString(urlHash);
        dest.writeString(fileextension);
        dest.writeString(fileLocalPath);
        dest.writeString(thumbnailUrl);
        dest.writeString(thumbnailLocal);
        dest.writeString(bucket);
        dest.writeByte((byte) (encry ? 1 : 0));
        dest.writeByte((byte) (is_burn ? 1 : 0));
        dest.writeByte((byte) (selfSend ? 1 : 0));
        // Info writes its two rectangles, scale and rotation as ten floats; flags is passed on
        // unchanged.
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public
     * static final and be named CREATOR.
     */
    public static final Creator<ZlFullMeidoInfo> CREATOR = new Creator<ZlFullMeidoInfo>() {
        @Override
        public ZlFullMeidoInfo createFromParcel(Parcel in) {
            return new ZlFullMeidoInfo(in);
        }

        @Override
        public ZlFullMeidoInfo[] newArray(int size) {
            // The array comes back with null slots for the caller to fill.
            return new ZlFullMeidoInfo[size];
        }
    };

}
