package com.fenleren.agora.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Sizes and margins given in pixels of the 1080 x 1920 design, scaled to the real screen through
 * {@link UIUtils}. Widths and left/right margins scale with the screen width; heights and
 * top/bottom margins with the screen height, or with the width when {@code asWidth} is true (to
 * keep a shape square). MATCH_PARENT and WRAP_CONTENT are kept as they are.
 */
public class ViewCalculateUtil {

    private ViewCalculateUtil() {
    }

    public static void setViewLinearLayoutParam(View view, int width, int height, int topMargin,
                                                int bottomMargin, int leftMargin, int rightMargin, boolean asWidth) {
        ViewGroup.LayoutParams raw = view.getLayoutParams();
        LinearLayout.LayoutParams params = raw instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) raw
                : new LinearLayout.LayoutParams(width, height);
        apply(view, params, width, height, topMargin, bottomMargin, leftMargin, rightMargin, asWidth);
    }

    public static void setViewRelativeLayoutParam(View view, int width, int height, int topMargin,
                                                  int bottomMargin, int leftMargin, int rightMargin, boolean asWidth) {
        ViewGroup.LayoutParams raw = view.getLayoutParams();
        RelativeLayout.LayoutParams params = raw instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) raw
                : new RelativeLayout.LayoutParams(width, height);
        apply(view, params, width, height, topMargin, bottomMargin, leftMargin, rightMargin, asWidth);
    }

    private static void apply(View view, ViewGroup.MarginLayoutParams params, int width, int height, int topMargin,
                              int bottomMargin, int leftMargin, int rightMargin, boolean asWidth) {
        UIUtils ui = UIUtils.getInstance(view.getContext());
        float h = ui.getHorizontalScaleValue();
        float v = asWidth ? h : ui.getVerticalScaleValue();
        params.width = width < 0 ? width : Math.round(width * h);
        params.height = height < 0 ? height : Math.round(height * v);
        params.topMargin = Math.round(topMargin * v);
        params.bottomMargin = Math.round(bottomMargin * v);
        params.leftMargin = Math.round(leftMargin * h);
        params.rightMargin = Math.round(rightMargin * h);
        view.setLayoutParams(params);
    }
}
