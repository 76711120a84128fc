package com.fenleren.batlibrary.utils;

import android.content.Context;

/**
 * 类介绍:用户密钥存储 (key pairs per server UUID, push token, message id, time offset; behind SPUserKeyUtils).
 * <p>
 * Static key/value store over the SharedPreferences file "bat_user_key" (see {@link SPStore}).
 */
public class SPUserKeyBase {
    private static final SPStore STORE = new SPStore("bat_user_key");

    private SPUserKeyBase() {
    }

    public static void initContent(Context context) {
        STORE.init(context);
    }

    public static boolean put(String key, Object value) {
        return STORE.put(key, value);
    }

    public static Object get(String key, Object defaultValue) {
        return STORE.get(key, defaultValue);
    }

    public static boolean remove(String key) {
        return STORE.remove(key);
    }
}
