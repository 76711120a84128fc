/*
 * Timer task that, when run, tells the listener's fragment to finish its refresh or load-more.
 */
package com.fenleren.batmessage.fragment

import java.util.TimerTask

class RefreshTask(// 刷新
    private val listener: RefreshLoadMoreListener
) : TimerTask() {
    override fun run() {
        //结束刷新
        listener.fragment.completeRefreshOrLoadMore()
    }

}
