/*
 * Callback for a long press on a list row, given the row's position and returning a Boolean.
 */
package com.fenleren.batmessage.rv

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(v: View, position: Int): Boolean
}
