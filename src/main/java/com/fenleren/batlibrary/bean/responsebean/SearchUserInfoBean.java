/*
 * Carries one user's public profile and friendship state as mutable data. Most accessors store and
 * return their field unchanged; only setBestNum and setPlusStep take boxed values and turn null
 * into false or 0, so every getter returns a primitive. Accessor names keep the m prefix of their
 * fields as written, for example getmFid and setmNickname.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** A user as found by a search or a QR code, or as read from the friend list for the contact screens. */
public class SearchUserInfoBean {
    private int mFid;  // uid
    private String mBatMsgNum;  // public id
    private String mNickname;
    private String mAvatar;
    private String remark;
    /**
     * userType, mIsOnline, mOnlyMeCanAdd and login_state are plain ints with no range check, so
     * any value set is returned as it is and an unset one reads as 0.
     */
    private int userType;
    /**
     * login_state further down is a separate int, and nothing in this class keeps the two online
     * fields in step.
     */
    private int mIsOnline;
    private int mOnlyMeCanAdd;
    private String pubKey;
    private int status;  // friend status (1, 4 and 7 are friends)
    /**
     * Kept apart from status, and no code here derives one from the other, so a caller that
     * changes status must set this flag itself to keep them consistent.
     */
    private boolean friend;
    private String email;
    private String phone;
    private String plusCircle;  // avatar frame
    /**
     * A long, while ReplyBean keeps its time as display text; this class fixes no unit for the
     * number.
     */
    private long time;
    private int login_state;
    private boolean bestNum;
    private int plusStep;

    public int getmFid() {
        return mFid;
    }

    public void setmFid(int mFid) {
        this.mFid = mFid;
    }

    public String getmBatMsgNum() {
        return mBatMsgNum;
    }

    public void setmBatMsgNum(String mBatMsgNum) {
        this.mBatMsgNum = mBatMsgNum;
    }

    public String getmNickname() {
        return mNickname;
    }

    public void setmNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getmAvatar() {
        return mAvatar;
    }

    public void setmAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getmIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(int mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    public int getmOnlyMeCanAdd() {
        return mOnlyMeCanAdd;
    }

    public void setmOnlyMeCanAdd(int mOnlyMeCanAdd) {
        this.mOnlyMeCanAdd = mOnlyMeCanAdd;
    }

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPlusCircle() {
        return plusCircle;
    }

    public void setPlusCircle(String plusCircle) {
        this.plusCircle = plusCircle;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLogin_state() {
        return login_state;
    }

    public void setLogin_state(int login_state) {
        this.login_state = login_state;
    }

    public boolean isBestNum() {
        return bestNum;
    }

    /** The stored beans keep this flag as a Boolean that old rows leave null: null counts as false. */
    public void setBestNum(Boolean bestNum) {
        // The && checks null before unboxing, so null gives false, Boolean.FALSE gives false and
        // Boolean.TRUE gives true; plain unboxing of null would throw.
        this.bestNum = bestNum != null && bestNum;
    }

    public int getPlusStep() {
        return plusStep;
    }

    /** VIP grade; null (not stored) counts as 0. */
    public void setPlusStep(Integer plusStep) {
        // The null test comes before unboxing, so null gives 0 and Integer.valueOf(3) gives 3;
        // without it a missing grade would throw a NullPointerException.
        this.plusStep = plusStep == null ? 0 : plusStep;
    }

}
