/*
 * RecyclerView that can cap its own measured height. The two constructors that receive attributes
 * read the cap from the MaxHeightRecyclerView styleable; onMeasure then swaps the height spec for
 * an AT_MOST spec at that cap. With no cap set, it measures exactly like a plain RecyclerView.
 */
package com.fenleren.batmessage.billing.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenleren.batmessage.R

class MaxHeightRecyclerView : RecyclerView {
    private var mContext: Context? = null
    /**
     * Pixels; zero or negative means no cap.
     */
    private var mMaxHeight = 0

    /**
     * Code-only construction reads no attributes, so the cap stays 0 and no limit applies.
     */
    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        mContext = context
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // Takes the first attribute of the styleable; match_parent and wrap_content come back
        // negative and so leave the list uncapped.
        mMaxHeight = array.getLayoutDimension(0, mMaxHeight)
        array.recycle()
    }

    /**
     * With a cap of 400 px, content needing 250 px measures 250, while content needing 900 px
     * measures 400 and scrolls. The parent's height spec is not used in that case.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec,
            if (mMaxHeight > 0) View.MeasureSpec.makeMeasureSpec(mMaxHeight,
                View.MeasureSpec.AT_MOST) else heightSpec)
    }
}
