/*
 * Loads the hosts list page by page over the message service and shows one card for each live room
 * whose moderator is among the hosts, in a two-column grid with pull-down refresh and load-more.
 * request records which gesture started the load, sets page and isRequest, and sends
 * getHotModelList. The reply arrives through ResWithData, the listener registered in onCreateView
 * and removed in onDestroy. On the UI thread ResWithData rebuilds or extends dataList, advances
 * page and redraws. complete ends whichever gesture downRefresh names.
 */
package com.fenleren.batmessage.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Modstage.mod
import batprotobuf.Modstage.mod_list_with_redirect
import batprotobuf.Pubroom.PubRoom
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.blankj.utilcode.util.NetworkUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.BatCardViewAdapter
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.view.PayLiveRoomDialog

/**
 * The "live" tab of LiveMainFragment: only the hosts that are live now, one card per live room,
 * from the same hosts list as the cards tab (getHotModelList, answered under "a8000053"; a room
 * is matched to its host by the moderator's uid). A private room is a paid card (price asked
 * first, recharge when the coins are short), a public room a free one; tapping joins the room
 * unless a call is running.
 */
class LiveCardFragment : BaseFragment(), MsgService.ResDataListener {

    private var adapter: BatCardViewAdapter? = null
    private val dataList = ArrayList<BatCardViewBean>()
    /**
     * Page index sent with the next request. It is reset to 0 on refresh and increased after each
     * applied reply, so after the first page has loaded a load-more asks for page 1.
     */
    private var page = 0
    /**
     * True for a pull-down refresh and false for a load-more. It decides whether a reply replaces
     * the list and which finish call complete makes.
     */
    private var downRefresh = true
    /**
     * Set when a request is sent and cleared by the first reply that is applied. Host-list replies
     * that arrive while it is false are ignored.
     */
    private var isRequest = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_card_host, container, false)
        // Registered under TAG so that onDestroy removes the same listener.
        MsgService.setDataListener(this, TAG)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        adapter = BatCardViewAdapter(R.layout.cardview_item_view, dataList, activity, activity)
        adapter?.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as BatCardViewBean
            // While a call is running on either engine, taps do nothing.
            if (LiveRtcEngineManager.getInstance().isCallVideo || RtcEngineManager.getRtcEngineManager().isCallVideo) {
                return@setOnItemClickListener
            }
            if (bean.cardType == BatCardViewBean.PAYMENT_LIVE) {
                startPayTips(bean)
            } else {
                TcpRequestHelper.getInstance().joinLiveRoom(bean.uid, false, bean.price, bean.roomId, bean.secret)
            }
        }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(RecyclerScrollListener())
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                request(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                request(false)
            }
        })
        // autoRefresh fires onRefresh, so the first load also goes through request(true).
        if (NetworkUtils.isConnected()) {
            refresh.autoRefresh()
        } else {
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG, this)
    }

    private fun request(refresh: Boolean) {
        downRefresh = refresh
        // Without network the spinner stops at once, and page and isRequest are left unchanged.
        if (!NetworkUtils.isConnected()) {
            complete()
            return
        }
        if (refresh) {
            page = 0
        }
        isRequest = true
        TcpRequestHelper.getInstance().getHotModelList(page)
    }

    private fun complete() {
        // If the fragment's view is gone there is nothing to finish.
        val refresh = view?.findViewById<SmartRefreshLayout>(R.id.store_refresh) ?: return
        if (downRefresh) refresh.finishRefresh() else refresh.finishLoadMore()
    }

    private fun liveCard(host: mod, room: PubRoom): BatCardViewBean {
        val bean = BatCardViewBean()
        bean.uid = host.uid
        bean.cover = host.cover
        bean.name = host.name
        bean.gender = host.gender
        bean.avatar = host.avatar
        bean.country = host.country
        bean.status = host.status
        bean.birthday = host.birthday
        bean.avatar_frame = host.avatarFrame
        bean.type = 3
        bean.cate = host.ccoverType
        bean.coverUrl = host.ccover
        bean.level = host.rating
        bean.price = room.price
        // Private rooms become paid cards, and tapping one goes through startPayTips instead of
        // joining directly.
        bean.cardType = if (room.private) BatCardViewBean.PAYMENT_LIVE else BatCardViewBean.FREE_LIVE
        bean.roomId = room.roomId
        bean.secret = room.privateSecret
        bean.createTime = room.creatTime
        return bean
    }

    private fun startPayTips(item: BatCardViewBean) {
        val dialog = PayLiveRoomDialog(mActivity, false, item)
        dialog.show()
        dialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                // With 50 coins and a price of 60 the billing screen opens instead of joining; a
                // balance equal to the price joins.
                if (SPUserUtils.getInstance().getCoin().toDouble() >= item.price) {
                    TcpRequestHelper.getInstance().joinLiveRoom(item.uid, true, item.price, item.roomId, item.secret)
                } else {
                    AppManager.getAppManager().simpleStartActivity(context, Intent(context, GoogleBillingDialogActivity::class.java))
                }
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Replies of any other kind are dropped before switching threads.
        if (state != "a8000053") {
            return
        }
        ThreadUtils.runOnUiThread {
            // isRequest is checked and cleared on the UI thread, so the check and the clearing
            // cannot interleave with another reply handled there.
            if (!isRequest || data !is mod_list_with_redirect) {
                return@runOnUiThread
            }
            isRequest = false
            complete()
            val hosts = HashMap<Int, mod>()
            // On a duplicate uid the later list wins: a user entry replaces a redirect entry,
            // which replaces a mod entry.
            for (host in data.modListList + data.redirectListList + data.userListList) {
                hosts[host.uid] = host
            }
            if (downRefresh) {
                // The list is cleared only when the reply arrives, so the old cards stay on screen
                // while a refresh is running.
                dataList.clear()
            }
            for (room in data.pubroomListList) {
                // A room whose moderator is in none of the three lists gets no card.
                val host = hosts[room.moderator] ?: continue
                // A room already shown is skipped, so a page that overlaps earlier ones adds no
                // duplicate card.
                if (dataList.any { it.roomId == room.roomId }) {
                    continue
                }
                dataList.add(liveCard(host, room))
            }
            LogUtil.d(TAG, "ResWithData::live cards: " + dataList.size)
            // The page is advanced even when this reply added no card.
            page++
            adapter?.notifyDataSetChanged()
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // Any error stops the spinner, but isRequest stays set, so a later host-list reply is
        // still applied. If the activity is gone, nothing runs.
        activity?.runOnUiThread { complete() }
    }

    override fun injectIn(appComponent: AppComponent?) {
    }

    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    companion object {
        const val TAG = "LiveCardFragment"
    }
}
