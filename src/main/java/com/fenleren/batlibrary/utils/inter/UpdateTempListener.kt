/*
 * Callback contract passing an integer count to implementers through updateTempItem.
 */
package com.fenleren.batlibrary.utils.inter

interface UpdateTempListener {
    fun updateTempItem(count: Int)
}
