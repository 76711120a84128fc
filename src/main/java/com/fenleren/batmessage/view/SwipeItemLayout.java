/*
 * Lays out a row as a content view plus a strip of menu views to its right, and slides them all
 * left by an offset clamped between zero and the menu width. The offset is kept in mOffset and
 * applied in onLayout. setOffset changes it in place by shifting the children without a new
 * layout, and open, close and closeNow drive it through a 200 ms animator or at once. The nested
 * touch listener, attached to the RecyclerView, picks the row under each down event, takes over
 * horizontal drags and moves the row with the finger. On release it settles the row by fling speed
 * or by how far it is open, and it remembers the row it opened so that a touch on another row
 * first closes that one.
 */
package com.fenleren.batmessage.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row that slides left to show menu buttons. The first child is the row's content, the
 * other children are the menu, laid out in a line to the right of the content with their own
 * widths. The swipe itself is handled by {@link OnSwipeItemTouchListener}, added to the
 * RecyclerView: it drags the row under the finger, settles it open or closed, and closes an open
 * row when another place of the list is touched.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Pixels the content and menu are shifted left; 0 is closed and getMenuWidth() is fully open.
     * Both setOffset and onLayout read it, so a relayout keeps the row where it was slid to.
     */
    private int mOffset;
    /**
     * Running settle animation, or null; cancelAnimation clears it so at most one animator drives
     * the offset.
     */
    private ValueAnimator mAnimator;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The first child sets the row's size; the menu children only follow its height.
        View main = getChildAt(0);
        measureChildWithMargins(main, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams mainParams = (MarginLayoutParams) main.getLayoutParams();
        int width = resolveSize(main.getMeasuredWidth() + mainParams.leftMargin + mainParams.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(main.getMeasuredHeight() + mainParams.topMargin + mainParams.bottomMargin
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int menuHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            MarginLayoutParams params = (MarginLayoutParams) menu.getLayoutParams();
            // Under an unspecified parent width each menu child keeps its own width, exact or
            // wrapped, instead of sharing the row's width.
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    params.leftMargin + params.rightMargin, params.width);
            // Menu children are forced to the row's inner height minus their own margins. For a
            // row 72 px high with 4 px top and bottom padding and a child with 2 px margins, the
            // child is exactly 60 px tall; the max keeps the size from going negative.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, menuHeight - params.topMargin - params.bottomMargin), MeasureSpec.EXACTLY);
            menu.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int top = getPaddingTop();
        View main = getChildAt(0);
        MarginLayoutParams mainParams = (MarginLayoutParams) main.getLayoutParams();
        // Content starts at its normal left edge, moved left by the offset.
        int left = getPaddingLeft() + mainParams.leftMargin - mOffset;
        main.layout(left, top + mainParams.topMargin, left + main.getMeasuredWidth(),
                top + mainParams.topMargin + main.getMeasuredHeight());
        // The menu strip starts just past the row's right inner edge and moves left by the same
        // offset, so at an offset equal to the menu width its last child ends at that edge.
        int x = getWidth() - getPaddingRight() - mOffset;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            MarginLayoutParams params = (MarginLayoutParams) menu.getLayoutParams();
            x += params.leftMargin;
            menu.layout(x, top + params.topMargin, x + menu.getMeasuredWidth(),
                    top + params.topMargin + menu.getMeasuredHeight());
            // Advance past this child and its right margin, so menu children sit side by side in
            // child order.
            x += menu.getMeasuredWidth() + params.rightMargin;
        }
    }

    /** Total width of the menu children: how far the row can slide. */
    public int getMenuWidth() {
        // Sums measured widths plus horizontal margins of visible menu children, so it is 0 before
        // the first measure pass and for a row with only content.
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            MarginLayoutParams params = (MarginLayoutParams) menu.getLayoutParams();
            width += menu.getMeasuredWidth() + params.leftMargin + params.rightMargin;
        }
        return width;
    }

    /** How far the row is slid open, in pixels. */
    public int getOffset() {
        return mOffset;
    }

    void setOffset(int offset) {
        // Clamp to the slidable range: with a 160 px menu, setOffset(300) becomes 160 and
        // setOffset(-20) becomes 0.
        offset = Math.max(0, Math.min(offset, getMenuWidth()));
        if (offset == mOffset) return;
        // Going from 0 to 50 gives dx = -50, moving every child 50 px left; offsetLeftAndRight
        // shifts views without a measure or layout pass, which keeps dragging cheap.
        int dx = mOffset - offset;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    public boolean isOpen() {
        // Any partial slide counts as open, including a row caught mid-animation.
        return mOffset > 0;
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    /** Closes at once, without animation (for rows that get new data). */
    public void closeNow() {
        cancelAnimation();
        setOffset(0);
    }

    void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void smoothTo(int target) {
        cancelAnimation();
        // Cancel first so an older animation cannot keep writing the offset; nothing starts when
        // the row is already at the target.
        if (target == mOffset) return;
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(200);
        // Each frame goes through setOffset, which clamps and shifts the children.
        mAnimator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep moving a row that has left the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These four layout-params overrides make every child carry MarginLayoutParams, which
        // onMeasure, onLayout and getMenuWidth cast to without checking.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // A false result makes addView convert other params through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    /**
     * Touch handling for the SwipeItemLayout rows of a RecyclerView. Add it with
     * {@code recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context))}.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        /**
         * Row under the finger at the last down event, or null when that point has no
         * SwipeItemLayout.
         */
        private SwipeItemLayout mCaptured;
        /**
         * Row this listener last settled open; a down on any other row closes it.
         */
        private SwipeItemLayout mOpened;
        private float mDownX;
        private float mDownY;
        /**
         * X of the last event applied to the drag, so each move shifts the row by the step since
         * the previous one.
         */
        private float mLastX;
        private boolean mDragging;
        /**
         * True while the gesture that closed another row is consumed up to its end.
         */
        private boolean mSwallow;
        private VelocityTracker mVelocityTracker;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            // Both thresholds come from ViewConfiguration already scaled for the screen density.
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        /**
         * Depth-first search of the item view and its descendants, returning the first
         * SwipeItemLayout in child order, so the list item may wrap the swipe row.
         */
        private static SwipeItemLayout findSwipeItem(View view) {
            if (view instanceof SwipeItemLayout) return (SwipeItemLayout) view;
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = findSwipeItem(group.getChildAt(i));
                    if (found != null) return found;
                }
            }
            return null;
        }

        private static boolean inMenu(SwipeItemLayout item, RecyclerView rv, float x) {
            int[] rvLoc = new int[2];
            int[] itemLoc = new int[2];
            rv.getLocationOnScreen(rvLoc);
            item.getLocationOnScreen(itemLoc);
            // The event x is relative to the RecyclerView; the two screen positions turn it into
            // the row's own x. The menu shows in the row's last offset pixels, so for a 1080 px
            // row open by 300 px the menu area starts at x = 780.
            float localX = x + rvLoc[0] - itemLoc[0];
            return localX >= item.getWidth() - item.getOffset();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // A new gesture resets all per-gesture state and picks the row under the
                    // finger.
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mSwallow = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mCaptured = child == null ? null : findSwipeItem(child);
                    if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
                    // The tracker is reused across gestures and cleared so old movements do not
                    // affect the release speed.
                    mVelocityTracker.clear();
                    mVelocityTracker.addMovement(e);
                    if (mOpened != null && mOpened.isOpen()) {
                        // Three cases: a down on another row closes the open one and takes the
                        // whole gesture; a down on the open row's menu is left to the button; a
                        // down on the open row's content falls through and may start a drag or, on
                        // release, close the row.
                        if (mOpened != mCaptured || !inMenu(mOpened, rv, e.getX())) {
                            // A touch outside the open row's menu only closes it.
                            if (mOpened != mCaptured) {
                                mOpened.close();
                                mSwallow = true;
                                // Returning true makes RecyclerView send the rest of this gesture
                                // to onTouchEvent, where mSwallow drops it.
                                return true;
                            }
                        } else {
                            // A tap on the menu goes to the menu button.
                            return false;
                        }
                    }
                    // Stops a settle animation so the finger can catch the row mid-way.
                    if (mCaptured != null) mCaptured.cancelAnimation();
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
                    // Rows with no visible menu never start a swipe.
                    if (mCaptured == null || mCaptured.getMenuWidth() == 0) return false;
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // Take the gesture only when the finger has passed the touch slop sideways and
                    // moves more sideways than up or down, so vertical scrolling stays with the
                    // list.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        // Starting the drag from this point keeps the row from jumping by the slop
                        // distance.
                        mLastX = e.getX();
                        ViewParent parent = rv.getParent();
                        // Keeps the RecyclerView's own parent from taking the horizontal gesture
                        // while the row is dragged.
                        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                    if (mCaptured != null && mCaptured.isOpen() && !mDragging && !inMenu(mCaptured, rv, e.getX())) {
                        // Tapping the content of the open row closes it instead of clicking it.
                        mCaptured.close();
                        mOpened = null;
                        // Intercepting the release sends the content a cancel instead of the
                        // release, so no click fires.
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (mSwallow) {
                // The swallowed gesture ends here; mOpened is cleared because that row was already
                // sent closing on the down.
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    mSwallow = false;
                    mOpened = null;
                }
                return;
            }
            // Only gestures that began on a swipe row are handled.
            if (mCaptured == null) return;
            if (mVelocityTracker != null) mVelocityTracker.addMovement(e);
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // Step since the last move: a finger moving right (positive dx) lowers the
                    // offset and closes the row, and moving left opens it.
                    float dx = e.getX() - mLastX;
                    mLastX = e.getX();
                    mCaptured.setOffset(mCaptured.getOffset() - Math.round(dx));
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float velocity = 0;
                    if (mVelocityTracker != null) {
                        // Units of 1000 give pixels per second; the movements are added above,
                        // before this call.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        velocity = mVelocityTracker.getXVelocity();
                    }
                    boolean open;
                    // A fling faster than four times the system minimum decides by direction
                    // alone, and a leftward (negative) speed opens.
                    if (Math.abs(velocity) > mMinFlingVelocity * 4) {
                        open = velocity < 0;
                    } else {
                        // Otherwise the row opens when it is past half the menu: with a 200 px
                        // menu, an offset of 120 opens and 100 closes.
                        open = mCaptured.getOffset() > mCaptured.getMenuWidth() / 2;
                    }
                    if (open) {
                        mCaptured.open();
                        // The settled-open row is remembered so that the next down elsewhere
                        // closes it.
                        mOpened = mCaptured;
                    } else {
                        mCaptured.close();
                        // Clear the record only if this row was the one recorded as open.
                        if (mOpened == mCaptured) mOpened = null;
                    }
                    mDragging = false;
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
