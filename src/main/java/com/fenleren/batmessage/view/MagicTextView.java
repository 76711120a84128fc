package com.fenleren.batmessage.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with an outline (the gift counters, "x3"): the text is first drawn as a thick stroke in
 * the stroke colour, then filled in its own colour over it.
 */
public class MagicTextView extends AppCompatTextView {

    private int strokeColor = 0xFF7A3B00;
    private float strokeWidth;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 3 * getResources().getDisplayMetrics().density;
    }

    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        Paint.Style style = paint.getStyle();
        // Outline pass.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        setTextColorSilently(ColorStateList.valueOf(strokeColor));
        super.onDraw(canvas);
        // Fill pass.
        paint.setStyle(style);
        paint.setStrokeWidth(0);
        setTextColorSilently(textColors);
        super.onDraw(canvas);
    }

    private boolean drawing;

    /** Changes the colour for one pass without asking for another layout and draw. */
    private void setTextColorSilently(ColorStateList colors) {
        drawing = true;
        setTextColor(colors);
        drawing = false;
    }

    @Override
    public void invalidate() {
        if (!drawing) super.invalidate();
    }

    @Override
    public void requestLayout() {
        if (!drawing) super.requestLayout();
    }
}
