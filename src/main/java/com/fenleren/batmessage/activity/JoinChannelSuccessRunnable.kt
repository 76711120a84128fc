/*
 * After a channel join succeeds, starts the RTC services for the activity's roomId and turns on
 * video calling. After 200 ms on the application's delay handler, it runs DelayedHandlerRunnable,
 * which schedules the activity's runnable.
 */
package com.fenleren.batmessage.activity

import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.service.RtcEngineManager

class JoinChannelSuccessRunnable(private val activity: AgoraVideoChatActivity) : Runnable{

    override fun run() {
        //start service
        RtcEngineManager.getRtcEngineManager().startServices(activity.roomId)
        //video
        RtcEngineManager.getRtcEngineManager().setCallVideo(true)
        Iapplication.getInstance().delyHander.postDelayed(
            DelayedHandlerRunnable(activity), 200)
    }
}
