/*
 * Draws a filled rectangle of the given thickness after each qualifying row of a RecyclerView and
 * reserves the same room through item offsets. hasDivider decides per adapter position whether a
 * row gets a divider, using the header and data counts when the adapter is a RecyclerArrayAdapter.
 * isVertical picks the axis. getItemOffsets and onDraw both rely on these two checks, so the
 * reserved gap and the painted line fall on the same rows and sides.
 */
package com.fenleren.batmessage.widget.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Draws a line of one colour between the rows of a linear list (below each row, or to the
 * right of each column in a horizontal list). The line is inset by paddingLeft/paddingRight
 * (top/bottom for horizontal lists). By default the last data row and the header/footer rows of a
 * {@link RecyclerArrayAdapter} get a line too; the setters turn that off.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private boolean mDrawLastItem = true;
    private boolean mDrawHeaderFooter = false;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mHeight = height;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        mDrawLastItem = drawLastItem;
    }

    public void setDrawHeaderFooter(boolean drawHeaderFooter) {
        mDrawHeaderFooter = drawHeaderFooter;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        // Views being removed report NO_POSITION and get neither space nor a line.
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) return false;
        int headerCount = 0;
        int dataCount = adapter.getItemCount();
        // For other adapters every position counts as data with no headers, so only the last item
        // can be left out.
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter<?> arrayAdapter = (RecyclerArrayAdapter<?>) adapter;
            headerCount = arrayAdapter.getHeaderCount();
            dataCount = arrayAdapter.getCount();
        }
        int dataPosition = position - headerCount;
        // With 1 header and 3 items, positions 0 and 4 are header/footer, and position 3 is data
        // 2, the last item.
        if (dataPosition < 0 || dataPosition >= dataCount) {
            return mDrawHeaderFooter;
        }
        return mDrawLastItem || dataPosition != dataCount - 1;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Layout managers that are not linear are treated as vertical. GridLayoutManager extends
        // LinearLayoutManager, so its own orientation is read.
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect may still hold values from an earlier call, so it is reset before the early
        // return.
        outRect.set(0, 0, 0, 0);
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) return;
        if (isVertical(parent)) {
            outRect.bottom = mHeight;
        } else {
            outRect.right = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int left = parent.getPaddingLeft() + mPaddingLeft;
                int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
                // Adding the translation makes the line follow a row while it is being animated.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + mHeight, mPaint);
            } else {
                // In a horizontal list the left and right paddings inset the line at its top and
                // bottom.
                int top = parent.getPaddingTop() + mPaddingLeft;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - mPaddingRight;
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, top, left + mHeight, bottom, mPaint);
            }
        }
    }
}
