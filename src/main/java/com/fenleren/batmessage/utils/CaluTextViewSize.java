package com.fenleren.batmessage.utils;

import android.graphics.Paint;
import android.text.TextUtils;

/**
 * 计算文字显示所需的宽度
 */
public class CaluTextViewSize {
    private static volatile CaluTextViewSize caluTextViewSize;

    public static CaluTextViewSize getInstance() {
        if (caluTextViewSize == null) {
            synchronized (CaluTextViewSize.class) {
                if (caluTextViewSize == null) {
                    caluTextViewSize = new CaluTextViewSize();
                }
            }
        }
        return caluTextViewSize;
    }

    private CaluTextViewSize() {
    }

    /**
     * @param textSize text size in px (TextView.getTextSize())
     * @return the width of text drawn at that size, in px (rounded up)
     */
    public int caluSize(float textSize, String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return (int) Math.ceil(paint.measureText(text));
    }
}
