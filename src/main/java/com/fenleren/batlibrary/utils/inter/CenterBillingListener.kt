/*
 * Callback contract reporting a boolean payment outcome through payResult.
 */
package com.fenleren.batlibrary.utils.inter

interface CenterBillingListener {
    fun payResult(isPay: Boolean)
}
