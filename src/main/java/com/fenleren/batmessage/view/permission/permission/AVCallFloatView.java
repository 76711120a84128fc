/*
 * Turns touches on the floating call frame into either a drag of its overlay window or a tap.
 * FloatWindowManager must call attach with the WindowManager and the same LayoutParams object it
 * added the frame with, so moves here write straight into that shared object. A press records the
 * window position, a move past the touch slop drags the window, and a release snaps it to the
 * nearer side edge or, for a tap, dismisses the window and calls the listener.
 */
package com.fenleren.batmessage.view.permission.permission;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating call window's frame: it holds the call's small view, can be dragged around the
 * screen and, when let go, sticks to the nearer side edge. A tap (no drag) is reported to the
 * {@link OnAVCallFloatViewClickListener}.
 */
public class AVCallFloatView extends FrameLayout {

    public interface OnAVCallFloatViewClickListener {
        void onAVCallFloatViewClick();
    }

    private final int touchSlop;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private OnAVCallFloatViewClickListener clickListener;
    /**
     * Raw screen coordinates are used because the window moves under the finger, which would shift
     * view-local coordinates.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Each move is applied to this start position rather than to the last one, so rounding errors
     * do not add up.
     */
    private int startX;
    private int startY;
    private boolean dragging;

    public AVCallFloatView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAVCallFloatViewClickListener(OnAVCallFloatViewClickListener listener) {
        clickListener = listener;
    }

    /** Set by FloatWindowManager when the frame is put on the screen. */
    void attach(WindowManager windowManager, WindowManager.LayoutParams params) {
        this.windowManager = windowManager;
        this.params = params;
    }

    /** Puts a new content view into the frame. */
    void setContent(View content) {
        removeAllViews();
        if (content != null) {
            if (content.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) content.getParent()).removeView(content);
            }
            addView(content);
        }
    }

    /**
     * Because of this, views inside the content never get touches, so their own click handlers do
     * not fire.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // All touches are handled by the frame (drag or tap).
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true for ACTION_DOWN is what makes the later MOVE and UP events come to
            // this view.
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params != null ? params.x : 0;
                startY = params != null ? params.y : 0;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example: slop 24px and finger moved (18, 18) gives a hypot of about 25.5, so
                // dragging starts and the window jumps to start + (18, 18), catching up with the
                // finger.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                if (dragging) moveTo(startX + Math.round(dx), startY + Math.round(dy));
                return true;
            }
            case MotionEvent.ACTION_UP:
                // A release after a drag never counts as a tap, and a tap with no listener does
                // nothing.
                if (dragging) {
                    stickToEdge();
                } else if (clickListener != null) {
                    FloatWindowManager.getInstance().dismissWindow(); // the call screen takes over
                    clickListener.onAVCallFloatViewClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) stickToEdge();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int x, int y) {
        // Skipped until attach has run and while the frame is off screen, since updateViewLayout
        // needs an added view.
        if (windowManager == null || params == null || !isAttachedToWindow()) return;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Keeps the whole frame on screen: on a 1080px-wide screen, a 200px frame at x = 950 goes
        // to 880, and a negative x goes to 0.
        params.x = Math.max(0, Math.min(x, screenWidth - getWidth()));
        params.y = Math.max(0, Math.min(y, screenHeight - getHeight()));
        windowManager.updateViewLayout(this, params);
    }

    private void stickToEdge() {
        if (params == null) return;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Compares centres: x 300 and width 200 put the frame's centre at 400, left of 540 on a
        // 1080px screen, so x becomes 0; otherwise it sits flush right.
        int x = params.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
        moveTo(x, params.y);
    }
}
