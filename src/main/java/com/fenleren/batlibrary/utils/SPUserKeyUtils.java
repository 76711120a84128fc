package com.fenleren.batlibrary.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

/**
 * 类介绍:用户密钥与标记存储. A singleton over SPUserKeyBase. It keeps:
 * <ul>
 * <li>the Curve25519 key pair of each account, keyed by the server UUID, stored as Base64
 * (Base64.DEFAULT) and read back as that Base64 text; the temporary pair made for a third-party
 * login;</li>
 * <li>the push token, the last message id, the offset of the server clock to the local one;</li>
 * <li>flags: first-run guide seen, country sent to the server, account destruction requested, and
 * which feature guides were shown.</li>
 * </ul>
 * SPUserUtils.Clear and SPCommonUtils.Clear leave this store alone, so the guide flags survive a
 * log-out; an account's keys are dropped with {@link #removeKey(String)}.
 */
public class SPUserKeyUtils {
    private static final String TAG = "SPUserKeyUtils";
    private static final String PUB_KEY = "pub_key_";
    private static final String PRI_KEY = "pri_key_";
    private static final String TEMP_PUB_KEY = "temp_pub_key";
    private static final String TEMP_PRI_KEY = "temp_pri_key";
    private static final String PUSH_TOKEN = "push_token";
    private static final String MESSAGE_ID = "message_id";
    private static final String DIFF_TIME = "diff_time";
    private static final String IS_SHOW_FRIST = "is_show_frist";
    private static final String IS_SET_COUNTRY = "is_set_country";
    private static final String IS_NEED_DESTORY = "is_need_destory";
    private static final String GUIDE_SHOWN = "guide_shown_";

    private static SPUserKeyUtils mInstance;

    private SPUserKeyUtils() {
    }

    public static SPUserKeyUtils getInstance() {
        synchronized (SPUserKeyUtils.class) {
            if (mInstance == null) {
                mInstance = new SPUserKeyUtils();
            }
            return mInstance;
        }
    }

    // ---- key pair of the account with this server UUID ----

    public void putPubKey(String uuid, byte[] key) {
        SPUserKeyBase.put(PUB_KEY + uuid, encode(key));
    }

    /** Base64 of the public key, "" when none is stored. */
    public String getPubKey(String uuid) {
        return (String) SPUserKeyBase.get(PUB_KEY + uuid, "");
    }

    public void putPriKey(String uuid, byte[] key) {
        SPUserKeyBase.put(PRI_KEY + uuid, encode(key));
    }

    /** Base64 of the private key, "" when none is stored. */
    public String getPriKey(String uuid) {
        return (String) SPUserKeyBase.get(PRI_KEY + uuid, "");
    }

    /** Drops the key pair of the account with this server UUID. */
    public void removeKey(String uuid) {
        LogUtil.d(TAG, "removeKey::uuid is: " + uuid);
        SPUserKeyBase.remove(PUB_KEY + uuid);
        SPUserKeyBase.remove(PRI_KEY + uuid);
    }

    // ---- temporary key pair of a third-party login, before the server UUID is known ----

    public void putTempPubKey(byte[] key) {
        SPUserKeyBase.put(TEMP_PUB_KEY, encode(key));
    }

    public String getTempPubKey() {
        return (String) SPUserKeyBase.get(TEMP_PUB_KEY, "");
    }

    public void putTempPriKey(byte[] key) {
        SPUserKeyBase.put(TEMP_PRI_KEY, encode(key));
    }

    public String getTempPriKey() {
        return (String) SPUserKeyBase.get(TEMP_PRI_KEY, "");
    }

    // ---- push token ----

    public void putPushToken(String token) {
        SPUserKeyBase.put(PUSH_TOKEN, token);
    }

    public String getPushToken() {
        return (String) SPUserKeyBase.get(PUSH_TOKEN, "");
    }

    // ---- last message id handed out, 0 when none ----

    public long getMessageId() {
        return (long) SPUserKeyBase.get(MESSAGE_ID, 0L);
    }

    public void setMessageId(long messageId) {
        SPUserKeyBase.put(MESSAGE_ID, messageId);
    }

    // ---- server time minus local time, in ms ----

    public long getDiffTime() {
        return (long) SPUserKeyBase.get(DIFF_TIME, 0L);
    }

    public void setDiffTime(long diffTime) {
        SPUserKeyBase.put(DIFF_TIME, diffTime);
    }

    // ---- flags ----

    /** True once the first-run guide was passed. */
    public boolean getIsShowFrist() {
        return (boolean) SPUserKeyBase.get(IS_SHOW_FRIST, false);
    }

    public void putIsShowFrist(boolean isShow) {
        SPUserKeyBase.put(IS_SHOW_FRIST, isShow);
    }

    /** True once the server confirmed the country of the account. */
    public boolean isSetCountry() {
        return (boolean) SPUserKeyBase.get(IS_SET_COUNTRY, false);
    }

    public void setIsSetCountry(boolean isSet) {
        SPUserKeyBase.put(IS_SET_COUNTRY, isSet);
    }

    /** True while a destruction of the account was asked for and not yet carried out. */
    public boolean isNeedDestory() {
        return (boolean) SPUserKeyBase.get(IS_NEED_DESTORY, false);
    }

    public void setIsNeedDestory(boolean isNeed) {
        SPUserKeyBase.put(IS_NEED_DESTORY, isNeed);
    }

    /**
     * Whether the feature guide pointing at this view was shown before. The first call for a view
     * answers false and records the guide as shown, so each guide appears once. Views are told
     * apart by their id; a view without an id has no record and always answers false.
     */
    public boolean isShow(View view) {
        if (view == null || view.getId() == View.NO_ID) {
            return false;
        }
        String key = GUIDE_SHOWN + guideName(view);
        boolean shown = (boolean) SPUserKeyBase.get(key, false);
        if (!shown) {
            SPUserKeyBase.put(key, true);
        }
        return shown;
    }

    private static String guideName(View view) {
        // The entry name stays the same across builds, unlike the numeric id.
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    private static String encode(byte[] key) {
        if (key == null || key.length == 0) {
            return "";
        }
        String s = Base64.encodeToString(key, Base64.DEFAULT);
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
