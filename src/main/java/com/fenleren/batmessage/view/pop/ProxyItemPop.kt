/*
 * Shows a two-row menu for a proxy list item, with a details row and a delete row, from
 * proxy_item_pop_layout. init builds everything: it inflates and measures the content, sets focus
 * and outside-tap dismissal, and attaches click handlers. Each handler sends its PopMode to the
 * listener and then closes the menu. The show and showLocation calls open it only while it is
 * hidden.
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
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.batmessage.R

@SuppressLint("InflateParams")
class ProxyItemPop(
    private val activity: Activity
) : PopupWindow() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private var tvSeeDetails : TextView? = null
    private var tvDelete : TextView? = null

    private var listener: OnPopListener? = null

    private var mWidth: Int = 0
    private var mHeight: Int = 0

    init {
        // Inflated with no parent, so root layout params are dropped and the WRAP_CONTENT size set
        // below governs.
        val view = inflater.inflate(R.layout.proxy_item_pop_layout, null)
        tvSeeDetails = view.findViewById(R.id.tv_see_proxy_details)
        tvDelete = view.findViewById(R.id.tv_delete_proxy)

        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        view?.measure(0, 0)

        mWidth = view.measuredWidth
        mHeight = view.measuredHeight

        // Focus routes the back key to the popup, and outside taps close it.
        isFocusable = true
        isOutsideTouchable = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.elevation = 10f
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)))
        }

        this.contentView = view

        // The listener hears the choice before the dismiss runs; with no listener, a tap only
        // closes the menu.
        tvSeeDetails?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.SEE_DETAILS)
                }
                dismissPop()
            }
        })

        tvDelete?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.DELETE_PROXY_ITEM)
                }
                dismissPop()
            }
        })
    }

    /**
     * SEE_DETAILS comes from tv_see_proxy_details and DELETE_PROXY_ITEM from tv_delete_proxy.
     */
    enum class PopMode{
        SEE_DETAILS,
        DELETE_PROXY_ITEM
    }
    interface OnPopListener{
        fun onPop(mode : PopMode)
    }

    fun setOnPopListener(listener: OnPopListener) {
        this.listener = listener
    }

    /**
     * For example, 0.4f sets the window alpha to 0.4 and adds FLAG_DIM_BEHIND, while 1f clears the
     * flag.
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
     * Every show variant checks isShow first, so a call while the menu is visible is ignored.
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
     * Closes only a visible menu, so the click handlers can call it unconditionally.
     */
    fun dismissPop() {
        if (isShow())
            dismiss()
    }

    private fun isShow(): Boolean {
        return this.isShowing
    }

}
