/*
 * Callback contract passing a clicked BatCardViewBean through its click method.
 */
package com.fenleren.batmessage

import com.fenleren.batmessage.bean.BatCardViewBean

interface CardItemClickListener {
    fun click(bean: BatCardViewBean)
}
