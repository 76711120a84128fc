/*
 * Plays the open-gift Lottie animation each time the Timer fires, hopping to the UI thread because
 * TimerTask.run executes on the Timer's background thread.
 */
package com.fenleren.batmessage.activity.video

import com.airbnb.lottie.LottieAnimationView
import com.fenleren.batmessage.R
import java.util.TimerTask

/**
 * 定时在主线程播放开礼物动画
 */
class MatchVideoTimerTask(private val activity: MatchVideoActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(Runnable {
            val openGiftIv =
                activity.findViewById<LottieAnimationView>(R.id.open_gift_iv)
            openGiftIv.playAnimation()
        })
    }
}
