/*
 * Callback contract in which haveFace receives Agora face position info and noFace takes no
 * arguments.
 */
package com.fenleren.batmessage

import io.agora.rtc.IRtcEngineEventHandler

interface FacePositionListener {
    fun haveFace(agoraFacePositionInfo: IRtcEngineEventHandler.AgoraFacePositionInfo)
    fun noFace()
}
