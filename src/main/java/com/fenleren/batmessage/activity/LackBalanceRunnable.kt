/*
 * Sets the shared RtcEngineManager's lackBalance flag when the state matches one specific code;
 * any other state leaves it untouched.
 */
package com.fenleren.batmessage.activity

import com.fenleren.batmessage.service.RtcEngineManager

internal class LackBalanceRunnable internal constructor(private val state: String?) : Runnable {
    override fun run() {
        if (state == "a7778c8f") {
            RtcEngineManager.getRtcEngineManager().lackBalance = true
        }
    }
}
