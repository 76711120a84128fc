/*
 * Builds a titled card with up to six numbered slots, a top and a bottom row of three, plus a
 * "more" control, by inflating item_good_id into itself. The constructors run initViews, which
 * caches the slot containers and their text views, points all seven clickable views at one shared
 * listener, and applies the optional title text and color attributes. setGoodNum fills slots from
 * a list of numbers. A click reports the tapped slot as a GoodId, along with the text it shows, to
 * the listener set by setGoodIdItemListener. Slot text is read at click time, so it reflects the
 * most recent setGoodNum.
 */
package com.fenleren.batmessage.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.ThemeUtils

class GoodIdItemLayout : LinearLayout {
    private var gradeTv: TextView? = null
    private var more: LinearLayout? = null
    private var top1: LinearLayout? = null
    private var top2: LinearLayout? = null
    private var top3: LinearLayout? = null
    private var bottom1: LinearLayout? = null
    private var bottom2: LinearLayout? = null
    private var bottom3: LinearLayout? = null
    /**
     * Internal so code elsewhere in the module can read or change a slot's number directly; the
     * click handler sends whatever these hold when tapped.
     */
    internal var toptext1: TextView? = null
    internal var toptext2: TextView? = null
    internal var toptext3: TextView? = null
    internal var bottomtext1: TextView? = null
    internal var bottomtext2: TextView? = null
    internal var bottomtext3: TextView? = null
    /**
     * Null until set; while it is null every click is ignored.
     */
    internal var onGoodIdItemListener: OnGoodIdItemListener? = null
    /**
     * Assigned first in each constructor because initViews inflates and reads attributes through
     * it.
     */
    private lateinit var mContext: Context

    /**
     * This constructor inflates the layout without attributes, so the title color comes from the theme.
     */
    constructor(context: Context) : super(context) {
        mContext = context
        initViews(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initAttrs(attrs)

    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        mContext = context
        initAttrs(attrs)
    }

    /**
     * Each call inflates item_good_id and attaches it again, so it belongs only in construction.
     */
    fun initAttrs(attrs: AttributeSet) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(mContext)
        // attachToRoot is true, so the returned view is this layout itself and the lookups below
        // search its new children.
        val view = inflater.inflate(R.layout.item_good_id, this, true)
        gradeTv = view.findViewById(R.id.title_id_detail)
        more = view.findViewById(R.id.more)

        top1 = view.findViewById(R.id.top_1)
        top2 = view.findViewById(R.id.top_2)
        top3 = view.findViewById(R.id.top_3)
        bottom1 = view.findViewById(R.id.bottom_1)
        bottom2 = view.findViewById(R.id.bottom_2)
        bottom3 = view.findViewById(R.id.bottom_3)
        toptext1 = view.findViewById(R.id.top_text_1)
        toptext2 = view.findViewById(R.id.top_text_2)
        toptext3 = view.findViewById(R.id.top_text_3)
        bottomtext1 = view.findViewById(R.id.bottom_text_1)
        bottomtext2 = view.findViewById(R.id.bottom_text_2)
        bottomtext3 = view.findViewById(R.id.bottom_text_3)

        more?.setOnClickListener(onClickListener)
        top1?.setOnClickListener(onClickListener)
        top2?.setOnClickListener(onClickListener)
        top3?.setOnClickListener(onClickListener)
        bottom1?.setOnClickListener(onClickListener)
        bottom2?.setOnClickListener(onClickListener)
        bottom3?.setOnClickListener(onClickListener)

        // With null attrs, as from the one-argument constructor, neither attribute is present, so
        // the title text is set to null and the default color applies.
        val typeArray = mContext.obtainStyledAttributes(attrs, R.styleable.GoodIdItemLayout)
        typeArray?.let {
            val text = it.getString(R.styleable.GoodIdItemLayout_good_titleText)

            gradeTv?.text = text

            val theme: Resources.Theme = context.theme
            // Resolves the theme attribute to the color resource used as the default title color
            // when good_titleTextColor is not set.
            val typeIdNormal = ThemeUtils.getTypedValue(theme,R.attr.textColor000000_A6A6A6)

            val color = it.getColor(R.styleable.GoodIdItemLayout_good_titleTextColor,
                    ContextCompat.getColor(mContext,typeIdNormal.resourceId)
            )
            gradeTv?.setTextColor(color)
            // Releases the TypedArray; it is read only inside this block.
            it.recycle()
        }
    }

