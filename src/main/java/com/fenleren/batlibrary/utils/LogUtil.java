package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.fenleren.batlibrary.app.LibApp;

/**
 * 类介绍:日志工具, writes through android.util.Log.
 * <p>
 * The level decides what is written: Level_LOW writes errors only, Level_MIDDLE adds info,
 * Level_HIGH (a debuggable build) writes everything, debug included. Callers compare
 * {@link #getLogLevel()} with {@code Level.X.ordinal()} to switch on debug-only tools.
 */
public class LogUtil {

    public enum Level {
        Level_LOW,
        Level_MIDDLE,
        Level_HIGH
    }

    /** -1 until the level is known; it is worked out from the application once LibApp holds it. */
    private static volatile int sLevel = -1;

    private LogUtil() {
    }

    /**
     * Level of the running app: Level_HIGH when the application is debuggable, else Level_LOW.
     * Before the application is installed in LibApp the debug level is used and not remembered.
     */
    public static int getLogLevel() {
        int level = sLevel;
        if (level >= 0) {
            return level;
        }
        Context app = LibApp.getInstance().getApp();
        if (app == null) {
            return Level.Level_HIGH.ordinal();
        }
        ApplicationInfo info = app.getApplicationInfo();
        boolean debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        level = debuggable ? Level.Level_HIGH.ordinal() : Level.Level_LOW.ordinal();
        sLevel = level;
        return level;
    }

    public static void d(String tag, String msg) {
        if (getLogLevel() >= Level.Level_HIGH.ordinal()) {
            Log.d(safe(tag), safe(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (getLogLevel() >= Level.Level_HIGH.ordinal()) {
            Log.d(safe(tag), safe(msg), tr);
        }
    }

    public static void i(String tag, String msg) {
        if (getLogLevel() >= Level.Level_MIDDLE.ordinal()) {
            Log.i(safe(tag), safe(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(safe(tag), safe(msg));
    }

    private static String safe(String s) {
        return s == null ? "null" : s;
    }
}
