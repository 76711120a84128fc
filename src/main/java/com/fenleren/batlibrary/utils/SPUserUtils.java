/*
 * Stores the signed-in user's profile, credentials, privacy and notification switches and session
 * values as key/value pairs in SPUserBase. A few reads fall back to SPCommonBase, and the language
 * is kept in SPUserBaseOther. Callers share the single instance returned by getInstance. After
 * login, depositLoginBean spreads a LoginBean over many individual put calls, and most getters
 * then read one key back with a typed default that applies when the key is absent. Some values
 * change form on the way: the token is decrypted before storage and encrypted again on read, byte
 * arrays become Base64 text, and doubles become plain decimal strings.
 */
package com.fenleren.batlibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.math.BigDecimal;

import com.fenleren.batlibrary.bean.responsebean.LoginBean;
import com.fenleren.batlibrary.bean.responsebean.UserSwitchBean;
import com.fenleren.batlibrary.encryption.AESEncryAndDecryForLoginUtils;

/**
 * Holds no data of its own apart from the singleton reference; every value lives in the backing
 * stores, so all state survives in them between calls.
 */
public class SPUserUtils {

    private static final String TAG = "SPUserUtils";
    /**
     * Set on the first getInstance call and never reset by this class.
     */
    private static SPUserUtils mSPUserUtils = null;


    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private SPUserUtils() {


    }


    /**
     * The null check and the creation both run while holding the class lock, so concurrent first
     * callers receive the same object; every call takes that lock, even after creation.
     */
    public static SPUserUtils getInstance() {
        synchronized (SPUserUtils.class) {
            synchronized (SPUserUtils.class) {
                if (mSPUserUtils == null) {
                    mSPUserUtils = new SPUserUtils();
                }
            }
            return mSPUserUtils;
        }
    }

    /**
     * Requires a non-null bean whose getUserSwitch result is also non-null; the basic user and
     * server values are written first, then the switch values.
     */
    public void depositLoginBean(LoginBean loginBean) {
        saveUserInfo(loginBean);
        saveUserSettingInfo(loginBean);
    }

    /**
     * The pass-code and destroy-code switches arrive as ints and are stored as booleans, where
     * only the value 1 means on; 0, 2 or -1 all store false.
     */
    private void saveUserInfo(LoginBean loginBean) {
        putUid(loginBean.getmUid());
        putToken(loginBean.getmToken());
        putNickName(loginBean.getmNickname());
        putAvatar(loginBean.getmAvatar());
        PutBatMsgNub(loginBean.getmBatMsgNum());
        // The bean's mobile field holds area code and number together and is split before storage.
        putMobileAndHead(loginBean.getMobile());
        putEmail(loginBean.getEmail());
        putSetting_Password(loginBean.getmPassCode());
        putSetting_WhetherPassword(loginBean.getmSwitchPassCode() == 1 ? true : false);
        putSetting_DestroyPassword(loginBean.getmDestroyCode());
        putSetting_WhetherDestroyPassword(loginBean.getmSwitchDestroyCode() == 1 ? true : false);
        // A null P2P server from the bean is replaced by a fixed default inside
        // putSetting_P2Pserver.
        putSetting_P2Pserver(loginBean.getP2pServer());
        putSetting_MsgServer(loginBean.getMsgServer());
        putSetting_GroupMsgServer(loginBean.getMsgGroupServer());
    }

    /**
     * Copies ten values from the bean's UserSwitchBean, each under its own key; add_by_pin lands
     * under "PinCode" and add_by_email under "EmailCode", which their getters must also use.
     */
    private void saveUserSettingInfo(LoginBean loginBean) {
        UserSwitchBean userSwitchBean = loginBean.getUserSwitch();
        putSetting_MobilePhoneNumberSearch(userSwitchBean.getAdd_by_phone());
        putSetting_EmailAdd(userSwitchBean.getAdd_by_email());
        putSetting_BatIdNumberSearch(userSwitchBean.getAdd_by_bat());
        putSetting_PinCodeAdd(userSwitchBean.getAdd_by_pin());
        putSetting_PhoneState(userSwitchBean.getPhone_status());
        putSetting_OnlyICanAddPeople(userSwitchBean.getOnly_me_can_add());
        putSetting_SingleMsgNotify(userSwitchBean.getShow_push_msg());
        putSetting_GroupMsgNotify(userSwitchBean.getShow_group_push_msg());
        putSetting_GroupMsgPreview(userSwitchBean.getShow_exact_group_msg());
        putSetting_SingleMsgPreview(userSwitchBean.getShow_exact_msg());

    }


