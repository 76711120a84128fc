// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.lib.WheelView), which Maven Central does not serve.
// Only the members the app calls, written from its call sites.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A vertical wheel of items: a few rows visible, the centre row between two lines is the selected one.
 * Dragging or flinging turns it; when it stops it settles on a row and tells the listener. Cyclic by default
 * (the last item is followed by the first); with setCyclic(false) it stops at the first and last item.
 */
public class WheelView extends View {

    private static final int ITEMS_VISIBLE = 7;
    private static final float LINE_SPACING = 2.0f;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private float itemHeight;
    /** Scroll offset in pixels: item i is centred at i * itemHeight. */
    private float totalScrollY;
    private int selectedItem;
    private boolean settling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(0xFFA8A8A8);
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(0xFF2A2A2A);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintDivider.setColor(0xFFD5D5D5);
        paintDivider.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        Paint.FontMetrics metrics = paintCenter.getFontMetrics();
        itemHeight = (metrics.descent - metrics.ascent) * LINE_SPACING;
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                settling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByPixels(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(-velocityY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the centre turns the wheel to the row tapped.
                float dy = e.getY() - getHeight() / 2f;
                smoothScrollTo(Math.round((totalScrollY + dy) / itemHeight));
                return true;
            }
        });
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        selectedItem = 0;
        totalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** The index of the selected item. */
    public final int getCurrentItem() {
        return selectedItem;
    }

    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        int count = getCount();
        if (count > 0) {
            currentItem = Math.max(0, Math.min(count - 1, currentItem));
        }
        selectedItem = Math.max(0, currentItem);
        totalScrollY = selectedItem * itemHeight;
        invalidate();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float maxScroll() {
        return Math.max(0, getCount() - 1) * itemHeight;
    }

    private void scrollByPixels(float dy) {
        totalScrollY += dy;
        if (!cyclic) {
            totalScrollY = Math.max(0, Math.min(maxScroll(), totalScrollY));
        }
        invalidate();
    }

    private void fling(float velocityY) {
        int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
        int max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxScroll();
        scroller.fling(0, (int) totalScrollY, 0, (int) velocityY, 0, 0, min, max);
        settling = false;
        postInvalidateOnAnimation();
    }

    private void smoothScrollTo(int index) {
        if (!cyclic) {
            index = Math.max(0, Math.min(getCount() - 1, index));
        }
        float target = index * itemHeight;
        scroller.forceFinished(true);
        scroller.startScroll(0, (int) totalScrollY, 0, Math.round(target - totalScrollY), 250);
        settling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            totalScrollY = scroller.getCurrY();
            invalidate();
            if (!scroller.isFinished()) {
                return;
            }
        } else if (!settling) {
            return;
        }
        if (!settling) {
            smoothScrollTo(Math.round(totalScrollY / itemHeight));
        } else {
            settling = false;
            onStopped();
        }
    }

    /** The wheel came to rest on a row: it becomes the selected item. */
    private void onStopped() {
        int count = getCount();
        if (count == 0) {
            return;
        }
        int index = Math.round(totalScrollY / itemHeight);
        index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
        totalScrollY = (cyclic ? Math.round(totalScrollY / itemHeight) : index) * itemHeight;
        selectedItem = index;
        if (onItemSelectedListener != null) {
            // The listener is called at once, as the wheel settles; the library's wheel posts this
            // call with a short delay.
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()
                && !settling) {
            smoothScrollTo(Math.round(totalScrollY / itemHeight));
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight * ITEMS_VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, paintDivider);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, paintDivider);
        if (count == 0) {
            return;
        }
        float position = totalScrollY / itemHeight;
        int first = (int) Math.floor(position) - ITEMS_VISIBLE / 2 - 1;
        int last = (int) Math.ceil(position) + ITEMS_VISIBLE / 2 + 1;
        float x = getWidth() / 2f;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (cyclic) {
                index = Math.floorMod(i, count);
            } else if (i < 0 || i >= count) {
                continue;
            }
            float rowCenter = centerY + (i - position) * itemHeight;
            Paint paint = Math.abs(i - position) < 0.5f ? paintCenter : paintOuter;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = rowCenter - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(getContentText(adapter.getItem(index)), x, baseline, paint);
        }
    }

    private static String getContentText(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof Integer) {
            return String.valueOf(item);
        }
        return item.toString();
    }

}
