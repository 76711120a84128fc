package com.fenleren.batmessage.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing of a grid of store items: `space` pixels between columns and rows and at the
 * outer edges. Each item's span comes from the lookup, the column count from the grid's
 * GridLayoutManager.
 */
open class PostItemDecoration(
    private val space: Int,
    private val lookup: GridLayoutManager.SpanSizeLookup
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val manager = parent.layoutManager as? GridLayoutManager
        val spanCount = manager?.spanCount ?: 1
        val spanSize = lookup.getSpanSize(position)
        val column = lookup.getSpanIndex(position, spanCount)
        val row = lookup.getSpanGroupIndex(position, spanCount)
        // Each column gives up the same share of the gaps, so all cells keep one width.
        outRect.left = space - column * space / spanCount
        outRect.right = (column + spanSize) * space / spanCount
        outRect.top = if (row == 0) space else 0
        outRect.bottom = space
    }
}
