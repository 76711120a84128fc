/*
 * Callback contract handing an AgoraBean to implementers through toCallLive.
 */
package com.fenleren.batmessage

import com.fenleren.agora.AgoraBean

interface CallToLiveListener {
    fun toCallLive(agoraBean: AgoraBean)
}
