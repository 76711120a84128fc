/*
 * Its run does nothing, for use wherever a Runnable is required.
 */
package com.fenleren.batmessage.activity.video

/**
 * 没数据时的runnable
 *
 */
class ResNoDataRunnable : Runnable {
    override fun run() {
        // 不做任何处理
    }
}
