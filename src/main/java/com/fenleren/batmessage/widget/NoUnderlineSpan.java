package com.fenleren.batmessage.widget;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * Put over a link text to draw it without the underline links get by default.
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
