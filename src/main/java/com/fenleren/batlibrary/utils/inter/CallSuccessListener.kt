/*
 * Callback contract with one callSuccess notification method that takes no parameters.
 */
package com.fenleren.batlibrary.utils.inter

interface CallSuccessListener {
    fun callSuccess()
}