    /**
     * Empties SPUserBase only; afterwards getServerUUID generates a fresh UUID on its next call,
     * and getUid, getMobileHead and getBatMsgNub fall back to SPCommonBase.
     */
    public void Clear() {
        SPUserBase.clear();
    }

    //头像
    public void putAvatar(String avatar) {
        SPUserBase.put("avatar", avatar);
    }

    public String getAvatar() {
        return (String) SPUserBase.get("avatar", "");
    }

    //邮箱
    public void putEmail(String Email) {
        SPUserBase.put("email", Email);
    }

    public String getEmail() {
        return (String) SPUserBase.get("email", "");
    }

    //手机号和区号合并存放
    private void putMobileAndHead(String mobileAndhead) {
        // The expected input is area code, underscore, number: "1_5550100" stores head "1" and
        // mobile "5550100". Null or empty input stores empty strings under both keys, overwriting
        // any earlier values.
        String mobile = "";
        String head = "";
        if (!TextUtils.isEmpty(mobileAndhead)) {
            // indexOf finds the first underscore, so any later underscores stay in the mobile
            // part.
            int index = mobileAndhead.indexOf("_");
            mobile = mobileAndhead.substring(index + 1);
            head = mobileAndhead.substring(0, index);
        }

        putMobileHead(head);
        putMobile(mobile);
    }

    //手机号
    public void putMobile(String Mobile) {
        SPUserBase.put("mobile", Mobile);
    }

    public String getMobile() {
        return (String) SPUserBase.get("mobile", "");
    }

    //区号
    public void putMobileHead(String Head) {
        SPUserBase.put("head", Head);
    }

    /**
     * Reads the per-user area code and, if it is null or empty, reads the same key from
     * SPCommonBase, so a value absent from the user store can still be served from the common one.
     */
    public String getMobileHead() {
        String data = (String) SPUserBase.get("head", "");
        if (TextUtils.isEmpty(data)) {//安全起见，数据为空时再取一次
            data = (String) SPCommonBase.get("head", "");
        }
        return data;
    }

    //昵称
    public String getNickName() {
        return (String) SPUserBase.get("nickname", "");
    }

    public void putNickName(String nickName) {
        SPUserBase.put("nickname", nickName);
    }

