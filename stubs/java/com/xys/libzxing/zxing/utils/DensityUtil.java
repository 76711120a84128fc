// Stand-in for the app's libzxing module (com.xys.libzxing.zxing.utils.DensityUtil), which is not published.
// Only the members the app calls, written from its call sites.
package com.xys.libzxing.zxing.utils;

import android.content.Context;

/** dp / px conversion. */
public class DensityUtil {

    private static final DensityUtil INSTANCE = new DensityUtil();

    public static DensityUtil getInstance() {
        return INSTANCE;
    }

    private DensityUtil() {
    }

    /** dp to pixels, rounded. */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
