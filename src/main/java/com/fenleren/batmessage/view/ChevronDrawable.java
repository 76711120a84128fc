package com.fenleren.batmessage.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A thin chevron pointing left (back buttons) or right, drawn in one colour; used by the views
 * built in code so they need no image resource.
 */
public class ChevronDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean pointLeft;
    private final int size;

    public ChevronDrawable(int color, boolean pointLeft, int sizePx) {
        this.pointLeft = pointLeft;
        this.size = sizePx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is a tenth of the size but never under 2 px: sizePx 72 gives 7.2 px, and
        // sizePx 12 gives 2 px.
        paint.setStrokeWidth(Math.max(2f, sizePx / 10f));
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape follows the bounds, not size, so a larger bounds rect draws a larger chevron.
        Rect b = getBounds();
        float w = b.width();
        float h = b.height();
        float cx = b.left + w / 2f;
        float cy = b.top + h / 2f;
        // For 100×100 bounds half is 30, so the chevron is 60 px tall, from cy−30 to cy+30, and 30
        // px wide, from cx−15 to cx+15.
        float half = Math.min(w, h) * 0.3f;
        Path path = new Path();
        // Pointing left puts the tip at cx−half/2 on the centre line and both open ends at
        // cx+half/2; the right branch mirrors this.
        if (pointLeft) {
            path.moveTo(cx + half / 2f, cy - half);
            path.lineTo(cx - half / 2f, cy);
            path.lineTo(cx + half / 2f, cy + half);
        } else {
            path.moveTo(cx - half / 2f, cy - half);
            path.lineTo(cx + half / 2f, cy);
            path.lineTo(cx - half / 2f, cy + half);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the stroke leaves most of the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
