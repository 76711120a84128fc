package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 类介绍:语言工具. The app's language is the one chosen in the language screen
 * (SPUserUtils.getLanguage, e.g. "zh-cn", "zh-tw", "en"), or the system language when none was
 * chosen ("auto").
 * <ul>
 * <li>{@link #getLanguageForServer(Context)} gives it in the server's codes: "zh-s" (simplified
 * Chinese), "zh-t" (traditional Chinese), or the plain language code ("en", "ar", "in", "de",
 * "ja", "ko", "th", "ru", "vi", "fr", "es"); any other language is sent as "en".</li>
 * <li>{@link #getLanguageLocal(Context)} gives it as a translation target code: "zh", "zh-TW",
 * "id" for Indonesian, else the plain language code.</li>
 * </ul>
 */
public class LanguageUtils {
    private static final Set<String> SERVER_LANGUAGES = new HashSet<>(Arrays.asList(
            "en", "ar", "in", "de", "ja", "ko", "th", "ru", "vi", "fr", "es"));

    private LanguageUtils() {
    }

    public static String getLanguageForServer(Context context) {
        Locale locale = getAppLocale();
        String language = normalise(locale.getLanguage());
        if ("zh".equals(language)) {
            return isTraditional(locale) ? "zh-t" : "zh-s";
        }
        if (SERVER_LANGUAGES.contains(language)) {
            return language;
        }
        return "en";
    }

    public static String getLanguageLocal(Context context) {
        Locale locale = getAppLocale();
        String language = normalise(locale.getLanguage());
        if ("zh".equals(language)) {
            return isTraditional(locale) ? "zh-TW" : "zh";
        }
        if ("in".equals(language)) {
            return "id";
        }
        return TextUtils.isEmpty(language) ? "en" : language;
    }

    /** Locale of the language chosen in the app, or of the system when none was chosen. */
    private static Locale getAppLocale() {
        String chosen = SPUserUtils.getInstance().getLanguage();
        Locale locale = TextUtils.isEmpty(chosen)
                ? SupportLanguageUtils.getSystemLocale()
                : SupportLanguageUtils.getSupportLanguage(chosen);
        return locale != null ? locale : Locale.ENGLISH;
    }

    private static boolean isTraditional(Locale locale) {
        if ("Hant".equalsIgnoreCase(locale.getScript())) {
            return true;
        }
        if ("Hans".equalsIgnoreCase(locale.getScript())) {
            return false;
        }
        String country = locale.getCountry().toUpperCase(Locale.ROOT);
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }

    /** Indonesian is "in" on Android and "id" on newer Java; both are taken as "in". */
    private static String normalise(String language) {
        if (language == null) {
            return "";
        }
        String l = language.toLowerCase(Locale.ROOT);
        return "id".equals(l) ? "in" : l;
    }
}
