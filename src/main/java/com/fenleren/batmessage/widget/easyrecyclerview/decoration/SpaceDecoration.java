package com.fenleren.batmessage.widget.easyrecyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * Leaves {@code space} pixels between the items of a linear or grid list.
 * <ul>
 * <li>paddingEdgeSide: also leave the space on the two outer sides across the scroll direction
 * (left and right of a vertical list).</li>
 * <li>paddingStart: also leave the space before the first line.</li>
 * <li>paddingHeaderFooter: give header and footer rows of a {@link RecyclerArrayAdapter} the
 * space as well (otherwise they get none).</li>
 * </ul>
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private boolean paddingEdgeSide = true;
    private boolean paddingStart = true;
    private boolean paddingHeaderFooter = false;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    public void setPaddingEdgeSide(boolean paddingEdgeSide) {
        this.paddingEdgeSide = paddingEdgeSide;
    }

    public void setPaddingStart(boolean paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingHeaderFooter(boolean paddingHeaderFooter) {
        this.paddingHeaderFooter = paddingHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;

        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int headerCount = 0;
        int dataCount = adapter == null ? 0 : adapter.getItemCount();
        if (adapter instanceof RecyclerArrayAdapter) {
            headerCount = ((RecyclerArrayAdapter<?>) adapter).getHeaderCount();
            dataCount = ((RecyclerArrayAdapter<?>) adapter).getCount();
        }
        int dataPosition = position - headerCount;

        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int orientation = RecyclerView.VERTICAL;
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean firstLine;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            orientation = grid.getOrientation();
            spanCount = grid.getSpanCount();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.getSpanSize();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            firstLine = lookup.getSpanGroupIndex(position, spanCount)
                    == lookup.getSpanGroupIndex(headerCount, spanCount);
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            orientation = staggered.getOrientation();
            spanCount = staggered.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = lp.getSpanIndex();
            spanSize = lp.isFullSpan() ? spanCount : 1;
            firstLine = dataPosition < spanCount;
        } else {
            if (manager instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) manager).getOrientation();
            }
            firstLine = dataPosition == 0;
        }

        boolean headerOrFooter = dataPosition < 0 || dataPosition >= dataCount;
        if (headerOrFooter) {
            if (!paddingHeaderFooter) return;
            spanIndex = 0;
            spanSize = spanCount;
            firstLine = position == 0;
        }

        // Across the scroll direction: share the gaps so every cell keeps the same width.
        int before;
        int after;
        if (paddingEdgeSide) {
            before = space - spanIndex * space / spanCount;
            after = (spanIndex + spanSize) * space / spanCount;
        } else {
            before = spanIndex * space / spanCount;
            after = space - (spanIndex + spanSize) * space / spanCount;
        }
        // Along the scroll direction: a gap in front of every line but the first.
        int lead = (!firstLine || paddingStart) ? space : 0;

        if (orientation == RecyclerView.VERTICAL) {
            outRect.left = before;
            outRect.right = after;
            outRect.top = lead;
        } else {
            outRect.top = before;
            outRect.bottom = after;
            outRect.left = lead;
        }
    }
}
