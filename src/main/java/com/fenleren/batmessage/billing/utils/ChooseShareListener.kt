/*
 * Single-method callback receiving an integer share type; GameUtil keeps one registration.
 */
package com.fenleren.batmessage.billing.utils

interface ChooseShareListener {
    fun chooseResult(shareType: Int)
}
