/*
 * Shows a drop-down menu of five text rows inflated from general_pop_layout. Each row reports its
 * click to one OnPopListener as a PopMode value and then closes the popup. All setup happens in
 * init: it inflates and measures the content, sets the size and how the popup closes, then wires
 * the rows. Callers can set row labels and visibility with the per-row setters before or after
 * opening it. Every open and close method checks isShowing first, so calling one that matches the
 * current state does nothing.
 */
package com.fenleren.batmessage.view.pop

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.batmessage.R

/**
 * The layout is inflated with a null root, which drops the root's XML layout params, so the
 * popup's own WRAP_CONTENT width and height set its size.
 */
@SuppressLint("InflateParams")
class GeneralPop(
    private val activity: Activity
) : PopupWindow() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private var tvItemOne : TextView? = null
    private var tvItemTwo : TextView? = null
    private var tvItemThree : TextView? = null
    private var tvItemFour : TextView? = null
    private var tvItemFive : TextView? = null

    private var llPop : LinearLayout? = null
    /**
     * Single receiver for row clicks; while it is null, a click only closes the popup.
     */
    private var listener: OnPopListener? = null

    /**
     * Content size from the one measure pass in init; hiding or relabelling rows later does not
     * update these values.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0

    init {
        val view = inflater.inflate(R.layout.general_pop_layout, null)
        tvItemOne = view.findViewById(R.id.tv_item_one)
        tvItemTwo = view.findViewById(R.id.tv_item_two)
        tvItemThree = view.findViewById(R.id.tv_item_three)
        tvItemFour = view.findViewById(R.id.tv_item_four)
        tvItemFive = view.findViewById(R.id.tv_item_five)

        llPop = view.findViewById(R.id.ll_pop)

        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Passing 0 for both specs means UNSPECIFIED with size 0, so the view reports the size its
        // rows want with no parent limit.
        view?.measure(0, 0)

        mWidth = view.measuredWidth
        mHeight = view.measuredHeight

        // Focusable lets the popup take the back key and touches, and outside-touchable closes it
        // on a tap beyond its bounds.
        isFocusable = true
        isOutsideTouchable = true

        // Elevation exists only from Lollipop on. Before Marshmallow a popup closes on an outside
        // tap or the back key only with a background drawable, so those releases get a
        // transparent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.elevation = 10f
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)))
        }

        this.contentView = view

        // Every row notifies the listener first and dismisses second, so the listener runs while
        // the popup is still on screen.
        tvItemOne?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.ITEM_ONE)
                }
                dismissPop()
            }
        })

        tvItemTwo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.ITEM_TWO)
                }
                dismissPop()
            }
        })

        tvItemThree?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.ITEM_THREE)
                }
                dismissPop()
            }
        })

        tvItemFour?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.ITEM_FOUR)
                }
                dismissPop()
            }
        })

        tvItemFive?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.ITEM_FIVE)
                }
                dismissPop()
            }
        })
    }

    /**
     * One constant per row in layout order, from ITEM_ONE for tv_item_one to ITEM_FIVE for
     * tv_item_five.
     */
    enum class PopMode{
        ITEM_ONE,
        ITEM_TWO,
        ITEM_THREE,
        ITEM_FOUR,
        ITEM_FIVE
    }
    interface OnPopListener{
        fun onPop(mode : PopMode)
    }

    fun setOnPopListener(listener: OnPopListener) {
        this.listener = listener
    }

    /**
     * For example, 0.5f sets the window alpha to 0.5 and adds FLAG_DIM_BEHIND, while exactly 1f
     * clears the flag. Writing the attributes back to the window is what applies the change.
     */
    private fun setBackGround(alpha: Float) {
        val lp = activity.window.attributes
        lp.alpha = alpha
        if (alpha == 1f) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    /**
     * The show overloads and showLocation open the popup only when it is hidden, so a second tap
     * on the anchor changes nothing.
     */
    fun show(v: View) {
        if (!isShow())
            showAsDropDown(v)
    }

    fun show(v: View, xOffset: Int, yOffset: Int) {
        if (!isShow())
            showAsDropDown(v, xOffset, yOffset)
    }

    fun show(v: View, xOffset: Int, yOffset: Int, gravity: Int) {
        if (!isShow())
            showAsDropDown(v, xOffset, yOffset, gravity)
    }

    fun showLocation(v: View, gravity: Int, x: Int, y: Int) {
        if (!isShow())
            showAtLocation(v, gravity, x, y)
    }

    /**
     * Does nothing while hidden, so the row handlers can call it unconditionally.
     */
    fun dismissPop() {
        if (isShow())
            dismiss()
    }

    private fun isShow(): Boolean {
        return this.isShowing
    }

    private fun isEmpty(text : String) : Boolean = text.isEmpty() || text.isBlank()

    /**
     * GONE rather than INVISIBLE, so a hidden row leaves no gap.
     */
    fun showItemOne(isShow : Boolean) {
        tvItemOne?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Empty or whitespace-only text is ignored: setItemOneText("  ") keeps the current label.
     */
    fun setItemOneText(text : String) {
        if (isEmpty(text)) return
        tvItemOne?.text = text
    }

    fun showItemTwo(isShow : Boolean) {
        tvItemTwo?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemTwoText(text : String) {
        if (isEmpty(text)) return
        tvItemTwo?.text = text
    }

    fun showItemThree(isShow : Boolean) {
        tvItemThree?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemThreeText(text : String) {
        if (isEmpty(text)) return
        tvItemThree?.text = text
    }

    fun showItemFour(isShow : Boolean) {
        tvItemFour?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemFourText(text : String) {
        if (isEmpty(text)) return
        tvItemFour?.text = text
    }

    fun showItemFive(isShow : Boolean) {
        tvItemFive?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setItemFiveText(text : String) {
        if (isEmpty(text)) return
        tvItemFive?.text = text
    }

}
