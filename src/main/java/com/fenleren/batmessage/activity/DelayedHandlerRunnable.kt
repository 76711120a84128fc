/*
 * Does nothing once the activity is finishing or destroyed; otherwise it gives the activity a new
 * Handler and schedules activity.runnable after activity.time milliseconds.
 */
package com.fenleren.batmessage.activity

import android.os.Handler

class DelayedHandlerRunnable(private val activity: AgoraVideoChatActivity) : Runnable{
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.handler = Handler()
        activity.handler?.postDelayed(activity.runnable, activity.time)
    }
}
