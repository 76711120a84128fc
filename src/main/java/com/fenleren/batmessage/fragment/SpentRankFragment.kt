/*
 * Shows a spending ranking of users for a day, week or month period, requested through
 * TcpRequestHelper and delivered back through the MsgService listener callbacks. Picking a tab in
 * selectTable stores the tab and raises isRequest before sending the request. ResWithData then
 * renders only the response matching that tab, on the UI thread. conversionData rebuilds the
 * screen from the response: the first three entries fill fixed header slots, the rest go into
 * mDataList behind RankViewAdapter, and the current user's own rank and amount fill a separate
 * row. Taps start a video call, join or pay for a live room, follow a user or open a profile. The
 * listener is registered in onCreateView and removed in onDestroyView, and the first request is
 * sent from onActivityCreated because selectTable needs the inflated view.
 */
package com.fenleren.batmessage.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Account
import com.airbnb.lottie.LottieAnimationView
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.RankClickListener
import com.fenleren.batmessage.activity.ModelDetailActivity
import com.fenleren.batmessage.adapter.RankViewAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.bean.RankBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.utils.msgutils.TranslateUtils
import com.fenleren.batmessage.view.PayLiveRoomDialog

/**
 * Implements MsgService.ResDataListener so MsgService can push rank responses to this fragment
 * under the TAG key; only ResWithData does any work.
 */
