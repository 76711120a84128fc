package com.fenleren.batlibrary.utils;

import android.content.Context;

/**
 * 类介绍:基本配置存储 (device, login and app-wide settings; behind SPCommonUtils).
 * <p>
 * Static key/value store over the SharedPreferences file "bat_common" (see {@link SPStore}).
 */
public class SPCommonBase {
    private static final SPStore STORE = new SPStore("bat_common");

    private SPCommonBase() {
    }

    public static void initContent(Context context) {
        STORE.init(context);
    }

    public static Context getmContext() {
        return STORE.context();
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
