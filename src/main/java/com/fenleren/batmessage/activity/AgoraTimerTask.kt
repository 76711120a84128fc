/*
 * A TimerTask that moves to the UI thread to start the gift animation.
 */
package com.fenleren.batmessage.activity

import java.util.TimerTask

class AgoraTimerTask(private val activity: AgoraVideoChatActivity): TimerTask() {
    override fun run() {
        activity.runOnUiThread(OpenGiftAnimationRunnable(activity))
    }
}
