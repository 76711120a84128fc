/*
 * Shows a two-column grid of host cards built from the server's model list, adding a live-room
 * card after each host whose uid matches a room in the same answer. onCreateView registers the
 * fragment with MsgService, then onActivityCreated binds the adapter to mDataList, and initRefresh
 * clears all state, sets isRequest and asks TcpRequestHelper for page 0. ResWithData takes the
 * answer on the UI thread, indexes rooms in pubRoomMap, merges the mod lists into onlineList and
 * passes them to conversionData, which appends cards and calls loadData to advance page and
 * redraw. A tap asks for a cover, joins a room or opens a pay dialog, chosen by the card's
 * cardType.
 */
package com.fenleren.batmessage.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Modstage.mod
import batprotobuf.Modstage.mod_list_with_redirect
import batprotobuf.Pubroom
import batprotobuf.Pubroom.PubRoom
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.blankj.utilcode.util.NetworkUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.BatCardViewAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.view.PayLiveRoomDialog

/**
 * A simple [Fragment] subclass.
 * Use the [CardHostFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CardHostFragment : BaseFragment(), MsgService.ResDataListener {

    /**
     * Built in initAdapter over mDataList itself, so anything appended to that list appears after
     * notifyDataSetChanged.
     */
    private var mBatCardViewAdapter: BatCardViewAdapter? = null

    /**
     * Chooses how completeRefreshOrLoadMore ends the gesture: true ends the pull-down refresh,
     * false ends load-more. Only initRefresh sets it in this class.
     */
    var mDownRefresh = false
    /**
     * Page number sent with getHotModelList; reset to 0 in initRefresh and raised by one in
     * loadData for each answer that yields cards.
     */
    var page: Int = 0

    /**
     * Adapter's backing list; each mod adds one plain card, plus one live card right after it if
     * it has a room, so size is at most twice the mod count.
     */
    var mDataList = ArrayList<BatCardViewBean>()
    /**
     * Rooms keyed by moderator uid; a second room with the same moderator replaces the first.
     */
    var pubRoomMap: HashMap<Int, Pubroom.PubRoom> = HashMap()
    /**
     * The mods of the latest answer; conversionData adds their cards to mDataList.
     */
    var onlineList = ArrayList<mod>()

    /**
     * Set just before a request goes out; ResWithData uses the answer's data only while it is true
     * and clears it afterwards, so one request is turned into cards at most once.
     */
    var isRequest = false
    companion object {
        /**
         * Also passed with this fragment to MsgService.setDataListener.
         */
        const val TAG = "CardHostFragment"

        @JvmStatic
        fun newInstance(): CardHostFragment {
            // The argument bundle stays empty; nothing in this class reads it.
            val fragment = CardHostFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Resolves the theme attribute through ThemeUtils and applies its resource id to the root;
     * requireView throws if the view is not yet created.
     */
    override fun initViewWithTheme() {
        super.initViewWithTheme()
        val theme = requireActivity().theme
        val typedValue = ThemeUtils.getTypedValue(theme, R.attr.backgroundWhite_202123)
        val rootView = requireView().findViewById<LinearLayout>(R.id.card_root)
        rootView.setBackgroundResource(typedValue.resourceId)
    }
    /**
     * initAdapter and initRefresh look views up with requireView, so this must follow
     * onCreateView. initDate runs one second later on the application's handler, and the isAdded
     * check skips it if the fragment was detached meanwhile.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initAdapter()
        initRefresh()
        Iapplication.getInstance().delyHander.postDelayed({

            if (isAdded) initDate()
        }, 1000)
    }
    /**
     * The listener is registered here, before initRefresh sends the first request in
     * onActivityCreated, so that answer can reach ResWithData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_card_host, container, false)
        LogUtil.d(TAG,  "onCreateView is start")

        MsgService.setDataListener(this,TAG)
        return view
    }
    private fun initAdapter(){
        val gridLayoutManager = GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = gridLayoutManager
        mBatCardViewAdapter = BatCardViewAdapter(R.layout.cardview_item_view,mDataList, activity, activity)
        // Any global card click listener is told first, then the branch follows cardType: 0 asks
        // for the host's cover, 1 joins the room at once, 2 shows the pay dialog first.
        mBatCardViewAdapter?.setOnItemClickListener { adapter, view, position ->
            val batCardViewBean = adapter.getItem(position) as BatCardViewBean
            val cardItemClickListener = UiChangeControlUtils.getCardItemClickListener()
            cardItemClickListener?.click(batCardViewBean)
            when (batCardViewBean.cardType) {
                0 -> {
                    TcpRequestHelper.getInstance().getCover(batCardViewBean.uid)
                }
                1 -> {
                    // Both live branches do nothing while either RTC manager reports a video call.
                    if (!LiveRtcEngineManager.getInstance().isCallVideo && !RtcEngineManager.getRtcEngineManager().isCallVideo){
                        TcpRequestHelper.getInstance().joinLiveRoom(batCardViewBean.uid, batCardViewBean.cardType == BatCardViewBean.PAYMENT_LIVE, batCardViewBean.price, batCardViewBean.roomId, batCardViewBean.secret)
                    }
                }
                2 -> {
                    //弹出支付提示
                    if (!LiveRtcEngineManager.getInstance().isCallVideo && !RtcEngineManager.getRtcEngineManager().isCallVideo){
                        startPayTips(batCardViewBean)
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mBatCardViewAdapter
        // The listener receives this fragment, so it can call back into it.
        requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh).setOnRefreshLoadMoreListener(RefreshLoadMoreListener(this))
        requireView().findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(RecyclerScrollListener())
    }


    /**
     * Only checks connectivity, logging or showing a toast; the first request was already sent by
     * initRefresh.
     */
    private fun initDate() {
        if (NetworkUtils.isConnected()){
            LogUtil.d(TAG, "network is ok, load server data")

        }else{
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    /**
     * Clears paging and all three collections before asking for page 0, so the next answer
     * rebuilds the grid from empty.
     */
    private fun initRefresh(){
        mDownRefresh = true
        page = 0
        onlineList.clear()
        mDataList.clear()
        pubRoomMap.clear()
        isRequest = true
        TcpRequestHelper.getInstance().getHotModelList(page)
    }

    /**
     * Called from ResWithData, Error and the two timer tasks; mDownRefresh picks finishRefresh or
     * finishLoadMore.
     */
    fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:" + mDownRefresh)
        if (requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh) != null){
            if (mDownRefresh){
                requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh).finishRefresh()
            }else{
                requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh).finishLoadMore()
            }
        }

    }

    /**
     * Moves to the UI thread because it changes the list and adapter. Answers with any state other
     * than the one compared below are dropped.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "CRC_GET_COVER_ACK")
        ThreadUtils.runOnUiThread {
            if (state == "a8000053") {
                // With no request pending the data is skipped, but isRequest is still cleared
                // below.
                if (isRequest) {
                    completeRefreshOrLoadMore()
                    // The cast is unchecked; other data under this state would throw
                    // ClassCastException.
                    val modListWithRedirect = data as mod_list_with_redirect
                    LogUtil.d(TAG, "loadData is online:$modListWithRedirect")
                    val modListList: List<mod> = modListWithRedirect.modListList
                    val redirectListList: List<mod> = modListWithRedirect.redirectListList
                    val userListList: List<mod> = modListWithRedirect.userListList
                    val pubroomListList: List<PubRoom> = modListWithRedirect.pubroomListList
                    // Rooms are indexed before any cards are built, since conversionData looks up
                    // each mod's uid here.
                    for (room in pubroomListList) {
                        pubRoomMap[room.moderator] = room
                    }
                    // Cards follow this order: mods, then redirects, then users.
                    onlineList.clear()
                    onlineList.addAll(modListList)
                    onlineList.addAll(redirectListList)
                    onlineList.addAll(userListList)
                    // An empty answer skips conversionData, so loadData is not reached and page
                    // does not advance.
                    if (!onlineList.isEmpty()) {
                        conversionData(onlineList)
                    }
                }
                isRequest = false
            }
        }
    }
    /**
     * Appends, never replaces, so clearing is left to initRefresh. Example: mods A and B with a
     * room only for B give cards A, B, B-live.
     */
    private fun conversionData(list: List<mod>) {
        if (!list.isEmpty()) {
            for (modBean in list) {
                var bean = BatCardViewBean()
                //卡片转换
                bean.uid = modBean.uid
                bean.cover = modBean.cover
                bean.name = modBean.name
                bean.price = modBean.price
                bean.gender = modBean.gender
                bean.avatar = modBean.avatar
                bean.country = modBean.country
                bean.status = modBean.status
                bean.birthday = modBean.birthday
                bean.avatar_frame = modBean.avatarFrame
                bean.type = 3
                bean.cate = modBean.ccoverType
                bean.coverUrl = modBean.ccover
                bean.level = modBean.rating
                bean.cardType = BatCardViewBean.CARD
                mDataList.add(bean)
                //直播卡片转换
                if (pubRoomMap[modBean.uid] != null) {
                    val liveBean = BatCardViewBean()
                    liveBean.uid = modBean.uid
                    liveBean.cover = modBean.cover
                    liveBean.name = modBean.name
                    liveBean.price = pubRoomMap[modBean.uid]!!.price
                    liveBean.gender = modBean.gender
                    liveBean.avatar = modBean.avatar
                    liveBean.country = modBean.country
                    liveBean.status = modBean.status
                    liveBean.birthday = modBean.birthday
                    liveBean.avatar_frame = modBean.avatarFrame
                    liveBean.type = 3
                    liveBean.cate = modBean.ccoverType
                    liveBean.coverUrl = modBean.ccover
                    liveBean.level = modBean.rating
                    // A private room becomes a PAYMENT_LIVE card carrying the room's secret for
                    // joinLiveRoom; an open one becomes FREE_LIVE.
                    if (pubRoomMap[modBean.uid]!!.private) {
                        liveBean.cardType = BatCardViewBean.PAYMENT_LIVE
                    } else {
                        liveBean.cardType = BatCardViewBean.FREE_LIVE
                    }
                    liveBean.roomId = pubRoomMap[modBean.uid]!!.roomId
                    liveBean.secret = pubRoomMap[modBean.uid]!!.privateSecret
                    liveBean.createTime = pubRoomMap[modBean.uid]!!.creatTime
                    mDataList.add(liveBean)
                }
            }
        }
        loadData()
    }
    //加载数据
    private fun loadData() {
        LogUtil.d(TAG, "loadData is start mDataList size:" + mDataList.size)
        // Advances once per built answer, not once per card.
        page++
        mBatCardViewAdapter?.notifyDataSetChanged()
    }

    /**
     * A no-data answer leaves the list, isRequest and the refresh state as they are.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // Ends the pending gesture on the UI thread; the list is kept and isRequest stays set.
        activity?.runOnUiThread { completeRefreshOrLoadMore() }

    }
    /**
     * Returns the local path if the cover image is already on disk; otherwise starts a transfer
     * and returns the remote path without the .png suffix. A lookup result of "default" gives an
     * empty string.
     */
    private fun downloadPictureFile(url: String): String {
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:$url")
        val downloadPath: String = S3OSSHelper.getInstance()
            .getOssUrl(Iapplication.getInstance().ossClient, url, "bat-cover")
        if ("default" == downloadPath) return ""
        val imagePath = "$downloadPath.png"
        val media =
            S3CommonHelper.getInstance().findLocalMediaFileByUrl(imagePath, 0, TAG)
        return if (media.exists()) media.path else {
            LogUtil.d(
                TAG,
                "downloadPictureFile::showView::to download"
            )
            val hashMap =
                Iapplication.getInstance().downLoadList
            // The shared downLoadList is checked by path, so a path already listed is not
            // downloaded again.
            if (!hashMap.containsKey(imagePath)) S3OSSHelper.getInstance()
                .downloadWithTransferUtility(
                    Iapplication.getInstance().ossClient,
                    imagePath,
                    hashMap,
                    0,
                    "bat-cover"
                ) else LogUtil.d(
                TAG,
                "downloadPictureFile::showView::load image download cancel by task is exist"
            )
            downloadPath
        }
    }
    /**
     * Same flow as downloadPictureFile for .mp4 files with media type 1; returns the remote path
     * when the file is not on disk.
     */
    private fun downloadVideoFile(url: String): String {
        LogUtil.d(TAG, "downloadFile is start urlPath:$url")
        val urlPath =
            S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, url, "bat-cover")
        if ("default" == urlPath) return ""
        val videoPath = "$urlPath.mp4"
        val media =
            S3CommonHelper.getInstance().findLocalMediaFileByUrl(videoPath, 1, TAG)
        if (media.exists()) return media.path
        val hashMap =
            Iapplication.getInstance().downLoadList
        if (!hashMap.containsKey(videoPath)) S3OSSHelper.getInstance()
            .downloadWithTransferUtility(
                Iapplication.getInstance().ossClient,
                videoPath,
                hashMap,
                1,
                "bat-cover"
            ) else LogUtil.d(
            TAG,
            "downloadFile::showView::load video download cancel by task is exist"
        )
        return urlPath
    }

    fun startRefresh(){
        // autoRefresh starts the layout's refresh gesture; what follows is handled by the listener
        // set in initAdapter.
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.store_refresh)
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * 开始支付提示弹框
     */
    private fun startPayTips(item: BatCardViewBean) {
        LogUtil.d(TAG, "startPayTips is start")
        val dialog = PayLiveRoomDialog(mActivity, false,item)
        dialog.show()
        dialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                val spUserUtils = SPUserUtils.getInstance()
                // Coins are compared as a double; a balance equal to the price is enough to join,
                // otherwise the billing screen opens. The dialog closes either way.
                if (spUserUtils.getCoin().toDouble() >= item.price) {
                    //金币足够，加入直播间
                    TcpRequestHelper.getInstance()
                        .joinLiveRoom(item.uid, item.cardType == BatCardViewBean.PAYMENT_LIVE, item.price, item.roomId, item.secret)
                } else {
                    AppManager.getAppManager().simpleStartActivity(context,Intent(context, GoogleBillingDialogActivity::class.java))
                }
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    override fun injectIn(appComponent: AppComponent?) {
    }

    /**
     * The view comes from onCreateView and data from onActivityCreated, so initView and initData
     * return null.
     */
    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }


}
