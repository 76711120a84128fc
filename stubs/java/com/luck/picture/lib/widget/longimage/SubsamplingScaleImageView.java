// Stand-in for PictureSelector (com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView), used in place
// of the served v2.7.3. Only the members the app calls.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a long picture scaled to the view (the minimum-scale type decides how), from the state's point,
 * and lets the user drag it to scroll. The zoom and quick-scale settings are kept, but this stand-in does
 * not zoom.
 */
public class SubsamplingScaleImageView extends View {

    public static final int ZOOM_FOCUS_FIXED = 1;
    public static final int ZOOM_FOCUS_CENTER = 2;
    public static final int ZOOM_FOCUS_CENTER_IMMEDIATE = 3;
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    private Bitmap bitmap;
    private ImageViewState state;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    private boolean zoomEnabled = true;
    private boolean quickScaleEnabled = true;
    private int doubleTapZoomStyle = ZOOM_FOCUS_FIXED;
    private int doubleTapZoomDuration = 500;
    private float offsetX;
    private float offsetY;
    private boolean offsetFromState;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return bitmap != null;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offsetX += distanceX;
                offsetY += distanceY;
                clampOffsets();
                invalidate();
                return true;
            }
        });
    }

    public final void setImage(ImageSource imageSource) {
        setImage(imageSource, null);
    }

    public final void setImage(ImageSource imageSource, ImageViewState state) {
        this.bitmap = imageSource == null ? null : imageSource.getBitmap();
        this.state = state;
        offsetFromState = true;
        invalidate();
    }

    public final void setMinimumScaleType(int scaleType) {
        this.minimumScaleType = scaleType;
        invalidate();
    }

    /**
     * This and the three setters below only store their value in this stub, which never zooms; in
     * the library's view they govern its pinch, quick-scale and double-tap zoom.
     */
    public final void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public final void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }

    public final void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
        this.doubleTapZoomStyle = doubleTapZoomStyle;
    }

    public final void setDoubleTapZoomDuration(int durationMs) {
        this.doubleTapZoomDuration = durationMs;
    }

    private float scale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        float sx = getWidth() / (float) bitmap.getWidth();
        float sy = getHeight() / (float) bitmap.getHeight();
        float minimum = minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        return state != null && state.getScale() > minimum ? state.getScale() : minimum;
    }

    private void clampOffsets() {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        float maxX = Math.max(0, bitmap.getWidth() * scale - getWidth());
        float maxY = Math.max(0, bitmap.getHeight() * scale - getHeight());
        offsetX = Math.max(0, Math.min(maxX, offsetX));
        offsetY = Math.max(0, Math.min(maxY, offsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        float scale = scale();
        if (offsetFromState) {
            offsetFromState = false;
            // This stub takes the state's point as the source point at the view's top-left, unlike
            // the library's view, which centres that point in the view; the state's orientation is
            // not applied either.
            offsetX = state == null ? (bitmap.getWidth() * scale - getWidth()) / 2 : state.getCenter().x * scale;
            offsetY = state == null ? (bitmap.getHeight() * scale - getHeight()) / 2 : state.getCenter().y * scale;
            clampOffsets();
        }
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(-offsetX + Math.max(0, (getWidth() - bitmap.getWidth() * scale) / 2),
                -offsetY + Math.max(0, (getHeight() - bitmap.getHeight() * scale) / 2));
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
