/*
 * Callback contract whose jump method receives a boolean isNeedMatch flag.
 */
package com.fenleren.batlibrary.utils.inter

interface CallPageListener {
    fun jump(isNeedMatch: Boolean)
}
