/*
 * Keeps the app's saved settings and session values behind one shared instance. Most methods are a
 * setter and getter pair that write or read one named key through SPCommonBase.put and
 * SPCommonBase.get, with a default used when the key is empty. The instance has no fields of its
 * own, so every value lives in SPCommonBase and callers only need getInstance. A few methods do
 * more than pass values through: the cleaning interval getter writes back a thirty-day default,
 * and the SQL key and UUID getters fill themselves in on first read. Several byte arrays are
 * stored as Base64 text, and some keys are built from an index, SKU or room id.
 */
package com.fenleren.batlibrary.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.fenleren.batlibrary.encryption.SqlEncryAndDecryUtils;

/**
 * 类介绍:基本配置文件
 */

public class SPCommonUtils {
    /**
     * The single shared instance, created lazily by getInstance and never reset by this class.
     */
    private static SPCommonUtils mSPCommonUtils;
    /**
     * The log tag used by this class's LogUtil calls; setNeedAutoLogin logs under the caller's tag
     * instead.
     */
    private static final String TAG = "SPCommonUtils";
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private SPCommonUtils() {
    }

    public static SPCommonUtils getInstance() {
        // Locking on the class means two threads that call at the same moment cannot both see null
        // and build two instances. The lock is taken on every call, even after the instance
        // exists.
        synchronized (SPCommonUtils.class) {
            if (mSPCommonUtils == null) {
                mSPCommonUtils = new SPCommonUtils();
            }

            return mSPCommonUtils;
        }
    }

    /**
     * Hands the whole reset to SPCommonBase.clear; this class keeps no copy of any value that
     * would need clearing separately.
     */
    public void Clear() {
        SPCommonBase.clear();
    }

    public void setLoginState(int flag) {
        SPCommonBase.put("loginState", flag);
    }

    public int getLoginState() {
        // The (int) cast unboxes the Object returned by get, so the stored value must be an
        // Integer. The same holds for every cast getter below: the default's type must match what
        // was written under the key, or the cast throws ClassCastException.
        return (int) SPCommonBase.get("loginState", 0);
    }

    /**
     * 当前登录用户密码
     */
    public void putAccountPwd(String pwd) {
        // The value is stored exactly as passed; getAccountPwd returns an empty string until this
        // has been called.
        SPCommonBase.put("AccountPwd", pwd);
    }

    public String getAccountPwd() {
        return (String) SPCommonBase.get("AccountPwd", "");
    }

    // 账号登录时的手机
    public void putAccountPhoneNumber(String number) {
        SPCommonBase.put("AccountPhoneNumber", number);
    }

    public String getAccountPhoneNumber() {
        return (String) SPCommonBase.get("AccountPhoneNumber", "");
    }

    /**
     * Login-mode codes 0, 1 and 2. No method in this class reads them, so they only label values
     * that callers compare against.
     */
    public static int PWD_LOGIN = 0;        //密码登录
    public static int PHONE_NUMBER_LOGIN = 1;   //手机登陆
    public static int EMAIL_LOGIN = 2;      //邮箱登陆

    // 账号登录时的邮箱
    public void putAccountEmail(String email) {
        SPCommonBase.put("AccountEmail", email);
    }

    public String getAccountEmail() {
        return (String) SPCommonBase.get("AccountEmail", "");
    }

    public int getVersionCode() {
        // There is no setter for version_code or version_name in this class, so these two getters
        // return 0 and an empty string unless code elsewhere writes those keys.
        return (int) SPCommonBase.get("version_code", 0);
    }

    public String getVersionName() {
        return (String) SPCommonBase.get("version_name", "");
    }

    public void putIsSetLoginPassword(boolean isset) {
        SPCommonBase.put("isSetPwd", isset);
    }

    public boolean isSetLoginPassword() {
        return (boolean) SPCommonBase.get("isSetPwd", false);
    }

    public void putLoginPassword(String password) {
        SPCommonBase.put("loginpassword", password);
    }

    public String getLoginPassword() {
        return (String) SPCommonBase.get("loginpassword", "");
    }

    public void putSetting_CleaningTime(long time) {
        LogUtil.d(TAG, "putSetting_CleaningTime::get clean time is: " + time);
        // A time of 0 means "now": the current time from TimeUtils is stored instead. For example,
        // put(0) saves the current time, while put(5000) saves 5000 unchanged.
        SPCommonBase.put("CleaningTime", time == 0 ? TimeUtils.getCurrentTime() : time);
    }

