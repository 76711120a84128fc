/*
 * Holds two mutable lists shared across the process and small view and theme helpers. Both level
 * setters hide the image whatever level is passed.
 */
package com.fenleren.batmessage.utils

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.bean.OtherUserBean

object ThemeUtils {

    var recommendList: ArrayList<OtherUserBean> = ArrayList()
    var roomPriceList: List<Int> = ArrayList()


    /**
     * resolveAttribute is called with resolveRefs set to true, so a reference is followed to its
     * final value.
     */
    fun getTypedValue(theme: Resources.Theme, attr: Int): TypedValue {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return value
    }

    /**
     * 隐藏等级图标
     */
    fun setLevelList(view: ImageView, level: Int) {
        view.visibility = View.GONE
    }

    fun setLevelNumber(
        view: ImageView, level: Int
    ) {
        LogUtil.d("ThemeUtils", "setLevelNumber level:$level")
        view.visibility = View.GONE
    }
}
