package com.fenleren.batmessage.fragment

import com.blankj.utilcode.util.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.utils.TcpRequestHelper
import java.util.Timer

/**
 * Pull-to-refresh and load-more of the hosts' card list (CardHostFragment). A refresh empties the
 * lists and asks for page 0 again; load-more asks for the fragment's next page. The reply
 * ("a8000053") is handled by the fragment, which also ends the indicator; if no reply comes, a
 * RefreshTask / LoadMoreTask ends it after TIMEOUT_MS.
 */
class RefreshLoadMoreListener(val fragment: CardHostFragment) : OnRefreshLoadMoreListener {

    private var timer: Timer? = null

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.mDownRefresh = true
        if (!NetworkUtils.isConnected()) {
            fragment.completeRefreshOrLoadMore()
            return
        }
        fragment.page = 0
        fragment.onlineList.clear()
        fragment.mDataList.clear()
        fragment.pubRoomMap.clear()
        // Must be set before the request, or the fragment ignores the reply.
        fragment.isRequest = true
        LogUtil.d(TAG, "onRefresh::request page 0")
        TcpRequestHelper.getInstance().getHotModelList(fragment.page)
        schedule(RefreshTask(this))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.mDownRefresh = false
        if (!NetworkUtils.isConnected()) {
            fragment.completeRefreshOrLoadMore()
            return
        }
        fragment.isRequest = true
        LogUtil.d(TAG, "onLoadMore::request page " + fragment.page)
        TcpRequestHelper.getInstance().getHotModelList(fragment.page)
        schedule(LoadMoreTask(this))
    }

    private fun schedule(task: java.util.TimerTask) {
        timer?.cancel()
        val t = Timer("CardHostRefresh", true)
        t.schedule(task, TIMEOUT_MS)
        timer = t
    }

    companion object {
        private const val TAG = "RefreshLoadMoreListener"
        private const val TIMEOUT_MS = 20000L
    }
}
