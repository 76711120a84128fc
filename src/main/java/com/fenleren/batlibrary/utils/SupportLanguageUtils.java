/*
 * Maps a fixed set of language tags to Locale objects and falls back to the system locale for any
 * tag not in the map.
 */
package com.fenleren.batlibrary.utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SupportLanguageUtils {

    /**
     * Keys are exact lowercase tags and lookups are case-sensitive, so "zh-CN" or plain "zh" is
     * not found and gets the system locale.
     */
    private static Map<String, Locale> supportMap = new HashMap<String, Locale>() {
        {
            put("zh-cn", new Locale("zh", "CN"));
            put("zh-hk", new Locale("zh", "HK"));
            put("zh-tw", new Locale("zh", "TW"));

            put("en", Locale.ENGLISH);

            put("in", new Locale("in", ""));
            put("de", new Locale("de", ""));
            put("ja", new Locale("ja", ""));
            put("ko", new Locale("ko", ""));
            put("th", new Locale("th", ""));
            put("ru", new Locale("ru", ""));
            put("ar", new Locale("ar", ""));
            put("vi", new Locale("vi", ""));
            put("fr", new Locale("fr", ""));
            put("es", new Locale("es", ""));
        }
    };

    public static boolean isSupportLanguage(String language) {
        return supportMap.containsKey(language);
    }

    public static Locale getSupportLanguage(String language) {
        if (isSupportLanguage(language)) {
            return supportMap.get(language);
        } else {
            return getSystemLocale();
        }
    }

    /**
     * From Android N on, reads the first locale of the system configuration, which ignores any
     * app-level override; older versions use Locale.getDefault().
     */
    public static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }
}
