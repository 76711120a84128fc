package com.fenleren.batlibrary.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类介绍:字体工具. Sets a typeface read from the app's assets (e.g. "fonts/TypoPRO-Muli-Light.TTF")
 * on text views. Each font file is read once and kept. A font that cannot be read leaves the
 * views with their present typeface.
 */
public class FontUtils {
    private static final String TAG = "FontUtils";

    public static final String FONT_LIGHT = "fonts/TypoPRO-Muli-Light.TTF";
    public static final String FONT_REGULAR = "fonts/TypoPRO-Muli-Regular.TTF";
    public static final String FONT_SEMI_BOLD = "fonts/TypoPRO-Muli-SemiBold.TTF";
    public static final String FONT_BOLD = "fonts/TypoPRO-Muli-Bold.TTF";

    private static volatile FontUtils instance;
    private final Map<String, Typeface> mCache = new HashMap<>();

    private FontUtils() {
    }

    public static FontUtils getInstance() {
        if (instance == null) {
            synchronized (FontUtils.class) {
                if (instance == null) {
                    instance = new FontUtils();
                }
            }
        }
        return instance;
    }

    /** Sets the font at this asset path on one view. */
    public void setFont(Context context, TextView view, String fontPath) {
        if (view == null) {
            return;
        }
        Typeface typeface = getTypeface(context, fontPath);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * Sets the font at this asset path on every given view: on a text view itself, on a group on
     * every text view inside it.
     */
    public void setFont(Context context, String fontPath, View... views) {
        if (views == null) {
            return;
        }
        Typeface typeface = getTypeface(context, fontPath);
        if (typeface == null) {
            return;
        }
        for (View view : views) {
            apply(view, typeface);
        }
    }

    private void apply(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i), typeface);
            }
        }
    }

    /** The typeface in this asset file, or null when it cannot be read. */
    public Typeface getTypeface(Context context, String fontPath) {
        if (context == null || TextUtils.isEmpty(fontPath)) {
            return null;
        }
        synchronized (mCache) {
            if (mCache.containsKey(fontPath)) {
                return mCache.get(fontPath);
            }
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext() != null
                        ? context.getApplicationContext().getAssets() : context.getAssets(), fontPath);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "getTypeface::cannot read font " + fontPath + ": " + e.getMessage());
            }
            // A missing file is remembered too, so it is not looked up again for every view.
            mCache.put(fontPath, typeface);
            return typeface;
        }
    }
}