    public long getSetting_CleaningTime() {
        // The default is 0L rather than 0 so that the fallback is a Long and the (long) cast
        // succeeds when nothing has been stored.
        return (long) SPCommonBase.get("CleaningTime", 0L);
    }

    public void putSetting_WhenCleaningTime(long time) {
        SPCommonBase.put("WhenCleaningTime", time);
        // Writes the new interval first and then resets CleaningTime to the current time, so
        // changing the interval always moves the stored cleaning time to the moment of the change.
        putSetting_CleaningTime(0);
    }

    public long getSetting_WhenCleaningTime() {
        // The default of -1 marks "never set". Any negative stored value is also treated as unset
        // and replaced below.
        long time = (long) SPCommonBase.get("WhenCleaningTime", -1L);
        if (time < 0) {
            // The (long) cast on the first factor makes the whole product long. 30 days is
            // 2,592,000,000 ms, which is above the int limit of 2,147,483,647 and would wrap if
            // multiplied as int.
            time = (long) 30 * 24 * 60 * 60 * 1000; // 默认为30天
            // Writes the default back, so later reads find a real value and skip this branch.
            SPCommonBase.put("WhenCleaningTime", time);
        }
        return time;
    }

    public void putSetting_CustomTime(String time) {
        SPCommonBase.put("CustomTime", time);
    }

    public String getSetting_CustomTime() {
        return (String) SPCommonBase.get("CustomTime", "");
    }

    public void putSetting_CallRecord(boolean call) {
        SPCommonBase.put("CallRecord", call);
    }

    public boolean getSetting_CallRecord() {
        return (boolean) SPCommonBase.get("CallRecord", false);
    }

    public void putSetting_ChatRecord(boolean chat) {
        SPCommonBase.put("ChatRecord", chat);
    }

    public boolean getSetting_ChatRecord() {
        return (boolean) SPCommonBase.get("ChatRecord", false);
    }

    public void putSetting_GroupChatRecord(boolean groupchat) {
        SPCommonBase.put("GroupChatRecord", groupchat);
    }

    public boolean getSetting_GroupChatRecord() {
        return (boolean) SPCommonBase.get("GroupChatRecord", false);
    }

    public void putSetting_ScreenCapture(boolean capture) {
        SPCommonBase.put("ScreenCaptured", capture);
    }

    public boolean getSetting_ScreenCapture() {
        return (boolean) SPCommonBase.get("ScreenCaptured", false);
    }

    public void putIsEnableFeedAll(boolean feedall) {
        SPCommonBase.put("isFeedAll", feedall);
    }

    public boolean getIsEnableFeedAll() {
        return (boolean) SPCommonBase.get("isFeedAll", false);
    }

    public void putSetting_NotifyMeBeforeClean(boolean notify) {
        SPCommonBase.put("NotifyMeBeforeClean", notify);
    }

    public boolean getSetting_NotifyMeBeforeClean() {
        // Defaults to true when unset, unlike most boolean flags here, which default to false. The
        // same is true of save_activity, InputState, ReadingState, is_p2p and shake_tip.
        return (boolean) SPCommonBase.get("NotifyMeBeforeClean", true);
    }

    public void putSetting_SecretProtection(boolean protection) {
        SPCommonBase.put("SecretProtection", protection);
    }

    public boolean getSetting_SecretProtection() {
        return (boolean) SPCommonBase.get("SecretProtection", false);
    }

    public void setChatBgResId(int path) {
        // Clears any custom background path before storing the resource id, so choosing a built-in
        // background replaces a picked image. setSelectChatBgPath does not reset chatBgResId in
        // return.
        setSelectChatBgPath("");
        SPCommonBase.put("chatBgResId", path);
    }

    public int getChatBgResId() {
        return (int) SPCommonBase.get("chatBgResId", 0);
    }

    public void setSelectChatBgPath(String path) {
        SPCommonBase.put("selectChatBg", path);
    }

    public String getSelectChatBgPath() {
        return (String) SPCommonBase.get("selectChatBg", "");
    }

    public void setShowSecurityRed(boolean flag) {
        SPCommonBase.put("showRedPoint", flag);
    }

    public boolean getShowSecurityRed() {
        return (boolean) SPCommonBase.get("showRedPoint", false);
    }

