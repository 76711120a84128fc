package com.fenleren.batmessage.fragment

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.TimerTask

/**
 * Pull-to-refresh and load-more of the host cards list ([CardHostFragment]).
 *
 * A refresh starts again from page 0 with empty lists; a load-more asks for the fragment's next
 * page (its `page`, which the fragment advances after each answer) and converts only that page's
 * hosts, which the fragment appends to the cards. The fragment ends the indicator when the answer
 * comes; if none comes within [TIMEOUT_MS], [RefreshTask] / [LoadMoreTask] end it.
 */
class RefreshLoadMoreListener(val fragment: CardHostFragment) : OnRefreshLoadMoreListener {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun onRefresh(refreshLayout: RefreshLayout) {
        fragment.mDownRefresh = true
        fragment.page = 0
        fragment.onlineList.clear()
        fragment.mDataList.clear()
        fragment.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.notifyDataSetChanged()
        // Set before sending, or the fragment ignores the answer.
        fragment.isRequest = true
        TcpRequestHelper.getInstance().getHotModelList(fragment.page)
        scheduleTimeout(RefreshTask(this))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        fragment.mDownRefresh = false
        // The cards already shown stay; only the coming page is converted and appended.
        fragment.onlineList.clear()
        fragment.isRequest = true
        TcpRequestHelper.getInstance().getHotModelList(fragment.page)
        scheduleTimeout(LoadMoreTask(this))
    }

    /** Runs the task after the time-out, on the main thread, while the fragment still has its view. */
    private fun scheduleTimeout(task: TimerTask) {
        pending?.let { handler.removeCallbacks(it) }
        val runnable = Runnable {
            pending = null
            if (fragment.isAdded && fragment.view != null) {
                task.run()
            }
        }
        pending = runnable
        handler.postDelayed(runnable, TIMEOUT_MS)
    }

    companion object {
        /** Longest wait for an answer before the indicator is ended anyway. */
        const val TIMEOUT_MS = 20_000L
    }
}
