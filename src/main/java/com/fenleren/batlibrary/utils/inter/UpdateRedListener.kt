/*
 * Callback contract keyed by index: changeRed passes a visibility flag, and updateRed passes a
 * count.
 */
package com.fenleren.batlibrary.utils.inter

interface UpdateRedListener {
    fun changeRed(index: Int, isShow: Boolean)

    fun updateRed(index: Int, count: Int)
}
