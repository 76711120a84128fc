/*
 * Describes a chat background, either a built-in resource id or a path to a picture the user
 * chose, plus whether it is the selected one. It implements Parcelable: writeToParcel and the
 * Parcel constructor move the three fields in the same order, and CREATOR is what the platform
 * calls to rebuild an instance from a Parcel.
 */
package com.fenleren.batlibrary.bean.responsebean;

import android.os.Parcel;
import android.os.Parcelable;

/** A chat background: a built-in picture or one the user picked. */
public class ChatBgRep implements Parcelable {
    private int resId;  // a built-in background, 0 for a picture of the user
    private boolean isSelected;
    private String selectPath;  // the user's picture

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getSelectPath() {
        return selectPath;
    }

    public void setSelectPath(String selectPath) {
        this.selectPath = selectPath;
    }

    public ChatBgRep(int resId, boolean isSelected, String selectPath) {
        this.resId = resId;
        this.isSelected = isSelected;
        this.selectPath = selectPath;
    }

    protected ChatBgRep(Parcel in) {
        resId = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false, so any nonzero byte reads
        // back as true.
        isSelected = in.readByte() != 0;
        selectPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: int, byte, then string; a new field has to
        // be added at the same place in both.
        dest.writeInt(resId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(selectPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatBgRep> CREATOR = new Creator<ChatBgRep>() {
        @Override
        public ChatBgRep createFromParcel(Parcel in) {
            return new ChatBgRep(in);
        }

        @Override
        public ChatBgRep[] newArray(int size) {
            return new ChatBgRep[size];
        }
    };

}
