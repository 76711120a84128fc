/*
 * Plays the Lottie animation in the activity's open_gift_iv view; it must run on the UI thread, as
 * AgoraTimerTask arranges.
 */
package com.fenleren.batmessage.activity

import com.airbnb.lottie.LottieAnimationView
import com.fenleren.batmessage.R

class OpenGiftAnimationRunnable(private val activity: AgoraVideoChatActivity) : Runnable{
    override fun run() {
        activity.findViewById<LottieAnimationView>(R.id.open_gift_iv).playAnimation()
    }
}
