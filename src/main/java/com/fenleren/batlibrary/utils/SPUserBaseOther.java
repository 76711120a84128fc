package com.fenleren.batlibrary.utils;

import android.content.Context;

/**
 * 类介绍:用户其他配置存储 (user settings that SPUserUtils.Clear must keep, e.g. the language).
 * <p>
 * Static key/value store over the SharedPreferences file "bat_user_other" (see {@link SPStore}).
 */
public class SPUserBaseOther {
    private static final SPStore STORE = new SPStore("bat_user_other");

    private SPUserBaseOther() {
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
}
