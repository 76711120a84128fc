package com.fenleren.batmessage.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class ClickUtils {
    /**
     * 两次点击的最小间隔 (毫秒)
     */
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * @return true when this click comes within MIN_CLICK_DELAY_TIME of the last accepted one
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
