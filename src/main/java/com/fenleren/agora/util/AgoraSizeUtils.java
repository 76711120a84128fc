package com.fenleren.agora.util;

import android.content.Context;

/**
 * dp to pixel conversion and the screen width, for placing the floating call window.
 */
public class AgoraSizeUtils {

    private static final AgoraSizeUtils INSTANCE = new AgoraSizeUtils();

    private AgoraSizeUtils() {
    }

    public static AgoraSizeUtils getInstance() {
        return INSTANCE;
    }

    public int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int getScreenWidth(Context context) {
        return UIUtils.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return UIUtils.getScreenHeight(context);
    }
}
