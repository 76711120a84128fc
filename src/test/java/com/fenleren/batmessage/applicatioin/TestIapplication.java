package com.fenleren.batmessage.applicatioin;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * The app as a phone starts it, once per process. Robolectric creates the application for each test
 * but keeps static state across them, so Glide's "a view was loaded already" flag, which forbids the
 * tag id that Iapplication sets at start, is cleared first, and the translation's credentials, which
 * read the application's map of them, are dropped, the match tab's filters (gender, country, "other":
 * hosts only) are back to none, and FileProvider forgets the folders it found (each test's files and cache are
 * elsewhere).
 */
public class TestIapplication extends Iapplication {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
            java.lang.reflect.Field credentials = com.fenleren.batmessage.utils.msgutils.TranslateUtils.class
                    .getDeclaredField("awsCredentials");
            credentials.setAccessible(true);
            credentials.set(null, null);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
            com.fenleren.batlibrary.bean.nio.ServerMessageUtils.setMatchOther(0);
            com.fenleren.batlibrary.bean.nio.ServerMessageUtils.setMatchOtherName("");
            com.fenleren.batlibrary.bean.nio.ServerMessageUtils.setMatchGender(0);
            com.fenleren.batlibrary.bean.nio.ServerMessageUtils.setMatchGenderName("");
            com.fenleren.batlibrary.bean.nio.ServerMessageUtils.setMatchCountryCode("");
            com.fenleren.batlibrary.bean.nio.ServerMessageUtils.setMatchCountryName("");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
