/*
 * Pages the comment list on the detail screen through the SmartRefresh layout. Both gestures call
 * getCommentList with the activity's postId, page, pageSize and timeTamp. They end the indicator
 * through completeRefreshOrLoadMore and pass the commentListReply to doData. mDownRefrsh records
 * which gesture started the request.
 */
package com.fenleren.batmessage.activity.feeds

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.data.utils.FeedUtils

import batprotobuf.Dynamic

class RefreshLoadMoreListener(private val activity: FeedsDetailActivity):OnRefreshLoadMoreListener{
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Schedules the indicator to finish after 20 * 1000 = 20,000 ms, capping how long it can
        // spin.
        refreshLayout.finishLoadMore(20 * 1000)
        activity.mDownRefrsh = false
        // Load more sends page and timeTamp as they stand; nothing in this method advances them.
        FeedUtils.getInstance().getCommentList(activity,activity.postId,activity.page,activity.pageSize,activity.timeTamp,object : FeedUtils.FeedLisenter {
            override fun Success(value: Any?) {
                activity.completeRefreshOrLoadMore()
                val reply = value as Dynamic.commentListReply
                activity.doData(reply)
            }

            override fun Error(code: Int, error: String?) {
                activity.toastShow(error)
                activity.completeRefreshOrLoadMore()
            }

        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshLayout.finishRefresh(20 * 1000)
        activity.mDownRefrsh = true
        // Resetting timeTamp to 0 and page to 1 restarts paging from the first page.
        activity.timeTamp = 0
        activity.page = 1
        FeedUtils.getInstance().getCommentList(activity,activity.postId,activity.page,activity.pageSize,activity.timeTamp,object : FeedUtils.FeedLisenter {
            override fun Success(value: Any?) {
                activity.completeRefreshOrLoadMore()
                // Old comments are cleared only once new data arrives, so a failed refresh leaves
                // them on screen.
                activity.list!!.clear()
                val reply = value as Dynamic.commentListReply
                activity.doData(reply)
            }

            override fun Error(code: Int, error: String?) {
                activity.toastShow(error)
                activity.completeRefreshOrLoadMore()
            }

        })
    }
}