    public void setGeneralRed(boolean flag) {
        SPCommonBase.put("generalRed", flag);
    }

    public boolean getGeneralRed() {
        return (boolean) SPCommonBase.get("generalRed", false);
    }

    public void setNotifySound(String soundName) {
        SPCommonBase.put("sound_name", soundName);
    }

    public String getNotifySound() {
        return (String) SPCommonBase.get("sound_name", "");
    }

    public void setGroupNotifySound(String soundName) {
        SPCommonBase.put("group_sound_name", soundName);
    }

    public String getGroupNotifySound() {
        return (String) SPCommonBase.get("group_sound_name", "");
    }

    public void setThemeNight(boolean flag) {
        SPCommonBase.put("night_mode", flag);
    }

    public boolean getThemeNight() {
        return (boolean) SPCommonBase.get("night_mode", false);
    }

    public void setSaveActivity(boolean flag) {
        SPCommonBase.put("save_activity", flag);
    }

    public boolean geSaveActivity() {
        return (boolean) SPCommonBase.get("save_activity", true);
    }

    public void setFileUrl(String url) {
        SPCommonBase.put("file_url", url);
    }

    public String getFileUrl() {
        return (String) SPCommonBase.get("file_url", "");
    }

    public void setGatewayUrl(String url) {
        SPCommonBase.put("gateway_url", url);
    }

    public String getGatewayUrl() {
        return (String) SPCommonBase.get("gateway_url", "");
    }

    public void putSetting_isDestoryMsg(boolean isDestory) {
        SPCommonBase.put("isDestoryMsg", isDestory);
    }

    public boolean getSetting_isDestoryMsg() {
        return (boolean) SPCommonBase.get("isDestoryMsg", false);
    }

    public void putSetting_WhenDestoryMsg(int whenmsg) {
        SPCommonBase.put("WhenDestoryMsg", whenmsg);
    }

    public int getSetting_WhenDestoryMsg() {
        // Returns -1 when no value has been stored, which sets the unset state apart from a stored
        // 0.
        return (int) SPCommonBase.get("WhenDestoryMsg", -1);
    }

    public void putSetting_InputState(boolean state) {
        SPCommonBase.put("InputState", state);
    }

    public boolean getSetting_InputState() {
        return (boolean) SPCommonBase.get("InputState", true);
    }

    public void putSetting_ReadingState(boolean state) {
        SPCommonBase.put("ReadingState", state);
    }

    public boolean getSetting_ReadingState() {
        return (boolean) SPCommonBase.get("ReadingState", true);
    }

    public void putPriKey(String privateKey) {
        SPCommonBase.put("private_key", privateKey);
    }

    public String getPriKey() {
        return (String) SPCommonBase.get("private_key", "");
    }

    public void putSetting_PhoneCallState(int isConnect) {
        SPCommonBase.put("PhoneCallState", isConnect);
    }

    public int getSetting_PhoneCallState() {
        return (int) SPCommonBase.get("PhoneCallState", 0);
    }

    public void putInitor(boolean isIn) {
        SPCommonBase.put("is_initor", isIn);
    }

    public boolean isInitor() {
        return (boolean) SPCommonBase.get("is_initor", false);
    }

    public void putIsCalling(boolean isIn) {
        SPCommonBase.put("is_calling", isIn);
    }

    public boolean isCalling() {
        return (boolean) SPCommonBase.get("is_calling", false);
    }

    public void putTokenKey(String key) {
        SPCommonBase.put("tokenKey", key);
    }

    public String getTokenKey() {
        return (String) SPCommonBase.get("tokenKey", "");
    }

    public String putSqlEncryKey() {
        // Reads the key text from the app assets through SqlEncryAndDecryUtils, using
        // SPCommonBase's context, then caches it under mykey and returns the same string.
        String key = SqlEncryAndDecryUtils.getInstence().readAssetsTxt(SPCommonBase.getmContext());
        SPCommonBase.put("mykey", key);
        return key;
    }

    public String getSqlEncryKey() {
        String key = (String) SPCommonBase.get("mykey", "");
        // An empty result covers the never-stored case. The first read then loads the key from
        // assets and caches it, and later reads return the cached copy. If the asset read itself
        // gives an empty string, every call reads the assets again.
        if (TextUtils.isEmpty(key)) {
            key = putSqlEncryKey();
        }
        return key;
    }

