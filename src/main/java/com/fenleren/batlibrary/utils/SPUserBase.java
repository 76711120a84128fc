package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类介绍:当前用户数据存储 (the signed-in user's data and settings; behind SPUserUtils).
 * <p>
 * Static key/value store over the SharedPreferences file "bat_user". {@link #initContent(Context)}
 * must run once at application start. Values are written with the type of the value given to
 * {@link #put(String, Object)} and read with the type of the default given to
 * {@link #get(String, Object)} (String, Integer, Long, Float or Boolean; a null default reads a
 * String).
 */
public class SPUserBase {
    private static final String FILE_NAME = "bat_user";
    private static Context mContext;
    private static SharedPreferences mSp;

    private SPUserBase() {
    }

    public static void initContent(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Context getmContext() {
        return mContext;
    }

    /** Stores the value; returns whether it was written. A null value removes the key. */
    public static boolean put(String key, Object value) {
        return SPStore.put(mSp, key, value);
    }

    /** Reads the value, or the default when the key is missing or holds another type. */
    public static Object get(String key, Object defaultValue) {
        return SPStore.get(mSp, key, defaultValue);
    }

    public static boolean remove(String key) {
        return SPStore.remove(mSp, key);
    }

    /** Removes every value of this store. */
    public static boolean clear() {
        return SPStore.clear(mSp);
    }
}
