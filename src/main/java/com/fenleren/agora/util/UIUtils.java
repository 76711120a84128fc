package com.fenleren.agora.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size and the scale between the real screen and the 1080 x 1920 design the layouts were
 * measured in (used by {@link ViewCalculateUtil}). Created once with the application context.
 */
public class UIUtils {

    public static final float STANDARD_WIDTH = 1080f;
    public static final float STANDARD_HEIGHT = 1920f;

    private static volatile UIUtils instance;

    private final int displayWidth;
    private final int displayHeight;

    private UIUtils(Context context) {
        int[] size = screenSize(context);
        // Portrait values, whatever the orientation at start.
        displayWidth = Math.min(size[0], size[1]);
        displayHeight = Math.max(size[0], size[1]);
    }

    public static UIUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (UIUtils.class) {
                if (instance == null) {
                    instance = new UIUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    /** The instance made earlier by getInstance(Context), or null before that. */
    public static UIUtils getInstance() {
        return instance;
    }

    private static int[] screenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null && manager.getDefaultDisplay() != null) {
            manager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return screenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return screenSize(context)[1];
    }

    public float getHorizontalScaleValue() {
        return displayWidth / STANDARD_WIDTH;
    }

    public float getVerticalScaleValue() {
        return displayHeight / STANDARD_HEIGHT;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }
}
