package com.fenleren.agora.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Picture of what an activity shows, taken by drawing its window's view into a bitmap.
 */
public class UtilScreenCapture {

    private UtilScreenCapture() {
    }

    /** The activity's current window content, or null when it has no size yet or memory is short. */
    public static Bitmap getDrawing(Activity activity) {
        if (activity == null || activity.getWindow() == null) return null;
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) return null;
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
