/*
 * Static helpers whose four public forms all funnel into show with Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
package com.fenleren.batmessage.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenleren.batlibrary.app.LibApp;

/**
 * 类介绍:Toast 提示. Safe to call from any thread: the toast is shown on the main thread. The
 * forms without a Context use the application context. Empty texts show nothing.
 */
public class ToastUtil {
    /**
     * Bound to the main Looper, so toasts requested from background threads are created where a
     * Looper exists.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void showShort(CharSequence msg) {
        show(null, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence msg) {
        show(null, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, CharSequence msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, final CharSequence msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final Context app = context != null ? context.getApplicationContext() : null;
        // Fallback order: the given context's application context, then the given context itself
        // when that is null, then LibApp's app; when none exists the call does nothing.
        final Context ctx = app != null ? app : (context != null ? context : LibApp.getInstance().getApp());
        if (ctx == null) {
            return;
        }
        // On the main thread the toast shows at once; other threads post it, so it appears after
        // their call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, duration).show();
        } else {
            MAIN.post(() -> Toast.makeText(ctx, msg, duration).show());
        }
    }
}
