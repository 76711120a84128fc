/*
 * Callback contract passing a clicked RankBean through its click method.
 */
package com.fenleren.batmessage

import com.fenleren.batmessage.bean.RankBean

interface RankClickListener {
    fun click(bean: RankBean)
}