    public void putWhetherToGoOut(boolean flag) {
        SPCommonBase.put("WhetherToGoOu", flag);
    }

    public boolean getWhetherToGoOut() {
        return (boolean) SPCommonBase.get("WhetherToGoOu", false);
    }

    public void putIsRegisted(boolean flag) {
        SPCommonBase.put("isRegisted", flag);
    }

    public boolean getIsRegisted() {
        return (boolean) SPCommonBase.get("isRegisted", false);
    }

    public boolean isKF() {
        // Stored as an int but exposed as a boolean: only 1 gives true, while the default 0 or any
        // other number gives false.
        return (int) SPCommonBase.get("isKF", 0) == 1;
    }

    public void putIsKF(int isKF) {
        SPCommonBase.put("isKF", isKF);
    }

    public boolean isDebug() {
        return (boolean) SPCommonBase.get("isDebug", false);
    }

    public void putIsDebug(boolean isDebug) {
        SPCommonBase.put("isDebug", isDebug);
    }

    public boolean isWelcomeInit() {
        return (boolean) SPCommonBase.get("isWelcomeInit", false);
    }

    public void putWelcomeInit(boolean init) {
        SPCommonBase.put("isWelcomeInit", init);
    }

    public boolean isSettingInit() {
        return (boolean) SPCommonBase.get("getallsettings", false);
    }

    public void putSettingInit(boolean isinit) {
        SPCommonBase.put("getallsettings", isinit);
    }

    public void setClientS(int index, String svalue) {
        // The index is appended to the key, so index 3 writes "clientS3" and each index has its
        // own slot. The setter expects text that is already Base64, and the getter decodes it. The
        // clientV, clientA and clientLa methods follow the same pattern.
        SPCommonBase.put("clientS" + index, svalue);
    }

    public byte[] getClientS(int index) {
        String svalue = (String) SPCommonBase.get("clientS" + index, "");
        // With nothing stored, the empty default decodes to an empty array rather than null. A
        // stored string that is not valid Base64 makes Base64.decode throw
        // IllegalArgumentException.
        return Base64.decode(svalue, Base64.DEFAULT);
    }

    public void setClientV(int index, String vvalue) {
        SPCommonBase.put("clientV" + index, vvalue);
    }

    public byte[] getClientV(int index) {
        String vvalue = (String) SPCommonBase.get("clientV" + index, "");
        return Base64.decode(vvalue, Base64.DEFAULT);
    }

    public void setClientA(int index, String avalue) {
        SPCommonBase.put("clientA" + index, avalue);
    }

    public byte[] getClientA(int index) {
        String avalue = (String) SPCommonBase.get("clientA" + index, "");
        return Base64.decode(avalue, Base64.DEFAULT);
    }

    public void setClientLa(int index, String lavalue) {
        SPCommonBase.put("clientLa" + index, lavalue);
    }

    public byte[] getClientLa(int index) {
        String lavalue = (String) SPCommonBase.get("clientLa" + index, "");
        return Base64.decode(lavalue, Base64.DEFAULT);
    }

    public void setPayPassword(boolean flag) {
        SPCommonBase.put("isSetPayPassword", flag);
    }

    public boolean isSetPayPassword() {
        return (boolean) SPCommonBase.get("isSetPayPassword", false);
    }

    public void setGameH5Url(String h5url) {
        SPCommonBase.put("gameH5Url", h5url);
    }

    public String getGameH5Url() {
        return (String) SPCommonBase.get("gameH5Url", "");
    }

    public void setGamePicUrl(String picurl) {
        SPCommonBase.put("gamePicUrl", picurl);
    }

    public String getGamePicUrl() {
        return (String) SPCommonBase.get("gamePicUrl", "");
    }

    public void setGameType(int gameType) {
        SPCommonBase.put("gameType", gameType);
    }

    public int getGameType() {
        return (int) SPCommonBase.get("gameType", 0);
    }

    public void setGameItemShow(boolean isShow) {
        SPCommonBase.put("gameItem", isShow);
    }

    public boolean isGameItemShow() {
        return (boolean) SPCommonBase.get("gameItem", false);
    }

    public void setClientM1(byte[] b, int index) {
        // Unlike setClientS, this setter takes raw bytes and encodes them itself. With DEFAULT
        // flags, encodeToString inserts line breaks, and decode with DEFAULT accepts them, so a
        // write followed by a read gives back the same bytes.
        String m1 = Base64.encodeToString(b, Base64.DEFAULT);
        SPCommonBase.put("clientM1" + index, m1);
    }

