/*
 * Holds a span as a start position and a count, and carries it through Android Parcels, for
 * example nested inside SearchChatHistoryUserBean. Both writeToParcel and the Parcel constructor
 * handle start first and count second, and they must keep that matching order.
 */
package com.fenleren.batlibrary.bean.chatbean.search;

import android.os.Parcel;
import android.os.Parcelable;

public class StringAddr implements Parcelable {
    /**
     * These fields are package-private, so code in the same package can use them directly as well
     * as through the getters; both default to 0.
     */
    int start,count;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
    }

    public StringAddr() {
    }

    protected StringAddr(Parcel in) {
        this.start = in.readInt();
        this.count = in.readInt();
    }

    public static final Parcelable.Creator<StringAddr> CREATOR = new Parcelable.Creator<StringAddr>() {
        @Override
        public StringAddr createFromParcel(Parcel source) {
            return new StringAddr(source);
        }

        @Override
        public StringAddr[] newArray(int size) {
            return new StringAddr[size];
        }
    };
}
