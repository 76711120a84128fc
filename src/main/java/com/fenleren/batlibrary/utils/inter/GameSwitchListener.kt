/*
 * Callback contract with one switchChange notification method that takes no parameters.
 */
package com.fenleren.batlibrary.utils.inter

interface GameSwitchListener {
    fun switchChange()
}
