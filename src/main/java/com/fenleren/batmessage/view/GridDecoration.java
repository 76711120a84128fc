/*
 * Adds gaps between the cells of a grid through per-item offsets and paints those offsets in one
 * colour. getItemOffsets shares each row's horizontal gaps among its columns and puts a top gap on
 * every row but the first. onDraw then fills the space between each child's decorated bounds and
 * its own edges. The span count comes from a GridLayoutManager; any other manager counts as one
 * column, which gives only top gaps.
 */
package com.fenleren.batmessage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of {@code space} pixels between the cells of a vertical grid, filled with a colour
 * (colour resource id). Outer edges get no gap; the cells keep equal widths.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final Paint mPaint = new Paint();

    public GridDecoration(Context context, int space, int colorRes) {
        mSpace = space;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An item with no adapter position, such as one being removed, gets no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = spanCount(parent);
        // Treats every item as one span wide, so the column is simply position mod spanCount.
        int column = position % spanCount;
        // With space 10 and 3 columns: column 0 gets left 0, right 7; column 1 gets 3 and 4;
        // column 2 gets 6 and 0. Every inner gap is exactly 10, the outer edges are 0, and cells
        // shrink by 7, 7 and 6, nearly equal.
        outRect.left = column * mSpace / spanCount;
        outRect.right = mSpace - (column + 1) * mSpace / spanCount;
        // Positions in the first row (below spanCount) get no top gap.
        outRect.top = position >= spanCount ? mSpace : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) return;
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include this decoration's offsets and the child's margins, so
            // what lies outside the child is the gap to paint.
            manager.getDecoratedBoundsWithMargins(child, bounds);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The decorated area around the child, minus the child itself, is the gap.
            c.drawRect(bounds.left, bounds.top, bounds.right, top, mPaint);
            c.drawRect(bounds.left, bottom, bounds.right, bounds.bottom, mPaint);
            // The side strips run only from the child's top to its bottom, so the corners already
            // covered by the top and bottom strips are not painted twice.
            c.drawRect(bounds.left, top, left, bottom, mPaint);
            c.drawRect(right, top, bounds.right, bottom, mPaint);
        }
    }
}