class SpentRankFragment : BaseFragment(),
    MsgService.ResDataListener {

    /**
     * Holds only entries ranked fourth and below, since ranks one to three go to the header slots.
     * The same list object is handed to RankViewAdapter, and conversionData clears and refills it
     * in place before the adapter is refreshed.
     */
    private var mDataList : ArrayList<RankBean> = arrayListOf()
    private var page = 0
    private var rankViewAdapter: RankViewAdapter? = null
    /**
     * True from the moment selectTable sends a request until the first matching response is
     * rendered. While it is false, ResWithData drops every response, so repeated responses for the
     * same period after the first are ignored.
     */
    private var isRequest = false
    /**
     * 0 is day, 1 is week, 2 is month, matching the tab indices that selectTable receives;
     * conversionData uses this value plus one as its type.
     */
    private var selectedTab = 0
    /**
     * Rank and amount of the signed-in user shown in the own row. They reset to "-" and "0" on
     * every response and stay that way when the user's uid is not in the returned list.
     */
    private var myNum = "-"
    private var mySpent = "0"

    /**
     * Registering the listener before any request exists is harmless: isRequest stays false until
     * selectTable runs, so early responses are dropped.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_spent_rank, container, false)
        LogUtil.d(TAG , "onCreateView is start")
        MsgService.setDataListener(this, TAG)
        return view
    }

    companion object {
        /**
         * Key under which this fragment registers with MsgService and unregisters from it; it is
         * also the log tag.
         */
        const val TAG = "SpentRankFragment"
        @JvmStatic
        fun newInstance() = SpentRankFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    /**
     * initAdapter must run first, because it wires the RecyclerView and creates the adapter that
     * conversionData refreshes. selectTable(0) then marks the day tab and sends the first request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        selectTable(0)
        // The connectivity check runs 1000 ms later on the application's delay handler. The
        // isAdded guard stops initDate from reading resources after the fragment has been detached
        // in the meantime.
        Iapplication.getInstance().getDelyHander().postDelayed({
            if (isAdded) initDate()
        },1000)
    }

    /**
     * Clearing isRequest means a response that arrives after the view is gone is dropped instead
     * of reaching conversionData, whose requireView calls need a live view. The listener is
     * removed under the same TAG it was registered with.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isRequest = false
        MsgService.closeListener(TAG, this)
    }

    /**
     * These base-class hooks are left empty; the layout is inflated in onCreateView and populated
     * in onActivityCreated.
     */
    override fun initView(): View? { return null }
    override fun initData(): View? { return null }
    override fun injectIn(appComponent: AppComponent?) {}

    /**
     * Sets up the vertical list over mDataList, routes the adapter's three row callbacks and binds
     * the day, week and month tabs to selectTable indices 0, 1 and 2.
     */
    private fun initAdapter(){
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).layoutManager = linearLayoutManager
        rankViewAdapter = RankViewAdapter(R.layout.rank_view_item_view,mDataList,activity,activity)
        if (rankViewAdapter != null) {
            rankViewAdapter!!.setOnUserClickListener(object : RankViewAdapter.OnUserClickListener {
                // A row tap starts a video call with the same arguments the header video button
                // uses in setTopData.
                override fun userOnclick(data: RankBean) {
                    RtcEngineManager.getRtcEngineManager().apply {
                        setContext(activity)
                        startCallVideo(data.uid,data.name,data.avatar,3,0,data.frame,true,1,data.avatar)
                    }
                }

                override fun joinOnclick(data: RankBean) {
                    // Joining goes through intoLiveRoom, so the call-in-progress check and the
                    // private-room payment step also apply to list rows.
                    intoLiveRoom(data)
                }

                override fun addOnclick(data: RankBean) {
                    // toFollow updates only the adapter's rows; header slots handle following in
                    // setTopData.
                    toFollow(data.uid)
                }

            })
        }
        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).adapter = rankViewAdapter
        requireView().findViewById<TextView>(R.id.one_day_tv).setOnClickListener {
            selectTable(0)
        }
        requireView().findViewById<TextView>(R.id.one_week_tv).setOnClickListener {
            selectTable(1)
        }
        requireView().findViewById<TextView>(R.id.one_month_tv).setOnClickListener {
            selectTable(2)
        }
        // With nested scrolling disabled the list does not pass its scroll to an enclosing
        // scrolling parent, and it cannot take focus.
        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).isFocusable = false
    }

    /**
     * Reports the tap to the rank click listener from UiChangeControlUtils, then acts on cardType
     * as set by conversionData. 1 is a room that is not private and is joined directly; 2 is a
     * private room and goes through the payment dialog; any other value does nothing. Both
     * branches do nothing while LiveRtcEngineManager or RtcEngineManager reports a video call in
     * progress.
     */
    private fun intoLiveRoom(data: RankBean) {
        UiChangeControlUtils.getRankClickListener()!!.click(data)
        when (data.cardType) {
            1 -> {
                if (!LiveRtcEngineManager.getInstance().isCallVideo() && !RtcEngineManager.getRtcEngineManager().isCallVideo()) {
                    // Passes the room id and secret taken from the rank entry; the boolean
                    // argument is true only when cardType equals BatCardViewBean.PAYMENT_LIVE.
                    TcpRequestHelper.getInstance().joinLiveRoom(
                        data.uid,
                        data.cardType == BatCardViewBean.PAYMENT_LIVE,
                        data.price,
                        data.roomId,
                        data.secret)
                }
            }
            2 -> {
                if (!LiveRtcEngineManager.getInstance().isCallVideo() && !RtcEngineManager.getRtcEngineManager().isCallVideo()){
                    // Copies the rank entry into the BatCardViewBean type that PayLiveRoomDialog
                    // and startPayTips work with.
                    val item = BatCardViewBean()
                    item.uid = data.uid
                    item.price = data.price
                    item.roomId = data.roomId
                    item.name = data.name
                    item.price = data.price
                    item.avatar = data.avatar
                    item.cardType = data.cardType
                    startPayTips(item)
                }
            }
            else -> {}
        }
    }

    /**
     * Only checks connectivity. It logs when a network is present and otherwise shows the
     * no_network toast; the rank requests themselves are sent by selectTable.
     */
    private fun initDate() {
        if(NetworkUtils.isConnected()){
            LogUtil.d(TAG,"network is ok, load server data")
        }else{
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    /**
     * Errors and empty responses are ignored. In that case isRequest stays true and the previously
     * rendered ranking stays on screen.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {}
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {}
    /**
     * The state string selects the period, and rendering is posted with ThreadUtils.runOnUiThread
     * because conversionData changes views.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG,"CRC_GET_COVER_ACK")

        ThreadUtils.runOnUiThread {
            when(state){
                "a8000071" ->{
                    // After a tab is picked, only the ack of its period is rendered and clears the
                    // flag. Acks of other periods are ignored.
                    if (isRequest && selectedTab == 1){
                        // With type 2, conversionData reads data as a WeekConsumeRank. For
                        // example, tapping the week tab sets selectedTab to 1, so a day response
                        // that arrives afterwards fails the check at the day branch and is
                        // skipped.
                        conversionData(2,data)
                        isRequest = false
                    }
                }
                "a800006f" ->{
                    if (isRequest && selectedTab == 0){
                        // Type 1 makes conversionData read data as a DayConsumeRank.
                        conversionData(1,data)
                        isRequest = false
                    }
                }
                "a8000073" ->{
                    if (isRequest && selectedTab == 2){
                        // Type 3 makes conversionData read data as a MonthConsumeRank.
                        conversionData(3,data)
                        isRequest = false
                    }
                }
            }
        }
    }

    /**
     * Resets the screen, then rebuilds it from one response. type 1, 2 and 3 cast data to the day,
     * week or month message; a type with no branch leaves the screen reset. Ranks come only from
     * list order: rank = index + 1. The three header slots are hidden with INVISIBLE rather than
     * GONE, so they keep their layout space; with two entries the third slot stays blank in place.
     * The own row and the adapter are refreshed at the end.
     */
    private fun conversionData(type: Int, data: Any?) {
        LogUtil.d(TAG, "conversionData type:$type")
        requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.first_ll).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.second_ll).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.third_ll).visibility = View.INVISIBLE
        // The adapter is given the emptied list right away, so old rows disappear even if the
        // response turns out to be empty.
        mDataList.clear()
        myNum = "-"
        mySpent = "0"
        rankViewAdapter?.replaceData(mDataList)
        when (type) {
            1 ->{
                // The cast must match the response type chosen in ResWithData; any other object
                // throws ClassCastException.
                val dayConsumeRank = data as Account.DayConsumeRank
                LogUtil.d(TAG, "conversionData spent:$dayConsumeRank")
                // An empty list leaves the header hidden and no rows, and the own row then shows
                // "-" and "0".
                if (dayConsumeRank.listList.size > 0){
                    LogUtil.d(TAG, "conversionData in")
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.VISIBLE
                    for ((index, info) in dayConsumeRank.listList.withIndex()) {
                        LogUtil.d(TAG, "info:$info")
                        // Matching is against the stored user uid. If the uid appears more than
                        // once, the last match sets the rank. For example, a match at index 4
                        // gives myNum "5".
                        if (info.uid == SPUserUtils.getInstance().uid){
                            myNum = (index+1).toString()
                            mySpent = info.diamonds.toInt().toString()
                        }
                        val rankBean = RankBean()
                        rankBean.avatar = info.avatar
                        rankBean.frame = info.avatarFrame
                        // isLive comes from hasRoom(), while the room fields below are copied for
                        // every entry; cardType is 2 only when the room is private.
                        rankBean.isLive = info.hasRoom()
                        rankBean.uid = info.uid
                        rankBean.name = info.nickname
                        rankBean.coin = info.diamonds.toInt().toString()
                        if (info.room.getPrivate()){
                            rankBean.cardType = 2
                        }else{
                            rankBean.cardType = 1
                        }
                        rankBean.price = info.room.price
                        rankBean.roomId = info.room.roomId
                        rankBean.createTime = info.room.creatTime
                        rankBean.secret = info.room.privateSecret
                        // Rank numbers keep counting from 1 across header and list, so the first
                        // list row carries rankNum 4.
                        rankBean.rankNum = index + 1
                        rankBean.isFollow = info.followed
                        rankBean.isDelete = info.deleted
                        rankBean.userType = info.userType
                        // Indices 0, 1 and 2 fill the first, second and third header slots; every
                        // later entry is appended to mDataList in order.
                        when(index){
                            0 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.first_ll),
                                    requireView().findViewById(R.id.first_avatar),
                                    requireView().findViewById(R.id.first_coin),
                                    requireView().findViewById(R.id.first_frame),
                                    requireView().findViewById(R.id.first_name),
                                    requireView().findViewById(R.id.first_bottom),
                                    requireView().findViewById(R.id.first_live_ing),
                                    rankBean)
                            }
                            1 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.second_ll),
                                    requireView().findViewById(R.id.second_avatar),
                                    requireView().findViewById(R.id.second_coin),
                                    requireView().findViewById(R.id.second_frame),
                                    requireView().findViewById(R.id.second_name),
                                    requireView().findViewById(R.id.second_bottom),
                                    requireView().findViewById(R.id.second_live_ing),
                                    rankBean)
                            }
                            2 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.third_ll),
                                    requireView().findViewById(R.id.third_avatar),
                                    requireView().findViewById(R.id.third_coin),
                                    requireView().findViewById(R.id.third_frame),
                                    requireView().findViewById(R.id.third_name),
                                    requireView().findViewById(R.id.third_bottom),
                                    requireView().findViewById(R.id.third_live_ing),
                                    rankBean)
                            }
                            else ->{
                                mDataList.add(rankBean)
                            }
                        }
                    }
                }else{
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
                }
            }
            2 ->{
                // Uses the same mapping as the day branch, read from the week message; ranks,
                // own-row matching and slot placement work identically.
                val weekConsumeRank = data as Account.WeekConsumeRank
                LogUtil.d(TAG, "conversionData weekConsumeRank:$weekConsumeRank")
                if (weekConsumeRank.listList.size > 0){
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.VISIBLE
                    for ((index, info) in weekConsumeRank.listList.withIndex()) {
                        if (info.uid == SPUserUtils.getInstance().uid){
                            myNum = (index+1).toString()
                            mySpent = info.diamonds.toInt().toString()
                        }
                        val rankBean = RankBean()
                        rankBean.avatar = info.avatar
                        rankBean.frame = info.avatarFrame
                        rankBean.isLive = info.hasRoom()
                        rankBean.uid = info.uid
                        rankBean.name = info.nickname
                        rankBean.coin = info.diamonds.toInt().toString()
                        if (info.room.getPrivate()){
                            rankBean.cardType = 2
                        }else{
                            rankBean.cardType = 1
                        }
                        rankBean.price = info.room.price
                        rankBean.roomId = info.room.roomId
                        rankBean.createTime = info.room.creatTime
                        rankBean.secret = info.room.privateSecret
                        rankBean.rankNum = index + 1
                        rankBean.isFollow = info.followed
                        rankBean.isDelete = info.deleted
                        rankBean.userType = info.userType
                        when(index){
                            0 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.first_ll),
                                    requireView().findViewById(R.id.first_avatar),
                                    requireView().findViewById(R.id.first_coin),
                                    requireView().findViewById(R.id.first_frame),
                                    requireView().findViewById(R.id.first_name),
                                    requireView().findViewById(R.id.first_bottom),
                                    requireView().findViewById(R.id.first_live_ing),
                                    rankBean)
                            }
                            1 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.second_ll),
                                    requireView().findViewById(R.id.second_avatar),
                                    requireView().findViewById(R.id.second_coin),
                                    requireView().findViewById(R.id.second_frame),
                                    requireView().findViewById(R.id.second_name),
                                    requireView().findViewById(R.id.second_bottom),
                                    requireView().findViewById(R.id.second_live_ing),
                                    rankBean)
                            }
                            2 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.third_ll),
                                    requireView().findViewById(R.id.third_avatar),
                                    requireView().findViewById(R.id.third_coin),
                                    requireView().findViewById(R.id.third_frame),
                                    requireView().findViewById(R.id.third_name),
                                    requireView().findViewById(R.id.third_bottom),
                                    requireView().findViewById(R.id.third_live_ing),
                                    rankBean)
                            }
                            else ->{
                                mDataList.add(rankBean)
                            }
                        }
                    }
                }else{
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
                }
            }
            3 ->{
                // Uses the same mapping as the day branch, read from the month message.
                val monthConsumeRank = data as Account.MonthConsumeRank
                LogUtil.d(TAG, "conversionData monthConsumeRank:$monthConsumeRank")
                if (monthConsumeRank.listList.size > 0){
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.VISIBLE
                    for ((index, info) in monthConsumeRank.listList.withIndex()) {
                        if (info.uid == SPUserUtils.getInstance().uid){
                            myNum = (index+1).toString()
                            mySpent = info.diamonds.toInt().toString()
                        }
                        val rankBean = RankBean()
                        rankBean.avatar = info.avatar
                        rankBean.frame = info.avatarFrame
                        rankBean.isLive = info.hasRoom()
                        rankBean.uid = info.uid
                        rankBean.name = info.nickname
                        rankBean.coin = info.diamonds.toInt().toString()
                        if (info.room.getPrivate()){
                            rankBean.cardType = 2
                        }else{
                            rankBean.cardType = 1
                        }
                        rankBean.price = info.room.price
                        rankBean.roomId = info.room.roomId
                        rankBean.createTime = info.room.creatTime
                        rankBean.secret = info.room.privateSecret
                        rankBean.rankNum = index + 1
                        rankBean.isFollow = info.followed
                        rankBean.isDelete = info.deleted
                        rankBean.userType = info.userType
                        when(index){
                            0 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.first_ll),
                                    requireView().findViewById(R.id.first_avatar),
                                    requireView().findViewById(R.id.first_coin),
                                    requireView().findViewById(R.id.first_frame),
                                    requireView().findViewById(R.id.first_name),
                                    requireView().findViewById(R.id.first_bottom),
                                    requireView().findViewById(R.id.first_live_ing),
                                    rankBean)
                            }
                            1 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.second_ll),
                                    requireView().findViewById(R.id.second_avatar),
                                    requireView().findViewById(R.id.second_coin),
                                    requireView().findViewById(R.id.second_frame),
                                    requireView().findViewById(R.id.second_name),
                                    requireView().findViewById(R.id.second_bottom),
                                    requireView().findViewById(R.id.second_live_ing),
                                    rankBean)
                            }
                            2 ->{
                                setTopData(requireView().findViewById<LinearLayout>(R.id.third_ll),
                                    requireView().findViewById(R.id.third_avatar),
                                    requireView().findViewById(R.id.third_coin),
                                    requireView().findViewById(R.id.third_frame),
                                    requireView().findViewById(R.id.third_name),
                                    requireView().findViewById(R.id.third_bottom),
                                    requireView().findViewById(R.id.third_live_ing),
                                    rankBean)
                            }
                            else ->{
                                mDataList.add(rankBean)
                            }
                        }
                    }
                }else{
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
                }
            }
        }
        // Must run after the loop so that myNum and mySpent reflect this response.
        showMyView()
        loadData()
    }

    /**
     * Refreshes the adapter after conversionData has refilled mDataList.
     */
    private fun loadData() {
        LogUtil.d(TAG, "loadData is start mDataList size:"+mDataList.size)
        page++
        rankViewAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows the payment dialog for a private room. On confirm, the stored coin balance, converted
     * to double, is compared with the room price. For example, a balance of 30 against a price of
     * 50 opens the billing dialog activity instead of joining. The dialog is dismissed on confirm
     * in both cases, and on cancel.
     */
    private fun startPayTips(item: BatCardViewBean){
        LogUtil.d(TAG,"startPayTips is start")
        val dialog = PayLiveRoomDialog(
            mActivity, false, item
        )
        dialog.show()
        dialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                //判断用户金币是否足够
                if (SPUserUtils.getInstance().coin.toDouble() >= item.price) {
                    //开始打开直播间
                    TcpRequestHelper.getInstance().joinLiveRoom(
                        item.uid,
                        item.cardType == BatCardViewBean.PAYMENT_LIVE,
                        item.price,
                        item.roomId,
                        item.secret)
                }
                else {
                    AppManager.getAppManager().simpleStartActivity(requireContext(),
                        Intent(requireContext(),GoogleBillingDialogActivity::class.java))
                }
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Restyles the three tabs so only the chosen one uses the selected colour and background. It
     * stores the tab and raises isRequest before sending, so a response is accepted as soon as it
     * arrives. Every call sends a new request, including a tap on the tab that is already
     * selected. The old ranking stays visible until the response is rendered. It needs the
     * inflated view, because requireView throws before onCreateView has returned a view.
     */
    fun selectTable(item:Int){
        selectedTab = item
        when(item){
            0 ->{
                requireView().findViewById<TextView>(R.id.one_day_tv).setTextColor(ContextCompat.getColor(context,R.color.color_FFA000))
                requireView().findViewById<TextView>(R.id.one_day_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_select)
                requireView().findViewById<TextView>(R.id.one_week_tv).setTextColor(ContextCompat.getColor(context,R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_week_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(context,R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_month_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                isRequest = true
                TcpRequestHelper.getInstance().requestConsumeRank(TcpRequestHelper.DAY)
            }
            1 ->{
                requireView().findViewById<TextView>(R.id.one_day_tv).setTextColor(ContextCompat.getColor(context,R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_day_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_week_tv).setTextColor(ContextCompat.getColor(context,R.color.color_FFA000))
                requireView().findViewById<TextView>(R.id.one_week_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_select)
                requireView().findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(context,R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_month_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                isRequest = true
                TcpRequestHelper.getInstance().requestConsumeRank(TcpRequestHelper.WEEK)
            }
            2 ->{
                requireView().findViewById<TextView>(R.id.one_day_tv).setTextColor(ContextCompat.getColor(context,R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_day_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_week_tv).setTextColor(ContextCompat.getColor(context,R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_week_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(context,R.color.color_FFA000))
                requireView().findViewById<TextView>(R.id.one_month_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_select)
                isRequest = true
                TcpRequestHelper.getInstance().requestConsumeRank(TcpRequestHelper.MONTH)
            }
        }
    }

    /**
     * Fills one of the reused header slots. Every click listener is set again on each response, so
     * a slot never keeps the behaviour of the user who held it before.
     */
    private fun setTopData(ll :LinearLayout,avatarIv :ImageView,coinTv :TextView,frameIv :ImageView,nameTv :TextView,bottomView :ImageView,liveIngView :LottieAnimationView, rankBean: RankBean){
        LogUtil.d(TAG, "setFirstData:$rankBean")
        ll.visibility = View.VISIBLE
        var avatar = rankBean.avatar
        // Avatars containing "bat-cover" are replaced by the URL that S3OSSHelper.getOssUrl
        // returns for them; any other value is loaded as it stands.
        if (avatar.contains("bat-cover")){
            avatar = downLoadAvatar(avatar)
        }
        Glide.with(context).load(avatar)
            .apply(RequestOptions.bitmapTransform(CircleCrop())).thumbnail(0.5f).error(R.mipmap.logo1).diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarIv)
        val frame = rankBean.frame
        // The frame is hidden when the frame string is null or empty.
        if (TextUtils.isEmpty(frame)){
            frameIv.visibility = View.INVISIBLE
        }else{
            frameIv.visibility = View.VISIBLE
            Glide.with(context).load(frame).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(frameIv)
        }
        nameTv.text = rankBean.name
        coinTv.text = rankBean.coin
        // For userType 3, a user who is not live gets a video-call button, and a live user gets
        // the animation, whose tap enters the room through intoLiveRoom. The animation's listener
        // is set in both cases, even when the view is hidden.
        if (rankBean.userType == 3){
            bottomView.setImageResource(R.mipmap.ranking_1_video)
            if (!rankBean.isLive){
                bottomView.visibility = View.VISIBLE
                bottomView.setOnClickListener {
                    RtcEngineManager.getRtcEngineManager().apply {
                        setContext(activity)
                        startCallVideo(rankBean.uid,rankBean.name,rankBean.avatar,3,0,rankBean.frame,true,1,rankBean.avatar)
                    }
                }
                liveIngView.visibility = View.GONE
            }else{
                bottomView.visibility = View.INVISIBLE
                liveIngView.visibility = View.VISIBLE
            }
            liveIngView.setOnClickListener {
                intoLiveRoom(rankBean)
            }
        }else{
            // For other user types, the follow button shows only when the entry is not followed
            // yet; a follow result hides it, whatever that result contains.
            liveIngView.visibility = View.GONE
            if (rankBean.isFollow){
                bottomView.visibility = View.INVISIBLE
            }else{
                bottomView.visibility = View.VISIBLE
                bottomView.setImageResource(R.mipmap.ranking_2_follow)
            }
            bottomView.setOnClickListener {
                TranslateUtils.toFollow(context,rankBean.uid.toString(),object :TranslateUtils.RequestResultListener{
                    override fun onResult(result: Any) {
                        bottomView.visibility = View.INVISIBLE
                    }
                })
            }
        }
        if (rankBean.isDelete){
            // Deleted users keep their name with the is_deleted text appended.
            nameTv.text = rankBean.name+resources.getString(R.string.is_deleted)
        }

        // The profile opens only for other users who are not deleted. For the user's own entry or
        // a deleted one, the bottom button is hidden, which overrides the visibility set above.
        // The empty listener replaces one left on the reused slot by an earlier response.
        if (SPUserUtils.getInstance().uid != rankBean.uid && !rankBean.isDelete){
            avatarIv.setOnClickListener {
                AppManager.getAppManager().simpleStartActivity(requireActivity(),Intent(requireActivity(), ModelDetailActivity::class.java).putExtra("modelUid",rankBean.uid))
            }
        }else{
            bottomView.visibility = View.INVISIBLE
            avatarIv.setOnClickListener {

            }
        }
    }

    /**
     * Passes the application's OSS client and the "bat-cover" name to S3OSSHelper.getOssUrl along
     * with the stored URL.
     */
    private fun downLoadAvatar(url: String):String {
        return S3OSSHelper.getInstance().getOssUrl(
            Iapplication.getInstance().ossClient,
            url, "bat-cover")
    }

    @SuppressLint("NotifyDataSetChanged")
    fun toFollow(uid:Int){
        TranslateUtils.toFollow(context,uid.toString(),object :TranslateUtils.RequestResultListener{
            override fun onResult(result: Any) {
                val data = rankViewAdapter?.data as ArrayList<RankBean>
                for (item in data) {
                    if (item.uid == uid) {
                        item.isFollow = true
                        break
                    }
                }
                rankViewAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Fills the own row from stored user data. The avatar is resolved the same way as in
     * setTopData, the frame is drawn from plusCircle only when level is not 0, and the rank and
     * amount come from the values conversionData just computed.
     */
    private fun showMyView() {
        var avatar = SPUserUtils.getInstance().avatar
        if (avatar.contains("bat-cover")){
            avatar = downLoadAvatar(avatar)
        }
        Glide.with(this).load(avatar)
            .apply(RequestOptions.bitmapTransform(CircleCrop())).thumbnail(0.5f).error(R.mipmap.logo1).diskCacheStrategy(DiskCacheStrategy.ALL).into(requireView().findViewById(R.id.avatar_my))
        val level = SPUserUtils.getInstance().level
        val frame = SPUserUtils.getInstance().plusCircle
        if (level == 0){
            requireView().findViewById<ImageView>(R.id.frame_my).visibility = View.INVISIBLE
        }else{
            requireView().findViewById<ImageView>(R.id.frame_my).visibility = View.VISIBLE
            Glide.with(this).load(frame).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(requireView().findViewById(R.id.frame_my))
        }
        requireView().findViewById<TextView>(R.id.name_my).text = SPUserUtils.getInstance().nickName
        requireView().findViewById<TextView>(R.id.rank_number_my).text = myNum
        requireView().findViewById<TextView>(R.id.coin_my).text = mySpent
    }
}
