/*
 * Gathers what the login answer carries: the account's id, token, nickname, avatar, mobile and
 * email, two codes each with an on/off switch, the addresses of three servers and the user's
 * privacy switches. Most getters and setters keep the m prefix of their fields, as in getmUid.
 * Values are stored as given, with no checks.
 */
package com.fenleren.batlibrary.bean.responsebean;

/** What the server answers on login: the account, its codes, the servers to use and the privacy switches. */
public class LoginBean {
    /**
     * The uid is a String here, though ChatMessageBean and FansBean carry uids as ints.
     */
    private String mUid;
    /**
     * The token is kept as a plain String for as long as this object lives.
     */
    private String mToken;
    private String mNickname;
    private String mAvatar;
    private String mBatMsgNum;
    private String mobile;
    private String email;
    /**
     * Paired with mSwitchPassCode: the code is stored even when the switch is not 1, so reading it
     * alone does not tell whether it is active.
     */
    private String mPassCode;
    private int mSwitchPassCode;  // 1 on
    /**
     * Follows the same pairing as the pass code, with mSwitchDestroyCode telling whether it is on.
     */
    private String mDestroyCode;
    private int mSwitchDestroyCode;  // 1 on
    /**
     * These are three separate server addresses, for p2p, single chat and group chat, each a
     * String exactly as the server gives it.
     */
    private String p2pServer;
    private String msgServer;
    private String msgGroupServer;
    /**
     * Null until set; it holds the user's privacy switches.
     */
    private UserSwitchBean userSwitch;

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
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

    public String getmBatMsgNum() {
        return mBatMsgNum;
    }

    public void setmBatMsgNum(String mBatMsgNum) {
        this.mBatMsgNum = mBatMsgNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getmPassCode() {
        return mPassCode;
    }

    public void setmPassCode(String mPassCode) {
        this.mPassCode = mPassCode;
    }

    public int getmSwitchPassCode() {
        return mSwitchPassCode;
    }

    public void setmSwitchPassCode(int mSwitchPassCode) {
        this.mSwitchPassCode = mSwitchPassCode;
    }

    public String getmDestroyCode() {
        return mDestroyCode;
    }

    public void setmDestroyCode(String mDestroyCode) {
        this.mDestroyCode = mDestroyCode;
    }

    public int getmSwitchDestroyCode() {
        return mSwitchDestroyCode;
    }

    public void setmSwitchDestroyCode(int mSwitchDestroyCode) {
        this.mSwitchDestroyCode = mSwitchDestroyCode;
    }

    public String getP2pServer() {
        return p2pServer;
    }

    public void setP2pServer(String p2pServer) {
        this.p2pServer = p2pServer;
    }

    public String getMsgServer() {
        return msgServer;
    }

    public void setMsgServer(String msgServer) {
        this.msgServer = msgServer;
    }

    public String getMsgGroupServer() {
        return msgGroupServer;
    }

    public void setMsgGroupServer(String msgGroupServer) {
        this.msgGroupServer = msgGroupServer;
    }

    public UserSwitchBean getUserSwitch() {
        return userSwitch;
    }

    public void setUserSwitch(UserSwitchBean userSwitch) {
        this.userSwitch = userSwitch;
    }

}
