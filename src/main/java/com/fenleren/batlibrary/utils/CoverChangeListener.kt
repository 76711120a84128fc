/*
 * Callback contract passing an integer type and a position on a data change.
 */
package com.fenleren.batlibrary.utils

interface CoverChangeListener {
    fun dataChange(type: Int, position: Int)
}
