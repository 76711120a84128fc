/*
 * Draws five rounded bars in equal slots across the inner width. Each bar is half its slot wide,
 * centred vertically, and its height comes from a sine of the time since the view was created.
 * Each frame posts the next redraw 50 ms later while isShown() holds, and a change to VISIBLE
 * restarts that loop.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moving sound bars shown beside the recording indicator while a voice message is recorded.
 * The bars move only while the view is shown and attached; each bar follows its own sine wave,
 * so the row looks like a live level meter. The bars are blue unless
 * {@link #setBarColor(int)} says otherwise.
 */
public class VoiceRectView extends View {

    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * A fixed time origin, so the waves carry on smoothly from frame to frame.
     */
    private final long start = SystemClock.uptimeMillis();

    public VoiceRectView(Context context) {
        this(context, null);
    }

    public VoiceRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF3E7BFA);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 40 by 24 dp unless the parent's spec says otherwise.
        setMeasuredDimension(resolveSize(Math.round(40 * density), widthMeasureSpec),
                resolveSize(Math.round(24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) return;
        float slot = w / (float) BARS;
        float barWidth = slot * 0.5f;
        float time = (SystemClock.uptimeMillis() - start) / 1000f;
        float centerY = getPaddingTop() + h / 2f;
        for (int i = 0; i < BARS; i++) {
            // Bar i runs at 5 + 1.3i radians per second with a phase of 1.7i, so the bars rise and
            // fall out of step.
            double wave = Math.sin(time * (5 + i * 1.3) + i * 1.7);
            // Height ranges from 30% to 100% of the inner height: at time 0, bar 0 has sin 0 = 0,
            // so it is 30% tall.
            float level = 0.3f + 0.7f * (float) Math.abs(wave);
            float barHeight = h * level;
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2f;
            rect.set(left, centerY - barHeight / 2f, left + barWidth, centerY + barHeight / 2f);
            canvas.drawRoundRect(rect, barWidth / 2f, barWidth / 2f, paint);
        }
        if (isShown()) {
            postInvalidateDelayed(50);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) invalidate();
    }
}
