package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file with typed access; each SP*Base store holds one. {@link #init(Context)}
 * must run once at application start. Values are written with the type of the value given to
 * {@link #put(String, Object)} and read with the type of the default given to
 * {@link #get(String, Object)} (String, Integer, Long, Float or Boolean; a null default reads a
 * String).
 */
final class SPStore {
    private static final String TAG = "SPStore";

    private final String fileName;
    private Context context;
    private SharedPreferences sp;

    SPStore(String fileName) {
        this.fileName = fileName;
    }

    void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sp = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    Context context() {
        return context;
    }

    /** Stores the value; returns whether it was written. A null value removes the key. */
    boolean put(String key, Object value) {
        if (sp == null || key == null) {
            LogUtil.e(TAG, "put::store not initialised or key null, key: " + key);
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putFloat(key, ((Double) value).floatValue());
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    /** Reads the value, or the default when the key is missing or holds another type. */
    Object get(String key, Object defaultValue) {
        if (sp == null || key == null) {
            LogUtil.e(TAG, "get::store not initialised or key null, key: " + key);
            return defaultValue;
        }
        try {
            if (defaultValue == null || defaultValue instanceof String) {
                return sp.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Double) {
                return (double) sp.getFloat(key, ((Double) defaultValue).floatValue());
            }
            Map<String, ?> all = sp.getAll();
            Object value = all.get(key);
            return value != null ? value : defaultValue;
        } catch (ClassCastException e) {
            // The key holds a value of another type.
            LogUtil.e(TAG, "get::type of key " + key + " differs from its default");
            return defaultValue;
        }
    }

    boolean remove(String key) {
        return sp != null && key != null && sp.edit().remove(key).commit();
    }

    /** Removes every value of this file. */
    boolean clear() {
        return sp != null && sp.edit().clear().commit();
    }
}
