/*
 * Holds a user's account record: id, token, profile, message server addresses, key strings,
 * contact details, account and version state, passcode and burn-after-reading settings, and login
 * password. It is a plain holder. The full constructor takes every field in declaration order, the
 * empty constructor leaves them at Java defaults, and each getter returns its field as stored,
 * without defaults or checks.
 */
package com.fenleren.data.sql.sqlbean;

/**
 * 用户
 */

public class UserBean {
    /**
     * passCode:简易密码
     * destroyOn:0开启、1未开启
     * destroyCode:阅后即焚时间
     * passCodeOn:是否设置简易密码0未开启，1已开启
     */

    private int mUid;
    /**
     * Every String here, the token, key strings and password included, is kept exactly as set; the
     * class does not trim, encode or validate any of them.
     */
    private String mToken;
    private String mAvatar;           // 头像
    private String mNickname;         // 昵称
    private String mBatMsgNum;        // 大号ID
    private String msgServer;
    private String msgGroupServer;
    private String pubkey;
    private String prikey;
    private String mobile;            // 手机号
    private String email;             // 邮箱
    /**
     * With the empty constructor this starts at 0, the old-user value in its comment.
     */
    private int isOldUser;            // 是否在更新时 将旧user更改为新user  0 旧user 1 新user
    /**
     * 0 is not among the listed codes, so a bean from the empty constructor holds a status that
     * none of those codes describe.
     */
    private int status;               // 状态 1封停  2永久封停  3无注册权限
    /**
     * versionCode is an int while versionSize and versionName are Strings, so only versionCode can
     * be compared numerically without parsing.
     */
    private int versionCode;
    private String versionSize;
    private String versionName;
    private String passCode;
    private String destroyCode;
    /**
     * By the class comment this flag runs opposite to passCodeOn: 0 means on here but off there. A
     * bean from the empty constructor therefore has destroyOn enabled and passCodeOn disabled, and
     * code that reads both flags the same way reverses one of them.
     */
    private int destroyOn;
    private int passCodeOn;
    private String passWord;  // 登录密码

    /**
     * Parameters follow field declaration order one to one. destroyOn and passCodeOn are adjacent
     * ints, and so are isOldUser, status and versionCode, so a swap among them still compiles and
     * stores wrong values silently.
     */
    public UserBean(int mUid, String mToken, String mAvatar, String mNickname, String mBatMsgNum, String msgServer, String msgGroupServer, String pubkey, String prikey, String mobile, String email, int isOldUser, int status, int versionCode, String versionSize, String versionName, String passCode, String destroyCode, int destroyOn, int passCodeOn, String passWord) {
        this.mUid = mUid;
        this.mToken = mToken;
        this.mAvatar = mAvatar;
        this.mNickname = mNickname;
        this.mBatMsgNum = mBatMsgNum;
        this.msgServer = msgServer;
        this.msgGroupServer = msgGroupServer;
        this.pubkey = pubkey;
        this.prikey = prikey;
        this.mobile = mobile;
        this.email = email;
        this.isOldUser = isOldUser;
        this.status = status;
        this.versionCode = versionCode;
        this.versionSize = versionSize;
        this.versionName = versionName;
        this.passCode = passCode;
        this.destroyCode = destroyCode;
        this.destroyOn = destroyOn;
        this.passCodeOn = passCodeOn;
        this.passWord = passWord;
    }

    /**
     * Leaves every String null and every int 0; the class comment and field comments say what
     * those zeros mean.
     */
    public UserBean() {
    }

    public int getMUid() {
        // Returns 0 when no id was set, because the field is a primitive.
        return this.mUid;
    }

    public void setMUid(int mUid) {
        this.mUid = mUid;
    }

    public String getMToken() {
        return this.mToken;
    }

    public void setMToken(String mToken) {
        this.mToken = mToken;
    }

    public String getMAvatar() {
        return this.mAvatar;
    }

    public void setMAvatar(String mAvatar) {
        this.mAvatar = mAvatar;
    }

    public String getMNickname() {
        return this.mNickname;
    }

    public void setMNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public String getMBatMsgNum() {
        return this.mBatMsgNum;
    }

    public void setMBatMsgNum(String mBatMsgNum) {
        this.mBatMsgNum = mBatMsgNum;
    }

    public String getMsgServer() {
        return this.msgServer;
    }

    public void setMsgServer(String msgServer) {
        this.msgServer = msgServer;
    }

    public String getMsgGroupServer() {
        return this.msgGroupServer;
    }

    public void setMsgGroupServer(String msgGroupServer) {
        this.msgGroupServer = msgGroupServer;
    }

    public String getPubkey() {
        return this.pubkey;
    }

    public void setPubkey(String pubkey) {
        this.pubkey = pubkey;
    }

    public String getPrikey() {
        return this.prikey;
    }

    public void setPrikey(String prikey) {
        this.prikey = prikey;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIsOldUser() {
        return this.isOldUser;
    }

    public void setIsOldUser(int isOldUser) {
        this.isOldUser = isOldUser;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionSize() {
        return this.versionSize;
    }

    public void setVersionSize(String versionSize) {
        this.versionSize = versionSize;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public String getDestroyCode() {
        return destroyCode;
    }

    public void setDestroyCode(String destroyCode) {
        this.destroyCode = destroyCode;
    }

    public int getDestroyOn() {
        return destroyOn;
    }

    public void setDestroyOn(int destroyOn) {
        this.destroyOn = destroyOn;
    }

    public int getPassCodeOn() {
        return passCodeOn;
    }

    public void setPassCodeOn(int passCodeOn) {
        this.passCodeOn = passCodeOn;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
