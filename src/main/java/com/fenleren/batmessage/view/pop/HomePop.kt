/*
 * Shows the home drop-down menu from home_pop_layout, with five rows: group, broadcast, temp,
 * contact and scan. A tap on a row sends the matching PopMode to the registered OnPopListener and
 * then closes the menu. init inflates and measures the content, sets wrap-content size, focus and
 * outside-tap dismissal, and attaches the row handlers. The show variants anchor the menu below a
 * view or place it in a window, and they do nothing while it is already visible.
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

/**
 * The lint warning is suppressed because the layout is inflated without a parent, so the popup's
 * WRAP_CONTENT size applies instead of root XML params.
 */
@SuppressLint("InflateParams")
class HomePop(
    private val activity: Activity
) : PopupWindow() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private var tvGroup : TextView? = null
    private var tvBroadcast : TextView? = null
    private var tvTemp : TextView? = null
    private var tvContact : TextView? = null
    private var tvScan : TextView? = null

    /**
     * Set through setOnPopListener; a later call replaces the earlier listener.
     */
    private var listener: OnPopListener? = null

    private var mWidth: Int = 0
    private var mHeight: Int = 0

    init {
        val view = inflater.inflate(R.layout.home_pop_layout, null)
        tvGroup = view.findViewById(R.id.tv_group)
        tvBroadcast = view.findViewById(R.id.tv_broadcast)
        tvTemp = view.findViewById(R.id.tv_temp)
        tvContact = view.findViewById(R.id.tv_contact)
        tvScan = view.findViewById(R.id.tv_scan)

        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // An unconstrained measure, with 0 meaning UNSPECIFIED, gives the menu's natural size for
        // mWidth and mHeight.
        view?.measure(0, 0)

        mWidth = view.measuredWidth
        mHeight = view.measuredHeight

        // With focus the popup receives the back key, and outside touches close it.
        isFocusable = true
        isOutsideTouchable = true

        // Elevation is only available from Lollipop. Before Marshmallow a popup closes on an
        // outside tap or the back key only with a background, so those releases get a transparent
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.elevation = 10f
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)))
        }

        this.contentView = view

        // Each handler passes its row's mode to the listener, if one is set, and then closes the
        // menu, so the listener always sees the popup still showing.
        tvGroup?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.GROUP_MODE)
                }
                dismissPop()
            }
        })

        tvBroadcast?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.BROADCAST_MODE)
                }
                dismissPop()
            }
        })

        tvTemp?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.TEMP_MODE)
                }
                dismissPop()
            }
        })

        tvContact?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.CONTACT_MODE)
                }
                dismissPop()
            }
        })

        tvScan?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (listener != null){
                    listener?.onPop(PopMode.SCAN_MODE)
                }
                dismissPop()
            }
        })
    }

    /**
     * Maps to the rows in order: tv_group, tv_broadcast, tv_temp, tv_contact, tv_scan.
     */
    enum class PopMode{
        GROUP_MODE,
        BROADCAST_MODE,
        TEMP_MODE,
        CONTACT_MODE,
        SCAN_MODE
    }
    interface OnPopListener{
        fun onPop(mode : PopMode)
    }

    fun setOnPopListener(listener: OnPopListener) {
        this.listener = listener
    }

    /**
     * Any alpha other than exactly 1f dims the activity window behind; 1f restores it by clearing
     * the dim flag.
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
     * The isShow guard keeps repeated calls from reopening a menu that is already visible.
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

    /**
     * Places the menu at x/y offsets from the gravity edge of the window that holds v, instead of
     * below v.
     */
    fun showLocation(v: View, gravity: Int, x: Int, y: Int) {
        if (!isShow())
            showAtLocation(v, gravity, x, y)
    }

    /**
     * Safe to call when hidden; it closes the menu only if it is showing.
     */
    fun dismissPop() {
        if (isShow())
            dismiss()
    }

    private fun isShow(): Boolean {
        return this.isShowing
    }

}
