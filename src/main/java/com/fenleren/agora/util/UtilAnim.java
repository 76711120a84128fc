package com.fenleren.agora.util;

import android.view.View;

/**
 * Showing and hiding a bottom pop-up panel together with the dimmed picture behind it.
 */
public class UtilAnim {

    private static final long DURATION = 250;

    private UtilAnim() {
    }

    /** The panel slides up from below its place while the background fades in. */
    public static void showToUp(View panel, View background) {
        if (background != null) {
            background.animate().cancel();
            background.setAlpha(0f);
            background.setVisibility(View.VISIBLE);
            background.animate().alpha(1f).setDuration(DURATION).start();
        }
        if (panel != null) {
            panel.animate().cancel();
            panel.setVisibility(View.VISIBLE);
            float distance = panel.getHeight() > 0 ? panel.getHeight() : panel.getResources().getDisplayMetrics().heightPixels / 2f;
            panel.setTranslationY(distance);
            panel.animate().translationY(0f).setDuration(DURATION).start();
        }
    }

    /** The panel slides down out of sight and the background fades out; both end up GONE. */
    public static void hideToDown(View panel, View background) {
        if (panel != null) {
            panel.animate().cancel();
            float distance = panel.getHeight() > 0 ? panel.getHeight() : panel.getResources().getDisplayMetrics().heightPixels / 2f;
            panel.animate().translationY(distance).setDuration(DURATION)
                    .withEndAction(() -> {
                        panel.setVisibility(View.GONE);
                        panel.setTranslationY(0f);
                    }).start();
        }
        if (background != null) {
            background.animate().cancel();
            background.animate().alpha(0f).setDuration(DURATION)
                    .withEndAction(() -> {
                        background.setVisibility(View.GONE);
                        background.setAlpha(1f);
                    }).start();
        }
    }
}
