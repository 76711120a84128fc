/*
 * Describes one matching message in a chat-history search: sender display strings, message text, a
 * long time value and a StringAddr span. It implements Parcelable so it can be packed into an
 * Android Parcel and rebuilt through CREATOR, for example inside the ArrayList held by
 * SearchChatHistoryBean. Parcel data is read by position, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.fenleren.batlibrary.bean.chatbean.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchChatHistoryUserBean implements Parcelable {
    private String avater;
    private int QueryId;
    private String sendNickname;
    private String sendRemarks;
    private String msg;
    private long time;
    private StringAddr stringAddr;

    public int getQueryId() {
        return QueryId;
    }

    public void setQueryId(int queryId) {
        QueryId = queryId;
    }

    public StringAddr getStringAddr() {
        return stringAddr;
    }

    public void setStringAddr(StringAddr stringAddr) {
        this.stringAddr = stringAddr;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }

    public String getSendNickname() {
        return sendNickname;
    }

    public void setSendNickname(String sendNickname) {
        this.sendNickname = sendNickname;
    }

    public String getSendRemarks() {
        return sendRemarks;
    }

    public void setSendRemarks(String sendRemarks) {
        this.sendRemarks = sendRemarks;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avater);
        dest.writeInt(this.QueryId);
        dest.writeString(this.sendNickname);
        dest.writeString(this.sendRemarks);
        dest.writeString(this.msg);
        dest.writeLong(this.time);
        // writeParcelable records the class name before the object's data, or a null marker, so a
        // null stringAddr comes back as null on reading.
        dest.writeParcelable(this.stringAddr, flags);
    }

    /**
     * The no-argument constructor leaves every field null or 0 for callers that fill the bean
     * through its setters.
     */
    public SearchChatHistoryUserBean() {
    }

    protected SearchChatHistoryUserBean(Parcel in) {
        this.avater = in.readString();
        this.QueryId = in.readInt();
        this.sendNickname = in.readString();
        this.sendRemarks = in.readString();
        this.msg = in.readString();
        this.time = in.readLong();
        // Passing StringAddr's class loader lets readParcelable resolve the class name that
        // writeParcelable recorded.
        this.stringAddr = in.readParcelable(StringAddr.class.getClassLoader());
    }

    public static final Parcelable.Creator<SearchChatHistoryUserBean> CREATOR = new Parcelable.Creator<SearchChatHistoryUserBean>() {
        @Override
        public SearchChatHistoryUserBean createFromParcel(Parcel source) {
            return new SearchChatHistoryUserBean(source);
        }

        @Override
        public SearchChatHistoryUserBean[] newArray(int size) {
            return new SearchChatHistoryUserBean[size];
        }
    };
}