    fun setTitleText(text: String) {
        gradeTv?.text = text
    }

    /**
     * Kotlin runs property initializers before a secondary constructor's body, so this listener
     * already exists when initViews attaches it.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Maps the clicked view's id to its GoodId and sends that slot's current text; MORE
            // carries an empty string because it has no number.
            when (v!!.id) {
                R.id.top_1 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.TOP_1, toptext1?.text.toString())
                    }
                }
                R.id.top_2 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.TOP_2, toptext2?.text.toString())
                    }
                }
                R.id.top_3 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.TOP_3, toptext3?.text.toString())
                    }
                }
                R.id.bottom_1 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.BOTTOM_1, bottomtext1?.text.toString())
                    }
                }
                R.id.bottom_2 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.BOTTOM_2, bottomtext2?.text.toString())
                    }
                }
                R.id.bottom_3 -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.BOTTOM_3, bottomtext3?.text.toString())
                    }
                }
                R.id.more -> {
                    if (onGoodIdItemListener != null) {
                        onGoodIdItemListener?.onGoodId(GoodId.MORE, "")
                    }
                }
            }
        }
    }

    /**
     * 设置好名次列表，有几个名次显示几个
     */
    fun setGoodNum(numList: List<Int>) {
        // All slots are hidden first, so a later, shorter list shows only its own numbers.
        listOf(top1, top2, top3, bottom1, bottom2, bottom3).forEach { it?.visibility = View.GONE }
        // An empty list leaves every slot hidden. Index order fills top1 to top3 and then bottom1
        // to bottom3: for [5, 12, 30, 8] the top row shows 5, 12 and 30, bottom1 shows 8, and the
        // rest stay hidden. Entries past index 5 match no branch and are dropped.
        if (numList.size > 0) {
            numList.indices.forEach {
                when (it) {
                    0 -> {
                        top1?.visibility = View.VISIBLE
                        toptext1?.text = numList[it].toString()
                    }
                    1 -> {
                        top2?.visibility = View.VISIBLE
                        toptext2?.text = numList[it].toString()
                    }
                    2 -> {
                        top3?.visibility = View.VISIBLE
                        toptext3?.text = numList[it].toString()
                    }

                    3 -> {
                        bottom1?.visibility = View.VISIBLE
                        bottomtext1?.text = numList[it].toString()
                    }
                    4 -> {
                        bottom2?.visibility = View.VISIBLE
                        bottomtext2?.text = numList[it].toString()
                    }
                    5 -> {
                        bottom3?.visibility = View.VISIBLE
                        bottomtext3?.text = numList[it].toString()
                    }
                }
            }
        }
    }

    /**
     * Writes the same field as the internal property, so either route replaces the previous
     * listener.
     */
    fun setGoodIdItemListener(onGoodIdItemListener: OnGoodIdItemListener) {
        this.onGoodIdItemListener = onGoodIdItemListener
    }

    interface OnGoodIdItemListener {
        /**
         * titlePos names the slot; data is its displayed number as text, or empty for MORE.
         */
        fun onGoodId(titlePos: GoodId, data: String)
    }

    /**
     * One value per clickable view: MORE plus the six slots in reading order.
     */
    enum class GoodId {
        MORE, TOP_1, TOP_2, TOP_3, BOTTOM_1, BOTTOM_2, BOTTOM_3
    }
}
