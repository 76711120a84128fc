/*
 * Draws the picture through two matrices combined: baseMatrix fits the drawable into the padded
 * view, and suppMatrix holds the user's zoom, pan and turn on top of it. Touch events feed a pinch
 * detector, a tap and scroll detector and a hand-written rotation tracker. Each of these changes
 * only suppMatrix and then calls apply(). apply() first shifts suppMatrix so the picture stays
 * centred or covers the view, then hands base times supp to the ImageView. A new view size
 * rebuilds baseMatrix; a new drawable also clears suppMatrix and the turn.
 */
package com.fenleren.picturevideoviewer.show.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture view of the media viewer. The picture is fitted into the view; after {@link #enable()}
 * it can be zoomed with two fingers or a double tap, and moved while zoomed; after
 * {@link #enableRotate()} it can also be turned with two fingers (it settles on the nearest
 * quarter turn). {@link #RestoreArtwork()} puts it back to the fitted picture. Single taps and
 * long presses go to the click listeners.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Upper limit of the user zoom over the fitted picture; at scale 3, for example, a pinch
     * factor of 1.5 is cut to 4/3.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * Fits the drawable into the view; only updateBaseMatrix changes it, never a gesture.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User changes on top of baseMatrix; identity means the plain fitted picture.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by displayRect and apply, so no matrix is allocated per touch event.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Shared result of displayRect; it is overwritten on each call, so a caller that keeps it must
     * copy it.
     */
    private final RectF rect = new RectF();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private boolean zoomEnabled;
    private boolean rotateEnabled;
    /**
     * Turn held in suppMatrix, in degrees, summed from rotation deltas and snapped to a multiple
     * of 90 when the fingers lift.
     */
    private float degrees;
    /**
     * Pointer angle at the previous two-finger move; NaN means no rotation gesture is under way.
     */
    private float lastAngle = Float.NaN;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls the parent directly because the override below ignores every scale type; MATRIX is
        // what makes setImageMatrix take effect.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) return false;
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Clamps the factor so the resulting scale stays between 0.5 and MAX_SCALE; a
                // scale below 1 lasts only while the fingers are down, because onTouchEvent
                // restores 1 on release.
                if (scale * factor > MAX_SCALE) factor = MAX_SCALE / scale;
                if (scale * factor < 0.5f) factor = 0.5f / scale;
                // Scaled about the focus point so the spot between the fingers stays put.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap is ruled out, so a double tap does not also count
                // as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!zoomEnabled) return false;
                // 1.01 rather than 1 absorbs float rounding after zooming back to the fitted size.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                    // Clears zoom and pan but puts the current turn back about the view's centre.
                    suppMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
                } else {
                    // Brings the overall scale to DOUBLE_TAP_SCALE about the tap point; at scale 1
                    // the factor is 2.5.
                    float factor = DOUBLE_TAP_SCALE / getScale();
                    suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning needs zoom enabled, a picture larger than fitted and no pinch in
                // progress.
                if (!zoomEnabled || getScale() <= 1.01f || scaleDetector.isInProgress()) return false;
                // The distances are the previous position minus the current one, so they are
                // negated to move the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
    }

    /** Turns zooming (and moving while zoomed) on. */
    public void enable() {
        zoomEnabled = true;
    }

    /** Turns zooming and rotating off and restores the picture. */
    public void disenable() {
        zoomEnabled = false;
        rotateEnabled = false;
        RestoreArtwork();
    }

    /** Turns two-finger rotation on. */
    public void enableRotate() {
        rotateEnabled = true;
    }

    public void disableRotate() {
        rotateEnabled = false;
    }

    /** Back to the picture fitted in the view, not zoomed or turned. */
    public void RestoreArtwork() {
        degrees = 0;
        suppMatrix.reset();
        apply();
    }

    /** Where the picture is shown now. */
    public Info getInfo() {
        // Both rectangles are reported in window coordinates: view-local ones are offset by the
        // view's window position.
        int[] location = new int[2];
        getLocationInWindow(location);
        RectF widget = new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        // Copied because displayRect returns the shared rect field.
        RectF image = new RectF(displayRect());
        image.offset(location[0], location[1]);
        return new Info(widget, image, getScale(), degrees);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view places the picture itself.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) return; // called by the parent constructor; setFrame places it later
        suppMatrix.reset();
        degrees = 0;
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Refits only on a real size change, since the fit depends on the view size.
        if (changed) updateBaseMatrix();
        return changed;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Space inside the padding; a zero size before layout leaves baseMatrix as identity until
        // setFrame reports a real size.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + vw, getPaddingTop() + vh);
            // CENTER keeps the aspect ratio and centres the picture; a 1000x500 drawable in a
            // 500x500 area is scaled by 0.5 to 500x250 and placed 125 from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Zoom of the user on top of the fitted picture. */
    public float getScale() {
        // With a turn, the x scale is split between MSCALE_X and MSKEW_Y, so the length of that
        // column gives the scale at any angle; scale 2 turned 90 degrees has MSCALE_X 0 and
        // MSKEW_Y 2.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float skew = values[Matrix.MSKEW_Y];
        return (float) Math.sqrt(sx * sx + skew * skew);
    }

    private RectF displayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            rect.setEmpty();
            return rect;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps a zoomed picture over the view (no empty border where the picture could cover it). */
    private void checkBounds() {
        // The rectangle is in view-local coordinates, as the view's width and height are.
        RectF r = displayRect();
        if (r.isEmpty()) return;
        float dx = 0;
        float dy = 0;
        int w = getWidth();
        int h = getHeight();
        // A picture no wider than the view is centred: 600 wide at left 100 in a 1000-wide view
        // moves by 100. A wider one moves only to close an edge gap: with left at 50 it moves by
        // -50.
        if (r.width() <= w) dx = (w - r.width()) / 2f - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < w) dx = w - r.right;
        if (r.height() <= h) dy = (h - r.height()) / 2f - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < h) dy = h - r.bottom;
        suppMatrix.postTranslate(dx, dy);
    }

    private void apply() {
        // Bounds are fixed before drawMatrix is built, because checkBounds overwrites drawMatrix
        // through displayRect.
        checkBounds();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        handleRotation(event);
        ViewParent parent = getParent();
        if (parent != null) {
            // While zoomed (or pinching) the pager must not take the gesture.
            boolean keep = zoomEnabled && (getScale() > 1.01f || event.getPointerCount() > 1);
            parent.requestDisallowInterceptTouchEvent(keep);
        }
        int action = event.getActionMasked();
        // A picture released at scale 0.8 gets factor 1.25, which brings it back to 1.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < 1f) {
            // Too small: back to the fitted size, keeping the turn.
            float factor = 1f / getScale();
            suppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
            apply();
        }
        // Always consumes the event, so the rest of the gesture keeps coming to this view.
        return true;
    }

    private void handleRotation(MotionEvent event) {
        if (!rotateEnabled) return;
        int action = event.getActionMasked();
        if (event.getPointerCount() >= 2 && action == MotionEvent.ACTION_MOVE) {
            // Angle of the line from the first pointer to the second, in degrees.
            float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
            // The first move only records the angle; turning starts with the next move.
            if (!Float.isNaN(lastAngle)) {
                float delta = angle - lastAngle;
                float cx = (event.getX(0) + event.getX(1)) / 2f;
                float cy = (event.getY(0) + event.getY(1)) / 2f;
                // Turned about the fingers' midpoint so the picture follows the hand.
                suppMatrix.postRotate(delta, cx, cy);
                degrees += delta;
                apply();
            }
            lastAngle = angle;
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            if (!Float.isNaN(lastAngle)) {
                // Snaps to the nearest quarter turn; at 100 degrees it rounds to 90 and turns the
                // picture back 10 degrees about the centre.
                float target = Math.round(degrees / 90f) * 90f;
                suppMatrix.postRotate(target - degrees, getWidth() / 2f, getHeight() / 2f);
                // Keeps the turn within one full turn, so 360 becomes 0; negative turns stay
                // negative.
                degrees = target % 360f;
                apply();
            }
            lastAngle = Float.NaN;
        }
    }
}
