package com.fenleren.batmessage.fragment

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The same even grid spacing for the backpack's item grid (see PostItemDecoration).
 */
class PostItemDecorations(space: Int, lookup: GridLayoutManager.SpanSizeLookup) :
    PostItemDecoration(space, lookup)