    public byte[] getClientM1(int index) {
        String s = (String) SPCommonBase.get("clientM1" + index, "");
        return Base64.decode(s, Base64.DEFAULT);
    }

    public void putClientPubKey(byte[] b) {
        SPCommonBase.put("clientPubkey", Base64.encodeToString(b, Base64.DEFAULT));
    }

    public byte[] getClientPubKey() {
        String s = (String) SPCommonBase.get("clientPubkey", "");
        // Returns an empty array when unset, whereas getClientPriKey returns null in that case.
        return Base64.decode(s, Base64.DEFAULT);
    }

    public void putClientPriKey(byte[] b) {
        SPCommonBase.put("clientPrikey", Base64.encodeToString(b, Base64.DEFAULT));
    }

    public byte[] getClientPriKey() {
        // The default here is null. TextUtils.isEmpty covers both null and "", and the method
        // returns null for both instead of decoding.
        String s = (String) SPCommonBase.get("clientPrikey", null);
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return Base64.decode(s, Base64.DEFAULT);
    }

    // 保存唯一标识
    public void setUUID() {
        LogUtil.d(TAG, "change imei");
        // Generates a fresh id and stores it only when it is non-empty, so an empty result leaves
        // any earlier phone_uuid in place.
        String tempUUID = UUIDGenerator.getUDID(SPCommonBase.getmContext());
        if (!TextUtils.isEmpty(tempUUID)) {
            SPCommonBase.put("phone_uuid", tempUUID);
        }
    }

    public String getUUID() {
        String uuid = (String) SPCommonBase.get("phone_uuid", null);
        // When no id is stored yet, a new one is generated and stored. Unlike setUUID, this path
        // stores the result even if it is empty, so an empty result is generated again on every
        // call.
        if (TextUtils.isEmpty(uuid)) {
            LogUtil.e(TAG, "get uuid is null and reinit");
            uuid = UUIDGenerator.getUDID(SPCommonBase.getmContext());
            SPCommonBase.put("phone_uuid", uuid);
        }
        LogUtil.d(TAG, "get uuid is: " + uuid);
        return uuid;
    }

    public void setIMEI(String imei) {
        LogUtil.d(TAG, "setIMEI imei is: " + imei);
        if (!TextUtils.isEmpty(imei)) {
            SPCommonBase.put("phone_imei", imei);
        }
    }

    public String getIMEI() {
        // There is no fallback here: with nothing stored, this returns whatever get gives for the
        // null default.
        String imei = (String) SPCommonBase.get("phone_imei", null);
        LogUtil.d(TAG, "getIMEI imei is: " + imei);
        return imei;
    }

    public void setNeedAutoLogin(boolean isNeed, String tag) {
        // Logs under the tag the caller passes in, not this class's TAG, so each log line shows
        // which caller changed the flag.
        LogUtil.d(tag, "======================setNeedAutoLogin====================== tag is: " + tag + " and need auto login is: " + isNeed);
        SPCommonBase.put("auto_login", isNeed);
    }

    public boolean getNeedAutoLogin(boolean isChange) {
        LogUtil.d(TAG, "getNeedAutoLogin::is update is: " + isChange);
        if (isChange) {
            // When isChange is true, the value under AccountLogin is copied into auto_login before
            // the read. This class never writes AccountLogin, so unless other code sets it, the
            // copy stores false.
            boolean needAutoLogin = (boolean) SPCommonBase.get("AccountLogin", false);
            SPCommonBase.put("auto_login", needAutoLogin);
        }
        return (boolean) SPCommonBase.get("auto_login", false);
    }

    public void setIsAutoLogin(boolean flag) {
        SPCommonBase.put("isAutoLogin", flag);
    }

    public boolean isAutoLogin() {
        return (boolean) SPCommonBase.get("isAutoLogin", false);
    }

    public void setIsMIUI(boolean flag) {
        SPCommonBase.put("is_miui", flag);
    }

    public boolean getIsMIUI() {
        return (boolean) SPCommonBase.get("is_miui", false);
    }

    public void setProxySwitch(boolean switchComponent) {
        SPCommonBase.put("proxy_switch", switchComponent);
    }

    public boolean getProxySwitch() {
        return (boolean) SPCommonBase.get("proxy_switch", false);
    }

