/*
 * Timer task that ends the pending refresh or load-more on the listener's fragment.
 */
package com.fenleren.batmessage.fragment

import java.util.TimerTask

class LoadMoreTask (// 加载更多
    private val listener: RefreshLoadMoreListener
) : TimerTask() {
    override fun run() {
        listener.fragment.completeRefreshOrLoadMore()
    }

}
