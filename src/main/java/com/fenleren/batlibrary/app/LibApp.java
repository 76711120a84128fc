package com.fenleren.batlibrary.app;

import android.app.Application;

/**
 * 类介绍:库模块持有的应用实例. The application installs itself once at start, so library code
 * that has no Context of its own can reach the application context through {@link #getApp()}.
 */
public class LibApp {
    private static volatile LibApp sInstance;
    private Application mApp;

    private LibApp() {
    }

    public static LibApp getInstance() {
        if (sInstance == null) {
            synchronized (LibApp.class) {
                if (sInstance == null) {
                    sInstance = new LibApp();
                }
            }
        }
        return sInstance;
    }

    public void install(Application app) {
        mApp = app;
    }

    /** The installed application, or null before {@link #install(Application)} ran. */
    public Application getApp() {
        return mApp;
    }
}
