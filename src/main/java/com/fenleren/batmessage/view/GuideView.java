/*
 * Dims an activity's window, cuts a circular or rectangular hole around a target view and places
 * an explanation view beside it. Builder writes the fields directly, and build adds tap-to-hide
 * when asked. show() attaches this view to the activity's decor view, stores the showOnce mark in
 * SharedPreferences, then runs placeGuide at once or after a global layout if sizes are still
 * zero. placeGuide computes the hole relative to this overlay and positions the custom view with
 * margins; onDraw fills bgColor and erases the hole with a CLEAR paint. hide detaches and allows
 * another show; release also drops the views.
 */
package com.fenleren.batmessage.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * One-step guide over a screen: the whole window is dimmed with the background colour except a
 * hole (circle or rectangle) around the target view, and a custom view (the explanation) is put
 * next to the target on the side given by {@link Direction}, kept inside the window.
 * <p>
 * With showOnce, the guide marks its target as shown the first time it is shown and later
 * {@link #show()} calls for that target do nothing ({@link #hasShown(Context, View)} reads the
 * mark). With setOnclickExit(true) a tap anywhere hides it; otherwise the custom view's own
 * buttons hide it.
 */
public class GuideView extends RelativeLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    private static final String PREFS = "guide_view";

    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int bgColor = 0xB3000000;
    /**
     * Only stored and returned by getType; nothing here reads it otherwise.
     */
    private int type;
    private boolean onClickExit;
    private boolean showOnce;
    /**
     * Blocks a second show while attached; hide clears it.
     */
    private boolean shown;

    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public GuideView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, and the dim fill and hole are drawn there.
        setWillNotDraw(false);
        // Its own software layer lets the CLEAR paint erase only this view's dim fill, so the hole
        // shows the screen beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clickable so taps on the overlay are consumed here and do not reach the views
        // underneath, even without tap-to-exit.
        setClickable(true);
    }

    /** Whether a showOnce guide for this view has already been shown. */
    public static boolean hasShown(Context context, View target) {
        // A target with no stored mark counts as not shown.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key(target), false);
    }

    private static String key(View target) {
        int id = target.getId();
        // The key uses the id's resource entry name when it can be found, otherwise the numeric
        // id; all targets without an id share the key "guide_-1".
        if (id != View.NO_ID) {
            try {
                return "guide_" + target.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException ignored) {
                // falls through to the numeric id
            }
        }
        return "guide_" + id;
    }

    public int getType() {
        return type;
    }

    private Activity activity() {
        Context context = getContext();
        // Walks the ContextWrapper chain down to an Activity; with none found, show does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void show() {
        if (targetView == null || shown) return;
        if (showOnce && hasShown(getContext(), targetView)) return;
        Activity activity = activity();
        if (activity == null || activity.isFinishing()) return;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Attached only on the first show; the custom view is added only if it has no parent yet,
        // so the same view is never added twice.
        if (getParent() == null) {
            if (customGuideView != null && customGuideView.getParent() == null) {
                addView(customGuideView);
            }
            decor.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The mark is written before layout, so a showOnce target counts as shown even if the
        // guide is never laid out.
        shown = true;
        if (showOnce) {
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(key(targetView), true).apply();
        }
        // Before their first layout either width may still be 0, and placing then would compute a
        // wrong hole.
        if (targetView.getWidth() > 0 && getWidth() > 0) {
            placeGuide();
        } else {
            layoutListener = () -> {
                // Runs on every layout pass until both views have widths, then removes itself and
                // places the guide once.
                if (targetView != null && targetView.getWidth() > 0 && getWidth() > 0) {
                    removeLayoutListener();
                    placeGuide();
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void removeLayoutListener() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    /** Works out the hole around the target and puts the custom view beside it. */
    private void placeGuide() {
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        targetView.getLocationInWindow(target);
        // Both positions are in window coordinates, so subtracting gives the target's position
        // inside this overlay.
        float left = target[0] - self[0];
        float top = target[1] - self[1];
        float right = left + targetView.getWidth();
        float bottom = top + targetView.getHeight();
        if (shape == MyShape.CIRCULAR) {
            float cx = (left + right) / 2f;
            float cy = (top + bottom) / 2f;
            // Half the larger side: a 100×40 target gets r=50, a circle 100 across that spans the
            // width and reaches 30 beyond the top and bottom.
            float r = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f;
            hole.set(cx - r, cy - r, cx + r, cy + r);
        } else {
            hole.set(left, top, right, bottom);
        }
        invalidate();

        if (customGuideView == null) return;
        // AT_MOST lets the custom view wrap its content, up to the overlay's size.
        customGuideView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int gw = customGuideView.getMeasuredWidth();
        int gh = customGuideView.getMeasuredHeight();
        float x;
        float y;
        switch (direction) {
            case LEFT:
                // The side placements (LEFT, RIGHT) align the guide with the hole's top; TOP and
                // BOTTOM align it with the hole's left edge; the diagonals sit off the corners.
                x = hole.left - gw; y = hole.top; break;
            case TOP:
                x = hole.left; y = hole.top - gh; break;
            case RIGHT:
                x = hole.right; y = hole.top; break;
            case LEFT_TOP:
                x = hole.left - gw; y = hole.top - gh; break;
            case LEFT_BOTTOM:
                x = hole.left - gw; y = hole.bottom; break;
            case RIGHT_TOP:
                x = hole.right; y = hole.top - gh; break;
            case RIGHT_BOTTOM:
                x = hole.right; y = hole.bottom; break;
            case BOTTOM:
            default:
                x = hole.left; y = hole.bottom; break;
        }
        // Keeps the guide inside the overlay: width 1080, gw 300 and x 900 gives 780; if gw
        // exceeds the width, the max makes it 0.
        x = Math.max(0, Math.min(x, getWidth() - gw));
        y = Math.max(0, Math.min(y, getHeight() - gh));
        ViewGroup.LayoutParams raw = customGuideView.getLayoutParams();
        RelativeLayout.LayoutParams params = raw instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) raw
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning to the parent's left and top makes the margins absolute offsets within the
        // overlay.
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        params.leftMargin = Math.round(x);
        params.topMargin = Math.round(y);
        customGuideView.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(bgColor);
        // Before placeGuide the hole is empty, so only the dim fill is drawn.
        if (hole.isEmpty()) return;
        if (shape == MyShape.CIRCULAR) {
            canvas.drawOval(hole, holePaint);
        } else {
            canvas.drawRect(hole, holePaint);
        }
    }

    /** Takes the guide off the screen; it can be shown again with show(). */
    public void hide() {
        // Removing the pending listener keeps placeGuide from running after the overlay is
        // detached.
        removeLayoutListener();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        // Resetting shown lets show attach again, though a stored showOnce mark still blocks it.
        shown = false;
    }

    /** Hides the guide and lets go of the target and the custom view. */
    public void release() {
        hide();
        // Detaches the custom view so it can be added to another parent.
        removeAllViews();
        targetView = null;
        customGuideView = null;
    }

    public static class Builder {
        private final GuideView guideView;

        public Builder(Context context) {
            guideView = new GuideView(context);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        /** A number the screen can read back with getType(). */
        public Builder setType(int type) {
            guideView.type = type;
            return this;
        }

        public Builder setOnclickExit(boolean exit) {
            guideView.onClickExit = exit;
            return this;
        }

        public Builder showOnce() {
            guideView.showOnce = true;
            return this;
        }

        public GuideView build() {
            if (guideView.onClickExit) {
                // A tap on the overlay, including the dimmed area, hides it.
                guideView.setOnClickListener(v -> guideView.hide());
            }
            return guideView;
        }
    }
}
