package com.fenleren.batlibrary.utils;

import android.content.Context;

/**
 * 类介绍:当前用户数据存储 (the signed-in user's data and settings; behind SPUserUtils).
 * <p>
 * Static key/value store over the SharedPreferences file "bat_user" (see {@link SPStore}).
 */
public class SPUserBase {
    private static final SPStore STORE = new SPStore("bat_user");

    private SPUserBase() {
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

    public static boolean clear() {
        return STORE.clear();
    }
}
