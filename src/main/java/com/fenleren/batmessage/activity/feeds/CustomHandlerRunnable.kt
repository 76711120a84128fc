/*
 * When run, sends empty message 0 to the activity's customHandler, which must be non-null.
 */
package com.fenleren.batmessage.activity.feeds

class CustomHandlerRunnable(private val activity: FeedsDetailActivity) : Runnable{
    override fun run() {
        activity.customHandler!!.sendEmptyMessage(0)
    }
}