    public void setIsNeedAddOneMsg(boolean flag) {
        SPCommonBase.put("isNeedAddOneMsg", flag);
    }

    public boolean getIsNeedAddOneMsg() {
        return (boolean) SPCommonBase.get("isNeedAddOneMsg", false);
    }

    public String isNeedP2P() {
        // A string flag, not a boolean, that defaults to "0"; callers compare the text themselves.
        return (String) SPCommonBase.get("is_need_p2p", "0");
    }

    public void setIsNeedP2P(String flag) {
        SPCommonBase.put("is_need_p2p", flag);
    }

    public void setP2Pfid(int fid) {
        SPCommonBase.put("p2pFid", fid);
    }

    /**
     * Defaults to 0 when no id has been stored.
     */
    public int getP2Pfid() {
        return (int) SPCommonBase.get("p2pFid", 0);
    }

    public void setMatchInfo(String matchInfo) {
        SPCommonBase.put("match_info", matchInfo);
    }

    public String getMatchInfo() {
        return (String) SPCommonBase.get("match_info", "");
    }

    public void setMatchId(String id) {
        SPCommonBase.put("matchId", id);
    }

    public String getMatchId() {
        return (String) SPCommonBase.get("matchId", "");
    }

    public void setP2PType(int type) {
        SPCommonBase.put("p2pType", type);
    }

    public int getP2PType() {
        return (int) SPCommonBase.get("p2pType", 0);
    }

    public void putIsDC(boolean isDC) {
        LogUtil.d(TAG, "is_dc");
        SPCommonBase.put("is_dc", isDC);
    }

    public boolean getIsDC() {
        return (boolean) SPCommonBase.get("is_dc", false);
    }

    public void putIsP2P(boolean isP2P) {
        SPCommonBase.put("is_p2p", isP2P);
    }

    public boolean isP2P() {
        return (boolean) SPCommonBase.get("is_p2p", true);
    }

    public void putIsMultiLanguage(boolean isLanguage) {
        SPCommonBase.put("is_language", isLanguage);
    }

    public boolean isMultiLanguage() {
        return (boolean) SPCommonBase.get("is_language", false);
    }

    public void putIsShowOpenNotify(boolean showNotify) {
        SPCommonBase.put("show_opennotify", showNotify);
    }

    public boolean isShowOpenNotify() {
        return (boolean) SPCommonBase.get("show_opennotify", false);
    }

    public void putCurrentConnectIPIndex(int conectIndex) {
        // Defaults to index 0 when nothing has been stored.
        SPCommonBase.put("current_connect_ipindex", conectIndex);
    }

    public int getCurrentConnectIPIndex() {
        return (int) SPCommonBase.get("current_connect_ipindex", 0);
    }

    public void putShareNumber(int number) {
        SPCommonBase.put("sharePeopleNumber", number);
    }

    public int getShareNumber() {
        return (int) SPCommonBase.get("sharePeopleNumber", 0);
    }

    public void setTempleGoodSku(String sku) {
        SPCommonBase.put("temple_sku", sku);
    }

    public String getTempleGoodSku() {
        return (String) SPCommonBase.get("temple_sku", "");
    }

    public void setOrderInfo(String orderinfo, String sku) {
        LogUtil.d(TAG, "setOrderInfo orderInfo:" + orderinfo + " sku:" + sku);
        // Each SKU gets its own key; for example, sku "abc" is stored under "orderInfo_abc".
        // getOrderInfo must be given the same SKU string to find it.
        SPCommonBase.put("orderInfo_" + sku, orderinfo);
    }

    public String getOrderInfo(String sku) {
        LogUtil.d(TAG, "getOrderInfo sku:" + sku);
        return (String) SPCommonBase.get("orderInfo_" + sku, "");
    }

    public void setPlusOrderInfo(String orderInfo) {
        SPCommonBase.put("plusOrderInfo", orderInfo);
    }

    public String getPlusOrderInfo() {
        return (String) SPCommonBase.get("plusOrderInfo", "");
    }

    //设置收款名
    public void setPayName(String name) {
        SPCommonBase.put("payName", name);
    }

    public String getPayName() {
        return (String) SPCommonBase.get("payName", "");
    }

    //设置收款账号
    public void setPayAccount(long account) {
        // Stored as a long, and read back with a 0L default so the (long) cast matches.
        SPCommonBase.put("payAccount", account);
    }

