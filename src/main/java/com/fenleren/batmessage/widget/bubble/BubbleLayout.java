/*
 * Draws the bubble in onDraw as one filled path: a rounded body rectangle shrunk by arrowHeight on
 * the arrow's side, plus a triangle whose base lies on that body edge and whose tip touches the
 * view edge. The constructor takes the colour from a ColorDrawable background, then removes the
 * background so only the path shows. Padding has two layers: base values hold what callers set,
 * and applyPadding adds the arrow height on the arrow's side. Setters that change the side or
 * height reapply padding; width, position, radius and colour only redraw.
 */
package com.fenleren.batmessage.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Speech-bubble container: a rounded rectangle with a triangular arrow on one side, filled with
 * the bubble colour (the colour of an {@code android:background} given in XML, dark grey
 * otherwise). The arrow's side is set with {@link #setArrowDirection}, and its position along that
 * side (distance of the arrow's start from the bubble's left or top edge) with
 * {@link #setArrowPosition}. Room for the arrow is added to the padding, so children never overlap
 * it.
 */
public class BubbleLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();

    /**
     * Defaults: arrow at the bottom, 12dp wide, 6dp high and starting 12dp along, with 6dp
     * corners.
     */
    private ArrowDirection arrowDirection = ArrowDirection.BOTTOM;
    private float arrowWidth;
    private float arrowHeight;
    private float arrowPosition;
    private float cornersRadius;
    /**
     * Padding as given by XML or setPadding, without the arrow's room.
     */
    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        arrowWidth = 12 * density;
        arrowHeight = 6 * density;
        cornersRadius = 6 * density;
        arrowPosition = 12 * density;
        int color = 0xE6333333;
        Drawable background = getBackground();
        // Only a plain colour background is read; any other background is dropped and the default
        // colour used.
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable) background).getColor();
        }
        // Removed so the view does not draw a rectangle under the bubble shape.
        setBackground(null);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // A FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
        applyPadding();
    }

    private void applyPadding() {
        // E.g. arrowHeight 12px with direction BOTTOM and a base bottom padding of 8 gives a
        // bottom padding of 20; the other sides keep their base values.
        int extra = Math.round(arrowHeight);
        // Calls super so the override does not overwrite the base values.
        super.setPadding(
                basePaddingLeft + (arrowDirection == ArrowDirection.LEFT ? extra : 0),
                basePaddingTop + (arrowDirection == ArrowDirection.TOP ? extra : 0),
                basePaddingRight + (arrowDirection == ArrowDirection.RIGHT ? extra : 0),
                basePaddingBottom + (arrowDirection == ArrowDirection.BOTTOM ? extra : 0));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Stores the caller's padding as the base; the arrow's side still gets its extra room.
        basePaddingLeft = left;
        basePaddingTop = top;
        basePaddingRight = right;
        basePaddingBottom = bottom;
        applyPadding();
    }

    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction;
        applyPadding();
        invalidate();
    }

    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    public void setArrowPosition(float position) {
        arrowPosition = position;
        invalidate();
    }

    public float getArrowPosition() {
        return arrowPosition;
    }

    /**
     * Width runs along the side, so padding is not touched.
     */
    public void setArrowWidth(float width) {
        arrowWidth = width;
        invalidate();
    }

    public float getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowHeight(float height) {
        arrowHeight = height;
        applyPadding();
        invalidate();
    }

    public float getArrowHeight() {
        return arrowHeight;
    }

    public void setCornersRadius(float radius) {
        cornersRadius = radius;
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The body leaves an arrowHeight strip free on the arrow's side for the triangle.
        body.set(arrowDirection == ArrowDirection.LEFT ? arrowHeight : 0,
                arrowDirection == ArrowDirection.TOP ? arrowHeight : 0,
                w - (arrowDirection == ArrowDirection.RIGHT ? arrowHeight : 0),
                h - (arrowDirection == ArrowDirection.BOTTOM ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(body, cornersRadius, cornersRadius, Path.Direction.CW);
        Path arrow = new Path();
        switch (arrowDirection) {
            case TOP: {
                // Keeps the triangle's base on the body edge; e.g. with a body from 0 to 200,
                // arrowWidth 24 and position 190, start becomes 176. Corners are not taken into
                // account.
                float start = clamp(arrowPosition, body.left, body.right - arrowWidth);
                arrow.moveTo(start, body.top);
                arrow.lineTo(start + arrowWidth / 2f, 0);
                arrow.lineTo(start + arrowWidth, body.top);
                break;
            }
            case BOTTOM: {
                float start = clamp(arrowPosition, body.left, body.right - arrowWidth);
                arrow.moveTo(start, body.bottom);
                arrow.lineTo(start + arrowWidth / 2f, h);
                arrow.lineTo(start + arrowWidth, body.bottom);
                break;
            }
            case LEFT: {
                float start = clamp(arrowPosition, body.top, body.bottom - arrowWidth);
                arrow.moveTo(body.left, start);
                arrow.lineTo(0, start + arrowWidth / 2f);
                arrow.lineTo(body.left, start + arrowWidth);
                break;
            }
            case RIGHT:
            default: {
                float start = clamp(arrowPosition, body.top, body.bottom - arrowWidth);
                arrow.moveTo(body.right, start);
                arrow.lineTo(w, start + arrowWidth / 2f);
                arrow.lineTo(body.right, start + arrowWidth);
                break;
            }
        }
        arrow.close();
        // Arrow and body are filled together in one draw call with the same paint.
        path.addPath(arrow);
        canvas.drawPath(path, paint);
    }

    private static float clamp(float value, float min, float max) {
        // When the body is shorter than the arrow, the arrow starts at the body's beginning and
        // sticks out past its end.
        if (max < min) return min;
        return Math.max(min, Math.min(value, max));
    }
}
