/*
 * Plain data holder for one last-chat-time record: a nullable Long id plus a long timestamp and
 * three int keys, filled through the all-field constructor or the setters.
 */
package com.fenleren.data.sql.sqlbean;

import com.google.gson.annotations.SerializedName;

public class LastChatTime {


    /**
     * Gson reads and writes this id under the key android_id; the other fields use their own
     * names.
     */
    @SerializedName("android_id")
    private Long id;

    private long mLastTime;

    private int mGid;

    private int mChatType;

    private int mUid;

    /**
     * Assigns the arguments in field order; passing null for id leaves the record without a key.
     */
    public LastChatTime(Long id, long mLastTime, int mGid, int mChatType,
            int mUid) {
        this.id = id;
        this.mLastTime = mLastTime;
        this.mGid = mGid;
        this.mChatType = mChatType;
        this.mUid = mUid;
    }

    public LastChatTime() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMLastTime() {
        return mLastTime;
    }

    public void setMLastTime(long mLastTime) {
        this.mLastTime = mLastTime;
    }

    public int getMGid() {
        return mGid;
    }

    public void setMGid(int mGid) {
        this.mGid = mGid;
    }

    public int getMChatType() {
        return mChatType;
    }

    public void setMChatType(int mChatType) {
        this.mChatType = mChatType;
    }

    public int getMUid() {
        return mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }



}