    public long getPayAccount() {
        return (long) SPCommonBase.get("payAccount", 0L);
    }

    public void setGameToken(String token) {
        SPCommonBase.put("gameToken", token);
    }

    public String getGameToken() {
        return (String) SPCommonBase.get("gameToken", "");
    }

    public void setFeedLang(String lang) {
        SPCommonBase.put("feedLang", lang);
    }

    public String getFeedLang() {
        return (String) SPCommonBase.get("feedLang", "");
    }

    public void setIsShowShakeTip(boolean isShowShaketip) {
        SPCommonBase.put("shake_tip", isShowShaketip);
    }

    public boolean isShowShakeTip() {
        return (boolean) SPCommonBase.get("shake_tip", true);
    }

    public void setUserName(String username) {
        SPCommonBase.put("UserName", username);
    }

    public void setCameraState(int id) {
        SPCommonBase.put("cameraRes", id);
    }

    public int getCameraState() {
        // A default of -1 means "no camera chosen yet", which sets it apart from a stored id of 0.
        return (int) SPCommonBase.get("cameraRes", -1);
    }

    public String getUserName() {
        return (String) SPCommonBase.get("UserName", "");
    }

    public void setUserAvatar(String useravatar) {
        SPCommonBase.put("UserAvatar", useravatar);
    }

    public void setTempUserType(int userType) {
        SPCommonBase.put("tempUserType", userType);
    }

    public int getTempUserTyper() {
        // Defaults to -1, so an unset user type never matches a real type code of 0 or above.
        return (int) SPCommonBase.get("tempUserType", -1);
    }

    public String getUserAvatar() {
        return (String) SPCommonBase.get("UserAvatar", "");
    }

    public int getCountryVersion() {
        return (int) SPCommonBase.get("countryVersion", 0);
    }

    public void setCountryVersion(int countryVersion) {
        SPCommonBase.put("countryVersion", countryVersion);
    }

    public void setIsThird(boolean isThird) {
        SPCommonBase.put("isThirdLogin", isThird);
    }

    public boolean isThird() {
        return (boolean) SPCommonBase.get("isThirdLogin", false);
    }

    public void setHasDiamond(boolean flag) {
        SPCommonBase.put("hasDiamond", flag);
    }

    public boolean hasDiamond() {
        return (boolean) SPCommonBase.get("hasDiamond", false);
    }

    public void setChooseGenderPrice(int money) {
        SPCommonBase.put("chooseGenderPrice", money);
    }

    public int getChooseGenderPrice() {
        return (int) SPCommonBase.get("chooseGenderPrice", 0);
    }

    public void setChooseCountryPrice(int money) {
        SPCommonBase.put("chooseCountryPrice", money);
    }

    public int getChooseCountryPrice() {
        return (int) SPCommonBase.get("chooseCountryPrice", 0);
    }

    public void setChooseModelPrice(int money) {
        SPCommonBase.put("chooseModelPrice", money);
    }

    public int getChooseModelPrice() {
        return (int) SPCommonBase.get("chooseModelPrice", 0);
    }

    public void setShowReviewAds(int isShow) {
        SPCommonBase.put("review_ads", isShow);
    }

    public int getShowReviewAds() {
        return (int) SPCommonBase.get("review_ads", 0);
    }

    public void setPingState(int state) {
        SPCommonBase.put("ping_state", state);
    }

    public int getPingState() {
        return (int) SPCommonBase.get("ping_state", 0);
    }

    public void setLiveRoomId(String room) {
        SPCommonBase.put("live_room_id", room);
    }

    public String getLiveRoomId() {
        return (String) SPCommonBase.get("live_room_id", "");
    }

    public void putLiveRoomSecret(String roomId, String ownerKey) {
        // One key per room, "liveroom_" plus the room id. An unknown room reads back as an empty
        // string.
        SPCommonBase.put("liveroom_" + roomId, ownerKey);
    }

    public String getLiveRoomSecret(String roomId) {
        return (String) SPCommonBase.get("liveroom_" + roomId, "");
    }

    public void setSingleRoomId(String roomiId) {
        // Holds a single id; each call replaces the previously stored room id.
        SPCommonBase.put("single_room_id", roomiId);
    }

    public String getSingleRoomId() {
        return (String) SPCommonBase.get("single_room_id", "");
    }
}