    //token
    public void putToken(String token) {
        // The incoming token is decrypted with the key held by SPCommonUtils, and the plaintext is
        // what gets stored. If decryption throws, the stack trace is printed and plainToken stays
        // null, and that null is what gets written under "token".
        String aesKey = SPCommonUtils.getInstance().getTokenKey();
        String plainToken = null;
        try {
            plainToken = AESEncryAndDecryForLoginUtils.aesDecryptString(token, aesKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SPUserBase.put("token", plainToken);
    }

    /**
     * Reverses putToken: the stored plaintext is passed through aesEncryptToken before being
     * returned. When no token is stored, the string "-1" is encrypted and returned instead of an
     * empty value.
     */
    public String getToken() {
        String token = (String) SPUserBase.get("token", "-1");

        return AESEncryAndDecryForLoginUtils.aesEncryptToken(token);
    }

    //uid
    public void putUid(final String uid) {
        SPUserBase.put("uid", uid);
    }

    /**
     * The uid is stored as a string and parsed on read. SPUserBase is checked first, then
     * SPCommonBase, with "-1" marking absence at each level. With no user entry but "1024" in the
     * common store the result is 1024; with neither it is -1.
     */
    public int getUid() {
        String returnUid = "-1";
        String uid = (String) SPUserBase.get("uid", returnUid);
        if (uid.equals(returnUid)) {
            uid = (String) SPCommonBase.get("uid", returnUid);
            if (uid.equals(returnUid)) {
                return -1;
            } else {
                return Integer.parseInt(uid);
            }
        } else {
            return Integer.parseInt(uid);
        }
    }

    //language
    public boolean putLanguage(String value) {
        // The only setter here that returns a value; it writes to SPUserBaseOther and passes that
        // store's boolean result back.
        return SPUserBaseOther.put("language", value);
    }

    public String getLanguage() {
        return (String) SPUserBaseOther.get("language", "");
    }

    //batmsg
    public void PutBatMsgNub(String bat_msg_nub) {
        SPUserBase.put("bat_msg_num", bat_msg_nub);
    }

    /**
     * Uses the same empty-value fallback to SPCommonBase as getMobileHead.
     */
    public String getBatMsgNub() {
        String data = (String) SPUserBase.get("bat_msg_num", "");
        if (TextUtils.isEmpty(data)) {//安全起见，数据为空时再取一次
            data = (String) SPCommonBase.get("bat_msg_num", "");
        }
        return data;
    }

    //隐身
    public void putSetting_Invisabe(boolean Invisabe) {
        SPUserBase.put("Invisabe", Invisabe);
    }

    /**
     * Defaults to true when never set, like the MobilePhoneNumberSearch, BatIdNumberSearch,
     * PinCode and EmailCode switches; most of the later privacy and notification switches default
     * to false.
     */
    public boolean getSetting_Invisabe() {
        return (boolean) SPUserBase.get("Invisabe", true);
    }

    //手机号码搜索
    public void putSetting_MobilePhoneNumberSearch(boolean MobilePhoneNumberSearch) {
        SPUserBase.put("MobilePhoneNumberSearch", MobilePhoneNumberSearch);
    }

    public boolean getSetting_MobilePhoneNumberSearch() {
        return (boolean) SPUserBase.get("MobilePhoneNumberSearch", true);
    }

    //bat id搜索
    public void putSetting_BatIdNumberSearch(boolean BatIdNumberSearch) {
        SPUserBase.put("BatIdNumberSearch", BatIdNumberSearch);
    }

    public boolean getSetting_BatIdNumberSearch() {
        return (boolean) SPUserBase.get("BatIdNumberSearch", true);
    }

    //Pin码加好友
    public void putSetting_PinCodeAdd(boolean PinCodeAdd) {
        // Stored under "PinCode", not under a key that matches the method name.
        SPUserBase.put("PinCode", PinCodeAdd);
    }

    public boolean getSetting_PinCodeAdd() {
        return (boolean) SPUserBase.get("PinCode", true);
    }

    //Email加好友
    public void putSetting_EmailAdd(boolean EmailAdd) {
        // Stored under "EmailCode"; saveUserSettingInfo writes the bean's add_by_email value here.
        SPUserBase.put("EmailCode", EmailAdd);
    }

    public boolean getSetting_EmailAdd() {
        return (boolean) SPUserBase.get("EmailCode", true);
    }

    //msgserver
    public void putSetting_MsgServer(String MsgServer) {
        SPUserBase.put("msgserver", MsgServer);
    }

    /**
     * Both message-server getters return the string "0" when nothing was stored.
     */
    public String getSetting_MsgServer() {
        return (String) SPUserBase.get("msgserver", "0");
    }

    //groupserver
    public void putSetting_GroupMsgServer(String GroupMsgServer) {
        SPUserBase.put("groupmsgserver", GroupMsgServer);
    }

    public String getSetting_GroupMsgServer() {
        return (String) SPUserBase.get("groupmsgserver", "0");
    }

    //p2pserver
    public void putSetting_P2Pserver(String P2PServer) {
        // A null address is replaced by the same fixed host and port that getSetting_P2Pserver
        // returns for a missing key, so both paths give a usable value. An empty string is stored
        // as given.
        if (P2PServer == null) {
            LogUtil.d(TAG, "putSetting_P2Pserver::get server turn ip is null");
            P2PServer = "203.0.113.10:" + "3478";
        }
        LogUtil.d(TAG, "putSetting_P2Pserver::put turn ip is: " + P2PServer);
        SPUserBase.put("P2PServer", P2PServer);
    }

    public String getSetting_P2Pserver() {
        return (String) SPUserBase.get("P2PServer", "203.0.113.10:" + "3478");
    }

    //手机密码进入
    public void putIsSetScreenPwd(boolean isSetScreenPwd) {
        // Kept under its own key, separate from WhetherPassword; depositLoginBean writes only
        // WhetherPassword, so this flag changes only through this setter.
        SPUserBase.put("screenPwd", isSetScreenPwd);
    }

    public boolean isSetScreenPwd() {
        return (boolean) SPUserBase.get("screenPwd", false);
    }

    //手机销毁密码
    public void putIsSetDestoryPwd(boolean isSetDestroyPwd) {
        // Likewise separate from Whetherdestroypassword, which is the key written at login.
        SPUserBase.put("destoryPwd", isSetDestroyPwd);
    }

    public boolean isSetDestoryPwd() {
        return (boolean) SPUserBase.get("destoryPwd", false);
    }

    //密码锁
    public void putSetting_Password(String Password) {
        SPUserBase.put("password", Password);
    }

    public String getSetting_Password() {
        return (String) SPUserBase.get("password", "");
    }

    //手机密码是否开启
    public void putSetting_WhetherPassword(boolean Whetherpass) {
        LogUtil.d(TAG, "putSetting_WhetherPassword value is: " + Whetherpass);
        SPUserBase.put("WhetherPassword", Whetherpass);
    }

    public boolean getSetting_WhetherPassword() {
        return (boolean) SPUserBase.get("WhetherPassword", false);
    }

    //销毁密码
    public void putSetting_DestroyPassword(String DestroyPassword) {
        SPUserBase.put("destroypassword", DestroyPassword);
    }

    public String getSetting_DestroyPassword() {
        return (String) SPUserBase.get("destroypassword", "");
    }

    //网页端登录是否开启
    public void setWebStatus(boolean value) {
        SPUserBase.put("web_status", value);
    }

    public boolean getWebStatus() {
        return (boolean) SPUserBase.get("web_status", false);
    }

    //销毁密码是否开启
    public void putSetting_WhetherDestroyPassword(boolean Whetherdestroypassword) {
        SPUserBase.put("Whetherdestroypassword", Whetherdestroypassword);
    }

    public boolean getSetting_WhetherDestroyPassword() {
        return (boolean) SPUserBase.get("Whetherdestroypassword", false);
    }

    //手机使用状态
    public void putSetting_PhoneState(boolean PhoneState) {
        SPUserBase.put("PhoneState", PhoneState);
    }

    public boolean getSetting_PhoneState() {
        return (boolean) SPUserBase.get("PhoneState", false);
    }

    //只能我加
    public void putSetting_OnlyICanAddPeople(boolean OnlyICanAddPeople) {
        SPUserBase.put("OnlyICanAddPeople", OnlyICanAddPeople);
    }

    public boolean getSetting_OnlyICanAddPeople() {
        return (boolean) SPUserBase.get("OnlyICanAddPeople", false);
    }

    //提示新消息
    public void putSetting_SingleMsgNotify(boolean PushMsg) {
        SPUserBase.put("PushMsg", PushMsg);
    }

    public boolean getSetting_SingleMsgNotify() {
        return (boolean) SPUserBase.get("PushMsg", false);
    }

    public void putSetting_GroupMsgNotify(boolean PushGropMsg) {
        SPUserBase.put("GroupPushMsg", PushGropMsg);
    }

    public boolean getSetting_GroupMsgNotify() {
        return (boolean) SPUserBase.get("GroupPushMsg", false);
    }

    //显示消息详情
    public void putSetting_SingleMsgPreview(boolean PreviewMsg) {
        SPUserBase.put("PreviewMsg", PreviewMsg);
    }

    public boolean getSetting_SingleMsgPreview() {
        return (boolean) SPUserBase.get("PreviewMsg", false);
    }

    public void putSetting_GroupMsgPreview(boolean GroupPreviewMsg) {
        SPUserBase.put("GroupPreviewMsg", GroupPreviewMsg);
    }

    public boolean getSetting_GroupMsgPreview() {
        return (boolean) SPUserBase.get("GroupPreviewMsg", false);
    }



    public void putSetting_SoundNotify(final boolean state) {
        SPUserBase.put("sound_notify", state);
    }

    public boolean getSetting_SoundNotify() {
        return (boolean) SPUserBase.get("sound_notify", true);
    }

    public void putSetting_VibrateNotifyNotify(final boolean state) {
        SPUserBase.put("vibratenotify_notify", state);
    }

    public boolean getSetting_VibrateNotifyNotify() {
        return (boolean) SPUserBase.get("vibratenotify_notify", false);
    }


    //usertype
    public void putUserType(int UserType) {
        SPUserBase.put("UserType", UserType);
    }

    public int getUserType() {
        return (int) SPUserBase.get("UserType", -1);
    }

    /**
     * 保存服务器公钥
     */
    public void putServerPubKey(final byte[] serverPubKey) {
        // The key bytes are kept as Base64 text, and getServerPubKey decodes them back with the
        // same DEFAULT flags.
        String serverPubKeyBase64 = Base64.encodeToString(serverPubKey, Base64.DEFAULT);
        SPUserBase.put("serverPubkey", serverPubKeyBase64);
    }

    public byte[] getServerPubKey() {
        // The default is null, and a missing or empty value returns null rather than an empty
        // array.
        String serverPubKey = (String) SPUserBase.get("serverPubkey", null);
        if (!TextUtils.isEmpty(serverPubKey)) {
            return Base64.decode(serverPubKey, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    //Salt
    public void putSalt(long Salt) {
        SPUserBase.put("salt", Salt);
    }

    public long getSalt() {
        // The default is written as 0L so an unset key yields a Long that the (long) cast can
        // unbox; a plain 0 would box to Integer. The other long getters follow the same pattern.
        return (long) SPUserBase.get("salt", 0L);
    }

    //SessionId
    public void putSessionId(long SessionId) {
        SPUserBase.put("session_id", SessionId);
    }

    public long getSessionId() {
        return (long) SPUserBase.get("session_id", 0L);
    }

    //SeqNo
    public void putSeqNo(int SeqNo) {
        SPUserBase.put("seq_no", SeqNo);
    }

    public int getSeqNo() {
        // Int values use an int default such as 0, matching the (int) cast.
        return (int) SPUserBase.get("seq_no", 0);
    }

    //authKeyId
    public void setAuthKeyId(final long authKeyId) {
        LogUtil.d(TAG, "setAuthKeyId authKeyId:" + authKeyId);
        SPUserBase.put("authKeyId", authKeyId);
    }

    public long getAuthKeyId() {
        long authKeyId = (long) SPUserBase.get("authKeyId", 0L);
        LogUtil.d(TAG, "getAuthKeyId authKeyId:" + authKeyId);
        return authKeyId;
    }

    public void setServerUUID(final String uuid) {
        SPUserBase.put("serverUUID", uuid);
    }

    /**
     * Creates the value lazily: the first read, or the first read after Clear, generates a UUID,
     * stores it and returns it, so later reads return that same string.
     */
    public String getServerUUID() {
        String serverUUID = (String) SPUserBase.get("serverUUID", "");
        if (TextUtils.isEmpty(serverUUID)) {
            serverUUID = UUIDGenerator.getUUID();
            setServerUUID(serverUUID);
        }
        return serverUUID;
    }

    /**
     * Each file server id gets its own key; id 3 is stored under "serverB3", so values for
     * different servers do not overwrite one another.
     */
    public void setServerB(final byte[] serverB, final int fileServerId) {
        String serverBBase64 = Base64.encodeToString(serverB, Base64.DEFAULT);
        SPUserBase.put("serverB" + fileServerId, serverBBase64);
    }

    public byte[] getServerB(final int fileServerId) {
        // An id that was never set reads the empty default, which is then passed to Base64.decode.
        String serverBBase64 = (String) SPUserBase.get("serverB" + fileServerId, "");
        return Base64.decode(serverBBase64, Base64.DEFAULT);
    }

    public void setFileToken(String fileToken, String userModel) {
        LogUtil.d(TAG, "setFileToken::state is: " + userModel);
        // The userModel text is appended to the key, so each model keeps its own file token.
        SPUserBase.put("fileToken" + userModel, fileToken);
    }

    public String getFileToken(String userModel) {
        return (String) SPUserBase.get("fileToken" + userModel, "");
    }

    public void setInviteeUid(String inviteeUid, String deviceId) {
        LogUtil.d(TAG, "setInviteeUid uid:" + inviteeUid);
        // Keyed per device as "invitee_uid_" followed by the device id.
        SPUserBase.put("invitee_uid_" + deviceId, inviteeUid);
    }

    public String getInviteeUid(String deviceId) {
        String inviteeUid = (String) SPUserBase.get("invitee_uid_" + deviceId, "");
        LogUtil.d(TAG, "getInviteeUid uid:" + inviteeUid);
        return inviteeUid;
    }

    /**
     * Falls back to the fixed bucket name both when the key is missing and when the stored text is
     * blank after trimming.
     */
    public String getS3Bucket() {
        String s3Bucket = (String) SPUserBase.get("s3bucket", "batfeeds");
        LogUtil.d(TAG, "getS3Bucket s3bucket: " + s3Bucket);
        if (TextUtils.isEmpty(s3Bucket.trim())) {
            s3Bucket = "batfeeds";
        }
        return s3Bucket;
    }

    public void setS3Bucket(String s3Bucket) {
        LogUtil.d(TAG, "setS3Bucket s3bucket: " + s3Bucket);
        // Blank or whitespace-only input is replaced by the default bucket name before storing,
        // matching what getS3Bucket would return.
        if (TextUtils.isEmpty(s3Bucket.trim())) {
            s3Bucket = "batfeeds";
        }
        SPUserBase.put("s3bucket", s3Bucket);
    }

    //countryNum
    public String getContactCountryNum() {
        String countryNum = (String) SPUserBase.get("countryNum", "");
        LogUtil.d(TAG, "countryNum:" + countryNum);
        return countryNum;
    }

    public void setContactCountryNum(String countryNum) {
        SPUserBase.put("countryNum", countryNum);
    }

    //年龄
    public long getAge() {
        return (long) SPUserBase.get("user_age", 0L);
    }

    public void setAge(long age) {
        SPUserBase.put("user_age", age);
    }


    //性别
    public int getGender() {
        int gender = (int) SPUserBase.get("gender", 0);
        LogUtil.d(TAG, "gender:" + gender);
        return gender;
    }

    public void setGender(int gender) {
        SPUserBase.put("gender", gender);
    }


    //我的豆子
    public String getBean() {
        // Returns the text written by setBean, or "0" when unset.
        String bean = (String) SPUserBase.get("my_bean", "0");
        LogUtil.d(TAG, "getBean bean:" + bean);
        return bean;
    }

    public void setBean(double bean) {
        LogUtil.d(TAG, "setBean bean:" + bean);

        // Stored as text via doubleToString, so 12.0 is kept as "12".
        SPUserBase.put("my_bean", doubleToString(bean));
    }

    //靓号
    public boolean isBestNum() {
        return (boolean) SPUserBase.get("is_best_num", false);
    }

    public void setBestNum(int is_best_num) {
        // Only 1 marks the number as special; any other int stores false.
        SPUserBase.put("is_best_num", is_best_num == 1 ? true : false);
    }

    //我的币
    public String getCoin() {
        String coin = (String) SPUserBase.get("my_coin", "0");
        LogUtil.d(TAG, "getCoin coin:" + coin);
        return coin;
    }

    public void setCoin(double coin) {
        LogUtil.d(TAG, "setCoin coin:" + coin);
        // Same text form as setBean; 3.50 is stored as "3.5".
        SPUserBase.put("my_coin", doubleToString(coin));
    }

    //add_time
    public void setAddFriendsTime(long addFriendsTime) {
        SPUserBase.put("add_time", addFriendsTime);
    }

    public long getAddFriendsTime() {
        return (long) SPUserBase.get("add_time", 0L);
    }

    //shakeSound
    public boolean getShakeSound() {
        boolean shakeSound = (boolean) SPUserBase.get("ShakeSound", true);
        LogUtil.d(TAG, "getShakeSound:" + shakeSound);
        return shakeSound;
    }

    public void setShakeSound(boolean shakeSound) {
        LogUtil.d(TAG, "setShakeSound:" + shakeSound);
        SPUserBase.put("ShakeSound", shakeSound);
    }


    /**
     * BigDecimal.valueOf starts from the double's shortest decimal form, and toPlainString writes
     * it without exponent notation.
     */
    private String doubleToString(double num) {
        //使用BigDecimal.toPlainString()
        String temp = BigDecimal.valueOf(num).toPlainString();
        // If the plain form has no point, as for 1.0E10, which becomes "10000000000", index is -1,
        // the substring below is the whole string, and that string is returned unchanged.
        int index = temp.indexOf(".");
        // The whole part after the decimal point is checked. For example, 12.0 gives "12"
        // and 12.05 gives "12.05".
        String fraction = temp.substring(index + 1);
        //判断是否为整数
        if (fraction.equals("0")) {
            //截取整数部分
            char[] result = new char[index];
            // Copies the characters before the point; for "7.0" index is 1, so the result is "7".
            temp.getChars(0, index, result, 0);
            //返回整数部分的字符串
            return new String(result);
        } else {
            return temp;
        }

    }

    /**
     * 进度条进度
     */
    public int getPlusStep() {
        return (int) SPUserBase.get("plusStep", 0);
    }

    public void setPlusStep(int plusStep) {
        SPUserBase.put("plusStep", plusStep);
    }

    /**
     * 加号圈
     */

    public String getPlusCircle() {
        return (String) SPUserBase.get("plusCircle", "");
    }

    public void setPlusCircle(String plusCircle) {
        SPUserBase.put("plusCircle", plusCircle);
    }


    /**
     * 加号时间
     */
    public long getPlusTime() {
        return (long) SPUserBase.get("plusTime", 0L);
    }

    public void setPlusTime(long plusTime) {
        SPUserBase.put("plusTime", plusTime);
    }


    /**
     * vip弹框时间
     */
    public void setVipDialogTime(long time) {
        SPUserBase.put("vip_show_time", time);
    }

    public long getVipDialogTime() {
        return (long) SPUserBase.get("vip_show_time", 0L);
    }


    /**
     * vip弹框次数
     */
    public void setVipDialogNum(int num) {
        SPUserBase.put("vip_show_num", num);
    }

    public int getVipDialogNum() {
        return (int) SPUserBase.get("vip_show_num", 0);
    }

    /**
     * agora重新获取频道名时间戳
     */
    public void setAgoraTime(long time) {
        LogUtil.d(TAG, "setAgoraTime time:" + time);
        SPUserBase.put("agora_time", time);
    }

    public long getAgroaTime() {
        // Reads the value written by setAgoraTime; 0 when unset.
        return (long) SPUserBase.get("agora_time", 0L);
    }


    /**
     * 是否设置封面图
     */
    public void setHasCover(boolean hasCover) {
        SPUserBase.put("has_cover", hasCover);
    }

    public boolean hasCover() {
        return (boolean) SPUserBase.get("has_cover", false);
    }


    /**
     * 级别
     */
    public void setLevel(int level) {
        SPUserBase.put("level", level);
    }

    public int getLevel() {
        return (int) SPUserBase.get("level", 0);
    }


    /**
     * Package-private, so only code in this package can name these constants.
     */
    enum UserSetting {
        SHOW_NOTICE_STATUS,
        SHOW_GROUP_NOTICE_STATUS,
        SHOW_PREVIEW_STATUS,
        SHOW_GROUP_PREVIEW_STATUS,
        INPUT_DISPLAY_STATUS,
        READING_DISPLAY_STATUS,
        PHONE_USE_DISPLAY_STATUS,
        SOUND_VIBRATION_STATUS,
        ONLY_I_CAN_ADD_STATUS,
        STEALTH_TO_EVERYONE_STATUS,
        ADD_ME_WAY_PHONE_STATUS,
        ADD_ME_WAY_BATID_STATUS,
        ADD_ME_WAY_QR_STATUS,
        ADD_ME_WAY_EMAIL_STATUS,
        SCREEN_PSWD_STATUS,
        DESTROY_PSWD_STATUS,
        SCREEN_STATUS,
        DESTROY_STATUS,
        AUTO_CLEAR_HISTOTY_GROUPCHAT_STATUS,
        AUTO_CLEAR_HISTORY_CHAT_STATUS,
        AUTO_CLEAR_HISTORY_CALL_STATUS,
        AUTO_CLEAR_HISTORY_NOTICE_STATUS,
        AUTO_SCREEN_CAPTURED,
        IS_ENABLE_FEED_ALL,

    }
}
