/*
 * Carries one picked message across an Android Parcel: writeToParcel writes fp, content, status
 * and chatType, and the Parcel constructor reads them back. Under the Parcelable contract, CREATOR
 * is how a Parcel rebuilds the object, and newArray gives the typed array used for lists and
 * arrays of it.
 */
package com.fenleren.batlibrary.bean.chatbean.chat;

import android.os.Parcel;
import android.os.Parcelable;

/** One message picked for forwarding; passed to the target list screen in a Parcelable list. */
public class ForwardBean implements Parcelable {
    private String fp;
    private String content;
    private int status;  // message kind
    private int chatType;

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Empty constructor for building a bean by its setters before it is parceled.
     */
    public ForwardBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, string, string, int, int; swapping two
     * reads of the same type would silently exchange the values.
     */
    protected ForwardBean(Parcel in) {
        fp = in.readString();
        content = in.readString();
        status = in.readInt();
        chatType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fp);
        dest.writeString(content);
        dest.writeInt(status);
        dest.writeInt(chatType);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ForwardBean> CREATOR = new Creator<ForwardBean>() {
        @Override
        public ForwardBean createFromParcel(Parcel in) {
            return new ForwardBean(in);
        }

        @Override
        public ForwardBean[] newArray(int size) {
            return new ForwardBean[size];
        }
    };

}
