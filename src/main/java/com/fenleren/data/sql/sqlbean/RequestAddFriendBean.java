/*
 * Carries one friend or group-invite request as received in JSON: Gson maps the annotated fields
 * from their snake_case keys, and the others (userid, user_type, isRead, gender, greetingID,
 * isBestNum, plusStep) use their own field names. There is an empty constructor and one that takes
 * every field in declaration order. The getters for userid and gender turn null into 0, while
 * plusStep is returned as stored, null included.
 */
package com.fenleren.data.sql.sqlbean;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 好友请求bean
 *
 */
public class RequestAddFriendBean {

    /**
     * 自增主键请求数据ID
     */
    @SerializedName("android_id")
    private Long id;

    /**
     * 用户id
     */
    private Integer userid;

    /**
     * 用户UID
     */
    @SerializedName("uid")
    private String mUID;

    /**
     * 请求消息ID
     */
    @SerializedName("req_id")
    private String mReqID;

    /**
     * 状态
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * 好友昵称
     */
    @SerializedName("nickname")
    private String mNickname;

    /**
     * 加好友时间
     */
    @SerializedName("time")
    private String mTime;

    /**
     * 消息
     */
    @SerializedName("msg")
    private String mMessage;

    /**
     * 加好友人的头像
     */
    @SerializedName("avatar")
    private String mAvatar;

    /**
     * 指纹
     */
    @SerializedName("fp")
    private String mFP;

    /**
     * 类型
     */
    @SerializedName("type")
    private int mType;

    /**
     * 群聊id
     */
    @SerializedName("gid")
    private String mGid;

    /**
     * 被邀请人
     */
    @SerializedName("invited_uid")
    private String mInvitedUID;

    /**
     * 邀请人
     */
    @SerializedName("inviter_id")
    private String mInviterUID;

    /**
     * 邀请人名字
     */
    @SerializedName("inviter_nickname")
    private String mInviterName;

    /**
     * 群头像
     */
    @SerializedName("group_avatar")
    private String mGroupAvatar;

    /**
     * Gson fills mGroupName from group_name and mUserAvatar from user_avatar, separate from
     * mAvatar, which is read from avatar.
     */
    @SerializedName("group_name")
    private String mGroupName;

    @SerializedName("user_avatar")
    private String mUserAvatar;

    /**
     * 用户类型
     */
    private int user_type;

    /**
     * 是否读
     */
    private boolean isRead = false;

    /**
     * 性别
     */
    private Integer gender;

    /**
     * Has no SerializedName, so Gson uses the key greetingID as written.
     */
    private String greetingID;

    /**
     * isBestNum is a primitive that defaults to false, while plusStep is an Integer that stays
     * null when the JSON leaves it out.
     */
    private boolean isBestNum;
    private Integer plusStep;



    public RequestAddFriendBean() {
    }

    /**
     * Assigns all 24 fields in declaration order; callers pass arguments by position, so
     * reordering or adding a field changes this signature. The false initializer of isRead is
     * overwritten by whatever is passed here.
     */
    public RequestAddFriendBean(Long id, Integer userid, String mUID, String mReqID, int mStatus, String mNickname, String mTime, String mMessage, String mAvatar, String mFP, int mType, String mGid, String mInvitedUID, String mInviterUID, String mInviterName, String mGroupAvatar, String mGroupName, String mUserAvatar, int user_type, boolean isRead, Integer gender, String greetingID, boolean isBestNum, Integer plusStep) {
        this.id = id;
        this.userid = userid;
        this.mUID = mUID;
        this.mReqID = mReqID;
        this.mStatus = mStatus;
        this.mNickname = mNickname;
        this.mTime = mTime;
        this.mMessage = mMessage;
        this.mAvatar = mAvatar;
        this.mFP = mFP;
        this.mType = mType;
        this.mGid = mGid;
        this.mInvitedUID = mInvitedUID;
        this.mInviterUID = mInviterUID;
        this.mInviterName = mInviterName;
        this.mGroupAvatar = mGroupAvatar;
        this.mGroupName = mGroupName;
        this.mUserAvatar = mUserAvatar;
        this.user_type = user_type;
        this.isRead = isRead;
        this.gender = gender;
        this.greetingID = greetingID;
        this.isBestNum = isBestNum;
        this.plusStep = plusStep;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Accessor names keep the m prefix of the fields, as in getMUID and setMReqID.
     */
    public String getMUID() {
        return this.mUID;
    }

    public void setMUID(String muid) {
        this.mUID = muid;
    }

    public String getMReqID() {
        return this.mReqID;
    }

    public void setMReqID(String mReqID) {
        this.mReqID = mReqID;
    }

    public int getMStatus() {
        return this.mStatus;
    }

    public void setMStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public String getMNickname() {
        return this.mNickname;
    }

    public void setMNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getMTime() {
        return this.mTime;
    }

    public void setMTime(String mTime) {
        this.mTime = mTime;
    }

    public String getMMessage() {
        return this.mMessage;
    }

    public void setMMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getMAvatar() {
        return this.mAvatar;
    }

    public void setMAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getMFP() {
        return this.mFP;
    }

    public void setMFP(String mFP) {
        this.mFP = mFP;
    }

    public int getMType() {
        return this.mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    public String getMGid() {
        return this.mGid;
    }

    public void setMGid(String mGid) {
        this.mGid = mGid;
    }

    public String getMInvitedUID() {
        return this.mInvitedUID;
    }

    public void setMInvitedUID(String mInvitedUID) {
        this.mInvitedUID = mInvitedUID;
    }

    public String getMInviterUID() {
        return this.mInviterUID;
    }

    public void setMInviterUID(String mInviterUID) {
        this.mInviterUID = mInviterUID;
    }

    public String getMInviterName() {
        return this.mInviterName;
    }

    public void setMInviterName(String mInviterName) {
        this.mInviterName = mInviterName;
    }

    public String getMGroupAvatar() {
        return this.mGroupAvatar;
    }

    public void setMGroupAvatar(String mGroupAvatar) {
        this.mGroupAvatar = mGroupAvatar;
    }

    public String getMGroupName() {
        return this.mGroupName;
    }

    public void setMGroupName(String mGroupName) {
        this.mGroupName = mGroupName;
    }

    public String getMUserAvatar() {
        return this.mUserAvatar;
    }

    public void setMUserAvatar(String mUserAvatar) {
        this.mUserAvatar = mUserAvatar;
    }

    public int getUser_type() {
        return this.user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * Returns 0 when userid was never set or was set to null, so the int return never fails on
     * unboxing; a stored 0 and a missing value read the same.
     */
    public int getUserid() {
        if (this.userid == null) {
            return 0;
        } else {
            return this.userid;
        }
    }

    /**
     * An int argument picks this overload and is boxed; an Integer argument, null included, picks
     * the one below, so setUserid(null) compiles and later reads back as 0.
     */
    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /**
     * Declared to return Integer but never returns null: a missing gender comes back as 0.
     */
    public Integer getGender() {
        if (this.gender == null) {
            return 0;
        }
        else {
            return this.gender;
        }
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getGreetingID() {
        return this.greetingID;
    }

    public void setGreetingID(String greetingID) {
        this.greetingID = greetingID;
    }

    public boolean getIsBestNum() {
        return this.isBestNum;
    }

    public void setIsBestNum(boolean isBestNum) {
        this.isBestNum = isBestNum;
    }

    /**
     * Can return null; unboxing the result straight into an int throws NullPointerException.
     */
    public Integer getPlusStep() {
        return this.plusStep;
    }

    public void setPlusStep(Integer plusStep) {
        this.plusStep = plusStep;
    }

}
