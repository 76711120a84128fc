/*
 * Shows ranked user lists for day, week and month periods, with the top three in fixed slots and
 * the rest in a RecyclerView. Tapping a tab calls selectTable, which highlights it, sets isRequest
 * and selectedTab, and sends a rank request through TcpRequestHelper. MsgService delivers
 * responses to ResWithData, which renders only the response matching the selected tab through
 * conversionData. conversionData fills the slots through setTopData and the list through
 * mDataList, then refreshes the user's own row and the adapter. Clicks lead to a video call, a
 * follow, a profile screen, or joining a live room, directly or through a pay dialog.
 */
package com.fenleren.batmessage.fragment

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
 * Registers itself as a MsgService.ResDataListener so rank responses reach ResWithData. Every view
 * lookup goes through requireView, so any method that touches views must run between onCreateView
 * and onDestroyView.
 */
class GetRankFragment : BaseFragment(), MsgService.ResDataListener {

    /**
     * Incremented by loadData once per rendered response; starts at 0.
     */
    private var page = 0

    /**
     * Created in initAdapter during onActivityCreated, so it is null before then; later uses go
     * through ?. for that reason.
     */
    private var rankViewAdapter: RankViewAdapter? = null

    /**
     * Backing list handed to RankViewAdapter in initAdapter. conversionData clears it and refills
     * it with entries from fourth place onward, while the first three go to the fixed top slots.
     */
    private var mDataList: ArrayList<RankBean> = ArrayList()

    /**
     * Signed-in user's 1-based position, shown by showMyView. It stays "-" until a rendered list
     * contains the user's uid, and is only overwritten when that uid appears.
     */
    private var myNum = "-"

    /**
     * Signed-in user's beans value as text, shown by showMyView; like myNum it changes only when
     * the user's uid appears in a rendered list.
     */
    private var mySpent = "0"

    /**
     * Runs after onCreateView, so requireView in initAdapter and selectTable finds the inflated
     * layout. selectTable(0) highlights the day tab and sends its request at once. The network
     * check is posted one second later and skipped if the fragment is no longer added, since it
     * reads resources.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        selectTable(0)
        Iapplication.getInstance().delyHander.postDelayed({ if (isAdded) initDate() }, 1000)
    }

    override fun injectIn(appComponent: AppComponent?) {

    }

    /**
     * Returns null; the layout is inflated in onCreateView instead.
     */
    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    /**
     * Set true by selectTable just before each rank request. ResWithData renders a response only
     * while this is true and only for the tab's period (selectedTab), and then clears it.
     */
    private var isRequest = false
    /**
     * Index of the highlighted tab (0 day, 1 week, 2 month), set by selectTable before its request
     * goes out. ResWithData compares it with the response state, so a late response for another
     * tab is dropped.
     */
    private var selectedTab = 0

    companion object {
        const val TAG = "GetRankFragment"

        @JvmStatic
        fun newInstance(): GetRankFragment {
            val fragment = GetRankFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_get_rank, container, false)

        LogUtil.d(TAG, "onCreateView is start")

        // Registered under TAG; the same TAG and instance are passed to closeListener in
        // onDestroyView.
        MsgService.setDataListener(this, TAG)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared before unregistering so that a response already posted to the UI thread fails
        // its isRequest check and is not rendered; conversionData calls requireView, which throws
        // once the view is gone.
        isRequest = false
        MsgService.closeListener(TAG, this)
    }

    /**
     * Wires the list, its row callbacks and the three tab buttons. It must run once after the view
     * exists; a second call would build a new adapter and replace all these listeners.
     */
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).layoutManager =
            linearLayoutManager
        // The adapter is given mDataList itself, the same list conversionData later clears and
        // fills.
        rankViewAdapter =
            RankViewAdapter(R.layout.rank_view_item_view, mDataList, requireActivity(), requireActivity())
        // Row callbacks: the user button starts a video call, the join button goes through
        // intoLiveRoom, and the add button follows through toFollow.
        rankViewAdapter!!.setOnUserClickListener(object: RankViewAdapter.OnUserClickListener{
            override fun userOnclick(middleBean: RankBean) {
                // The call manager is given the current activity before startCallVideo is called
                // on it.
                val rtcEngineManager = RtcEngineManager.getRtcEngineManager()
                rtcEngineManager.setContext(requireActivity())
                //frame  头像框
                //avatar 头像
                RtcEngineManager.getRtcEngineManager().startCallVideo(middleBean.uid, middleBean.name, middleBean.avatar, 3, 0, middleBean.frame, true, 1, middleBean.avatar)
            }

            override fun joinOnclick(bean: RankBean) {
                intoLiveRoom(bean)
            }

            override fun addOnclick(bean: RankBean) {
                toFollow(bean.uid)
            }

        })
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

        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).isFocusable = false
        requireView().findViewById<RecyclerView>(R.id.rank_rv_list).isNestedScrollingEnabled = false
    }

    /**
     * Only reports network state: logs when connected, otherwise shows a long toast. It sends no
     * request, since selectTable already sent one.
     */
    private fun initDate() {
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data")
        } else {
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    /**
     * Errors and empty responses are ignored here, so isRequest stays true until a data response
     * for the selected tab arrives.
     */
    override fun Error(state: Int, msg: String?, targetImpl: Any?) {

    }

    override fun ResNoData(state: String?, successOrFailed: Boolean, targetImpl: Any?) {

    }

    /**
     * Rendering is posted to the UI thread because it touches views. Each state string is tied to
     * one tab: a8000075 to tab 0 (type 1), a8000077 to tab 1 (type 2), a8000079 to tab 2 (type 3).
     * Example: the user taps week, then month; selectedTab is 2, so a week response arriving
     * afterwards fails the selectedTab == 1 check and is dropped, while the month response renders
     * and clears isRequest.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        ThreadUtils.runOnUiThread {
            when (state) {
                "a8000075" -> {
                    if (isRequest && selectedTab == 0) {
                        conversionData(1, data)
                        isRequest = false
                    }
                }
                "a8000077" -> {
                    if (isRequest && selectedTab == 1) {
                        conversionData(2, data)
                        isRequest = false
                    }
                }
                "a8000079" -> {
                    if (isRequest && selectedTab == 2) {
                        conversionData(3, data)
                        isRequest = false
                    }
                }
            }
        }
    }

    /**
     * Fills one of the three fixed top slots from a RankBean and sets its click actions. The same
     * slot views are reused on every render, so each visibility and listener it touches is set
     * again on each call instead of being left over from the previous ranking.
     */
    private fun setTopData(
        ll: LinearLayout,
        avatarIv: ImageView,
        coinTv: TextView,
        frameIv: ImageView,
        nameTv: TextView,
        bottomView: ImageView,
        liveIngView: LottieAnimationView,
        rankBean: RankBean,
    ) {
        LogUtil.d("SpentRankFragment", "setFirstData:$rankBean")
        ll.visibility = View.VISIBLE
        var url = rankBean.avatar
        // Avatars whose URL contains bat-cover are turned into an OSS URL by downLoadAvatar; other
        // URLs load as they are.
        if (url.contains("bat-cover")) {
            url = downLoadAvatar(rankBean.avatar)
        }
        // Circle-cropped, with a half-size thumbnail first and logo1 shown if loading fails.
        Glide.with(requireContext())
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .thumbnail(0.5f)
            .error(R.mipmap.logo1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatarIv)

        // An empty or null frame hides the frame view with INVISIBLE, which keeps its space in the
        // layout.
        if (TextUtils.isEmpty(rankBean.frame)) {
            frameIv.visibility = View.INVISIBLE
        } else {
            frameIv.visibility = View.VISIBLE
            Glide.with(requireContext())
                .load(rankBean.frame)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(frameIv)
        }

        nameTv.text = rankBean.name
        coinTv.text = rankBean.coin
        // userType 3 gets the video icon as its bottom button. When not live, the button starts a
        // video call with the same arguments as a list row; when live, the button is hidden and
        // the live animation is shown in its place. The animation's click listener, which joins
        // through intoLiveRoom, is set in both cases.
        if (rankBean.userType == 3) {
            bottomView.setImageResource(R.mipmap.ranking_1_video)
            if (!rankBean.isLive) {
                bottomView.visibility = View.VISIBLE
                bottomView.setOnClickListener {
                    val rtcEngineManager = RtcEngineManager.getRtcEngineManager()
                    rtcEngineManager.setContext(requireActivity())
                    //frame  头像框
                    //avatar 头像
                    RtcEngineManager.getRtcEngineManager().startCallVideo(
                        rankBean.uid,
                        rankBean.name,
                        rankBean.avatar,
                        3,
                        0,
                        rankBean.frame,
                        true,
                        1,
                        rankBean.avatar
                    )
                }
                liveIngView.visibility = View.GONE
            } else {
                bottomView.visibility = View.INVISIBLE
                liveIngView.visibility = View.VISIBLE
            }
            liveIngView.setOnClickListener {
                intoLiveRoom(rankBean)
            }
        } else {
            // Other user types get a follow button, hidden when already followed. A follow result
            // hides the button; this path changes only the view, not rankBean.isFollow.
            liveIngView.visibility = View.GONE
            if (rankBean.isFollow) {
                bottomView.visibility = View.INVISIBLE
            } else {
                bottomView.visibility = View.VISIBLE
                bottomView.setImageResource(R.mipmap.ranking_2_follow)
            }
            bottomView.setOnClickListener {
                TranslateUtils.toFollow(requireContext(), rankBean.uid.toString(),
                    object : TranslateUtils.RequestResultListener {
                        override fun onResult(o: Any) {
                            bottomView.visibility = View.INVISIBLE
                        }
                    })
            }
        }

        // Deleted users get the is_deleted text appended to their name.
        if (rankBean.isDelete) {
            nameTv.text = rankBean.name + resources.getString(R.string.is_deleted)
        }
        // Runs last, so it overrides the bottom button set above: for the signed-in user or a
        // deleted user the button is hidden and the avatar click does nothing. The empty listener
        // replaces any profile listener an earlier ranking left on this slot. Otherwise the avatar
        // opens ModelDetailActivity with the uid as modelUid.
        if (SPUserUtils.getInstance().uid != rankBean.uid && !rankBean.isDelete) {
            avatarIv.setOnClickListener {
                val intent = Intent(requireActivity(), ModelDetailActivity::class.java)
                intent.putExtra("modelUid", rankBean.uid)
                AppManager.getAppManager().simpleStartActivity(requireActivity(), intent)
            }
        } else {
            bottomView.visibility = View.INVISIBLE
            avatarIv.setOnClickListener { }
        }
    }

    /**
     * Renders one rank response. type 1, 2 or 3 picks the cast to DayEarnRank, WeekEarnRank or
     * MonthEarnRank; the three branches otherwise map entries the same way. A type that does not
     * match the response class makes the cast throw ClassCastException, so the type must follow
     * the state that ResWithData matched.
     */
    private fun conversionData(type: Int, data: Any?) {
        var rankBean: RankBean?
        LogUtil.d(TAG, "conversionData type:$type")
        // Every slot is hidden first so a shorter list leaves no stale entries: with two entries,
        // third_ll stays INVISIBLE. The top block stays GONE, taking no space, unless the list is
        // non-empty.
        requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.first_ll).visibility =
            View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.second_ll).visibility =
            View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.third_ll).visibility =
            View.INVISIBLE
        // The shared list is emptied and passed to the adapter before it is refilled below.
        mDataList.clear()
        rankViewAdapter?.replaceData(mDataList)
        when (type) {
            1 -> {
                val dayEarnRank = data as Account.DayEarnRank
                LogUtil.d(TAG, "conversionData get:${dayEarnRank.listList.size}")
                if (dayEarnRank.listList.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility =
                        View.VISIBLE
                    // mapNotNull drops null entries before numbering, so index counts only kept
                    // entries. Example with five entries: indices 0, 1 and 2 fill the first,
                    // second and third slots; indices 3 and 4 go into mDataList with rankNum 4 and
                    // 5. If the signed-in uid is at index 4, myNum becomes "5".
                    dayEarnRank.listList.indices.mapNotNull { dayEarnRank.listList[it] }
                        .forEachIndexed { index, info ->
                            if (info.uid == SPUserUtils.getInstance().uid) {
                                myNum = (index + 1).toString()
                                // beans goes through toInt before becoming text, both here and for
                                // the entry's coin.
                                mySpent = info.beans.toInt().toString()
                            }
                            rankBean = RankBean()
                            rankBean!!.avatar = info.avatar
                            rankBean!!.frame = info.avatarFrame
                            // isLive comes from whether the entry has a room. The room fields
                            // below are copied either way, so an entry without a room carries the
                            // room message's default values.
                            rankBean!!.isLive = info.hasRoom()
                            rankBean!!.uid = info.uid
                            rankBean!!.name = info.nickname
                            rankBean!!.coin = info.beans.toInt().toString()
                            // 2 for a private room, 1 otherwise
                            rankBean!!.cardType =
                                if (info.room.private) {
                                    2
                                } else {
                                    1
                                }
                            // cardType, price, roomId and secret are what intoLiveRoom later uses
                            // to join directly or to build the pay dialog.
                            rankBean!!.price = info.room.price
                            rankBean!!.roomId = info.room.roomId
                            rankBean!!.createTime = info.room.creatTime
                            rankBean!!.secret = info.room.privateSecret
                            rankBean!!.rankNum = index + 1
                            rankBean!!.isFollow = info.followed
                            rankBean!!.isDelete = info.deleted
                            rankBean!!.userType = info.userType

                            // Places 0 to 2 go to fixed views; only places from fourth onward
                            // reach mDataList.
                            when (index) {
                                0 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.first_ll),
                                        requireView().findViewById(R.id.first_avatar),
                                        requireView().findViewById(R.id.first_coin),
                                        requireView().findViewById(R.id.first_frame),
                                        requireView().findViewById(R.id.first_name),
                                        requireView().findViewById(R.id.first_bottom),
                                        requireView().findViewById(R.id.first_live_ing),
                                        rankBean!!
                                    )
                                }
                                1 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.second_ll),
                                        requireView().findViewById(R.id.second_avatar),
                                        requireView().findViewById(R.id.second_coin),
                                        requireView().findViewById(R.id.second_frame),
                                        requireView().findViewById(R.id.second_name),
                                        requireView().findViewById(R.id.second_bottom),
                                        requireView().findViewById(R.id.second_live_ing),
                                        rankBean!!
                                    )
                                }
                                2 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.third_ll),
                                        requireView().findViewById(R.id.third_avatar),
                                        requireView().findViewById(R.id.third_coin),
                                        requireView().findViewById(R.id.third_frame),
                                        requireView().findViewById(R.id.third_name),
                                        requireView().findViewById(R.id.third_bottom),
                                        requireView().findViewById(R.id.third_live_ing),
                                        rankBean!!
                                    )
                                }
                                else -> {
                                    mDataList.add(rankBean!!)
                                }
                            }
                        }
                } else {
                    // An empty list leaves the top block GONE and mDataList empty.
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility =
                        View.GONE
                }
            }
            2 -> {
                // Same mapping as the day branch, read from WeekEarnRank.
                val weekEarnRank = data as Account.WeekEarnRank
                LogUtil.d(TAG, "conversionData dayConsumeRank:${weekEarnRank.listList.size}")
                if (weekEarnRank.listList.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility =
                        View.VISIBLE
                    weekEarnRank.listList.indices.mapNotNull { weekEarnRank.listList[it] }
                        .forEachIndexed { index, info ->
                            if (info.uid == SPUserUtils.getInstance().uid) {
                                myNum = (index + 1).toString()
                                mySpent = info.beans.toInt().toString()
                            }
                            rankBean = RankBean()
                            rankBean!!.avatar = info.avatar
                            rankBean!!.frame = info.avatarFrame
                            rankBean!!.isLive = info.hasRoom()
                            rankBean!!.uid = info.uid
                            rankBean!!.name = info.nickname
                            rankBean!!.coin = info.beans.toInt().toString()
                            // 2 for a private room, 1 otherwise
                            rankBean!!.cardType =
                                if (info.room.private) {
                                    2
                                } else {
                                    1
                                }
                            rankBean!!.price = info.room.price
                            rankBean!!.roomId = info.room.roomId
                            rankBean!!.createTime = info.room.creatTime
                            rankBean!!.secret = info.room.privateSecret
                            rankBean!!.rankNum = index + 1
                            rankBean!!.isFollow = info.followed
                            rankBean!!.isDelete = info.deleted
                            rankBean!!.userType = info.userType

                            when (index) {
                                0 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.first_ll),
                                        requireView().findViewById(R.id.first_avatar),
                                        requireView().findViewById(R.id.first_coin),
                                        requireView().findViewById(R.id.first_frame),
                                        requireView().findViewById(R.id.first_name),
                                        requireView().findViewById(R.id.first_bottom),
                                        requireView().findViewById(R.id.first_live_ing),
                                        rankBean!!
                                    )
                                }
                                1 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.second_ll),
                                        requireView().findViewById(R.id.second_avatar),
                                        requireView().findViewById(R.id.second_coin),
                                        requireView().findViewById(R.id.second_frame),
                                        requireView().findViewById(R.id.second_name),
                                        requireView().findViewById(R.id.second_bottom),
                                        requireView().findViewById(R.id.second_live_ing),
                                        rankBean!!
                                    )
                                }
                                2 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.third_ll),
                                        requireView().findViewById(R.id.third_avatar),
                                        requireView().findViewById(R.id.third_coin),
                                        requireView().findViewById(R.id.third_frame),
                                        requireView().findViewById(R.id.third_name),
                                        requireView().findViewById(R.id.third_bottom),
                                        requireView().findViewById(R.id.third_live_ing),
                                        rankBean!!
                                    )
                                }
                                else -> {
                                    mDataList.add(rankBean!!)
                                }
                            }
                        }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility =
                        View.GONE
                }
            }
            3 -> {
                // Same mapping as the day branch, read from MonthEarnRank.
                val monthEarnRank = data as Account.MonthEarnRank
                LogUtil.d(TAG, "conversionData dayConsumeRank:${monthEarnRank.listList.size}")
                if (monthEarnRank.listList.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility =
                        View.VISIBLE
                    monthEarnRank.listList.indices.mapNotNull { monthEarnRank.listList[it] }
                        .forEachIndexed { index, info ->
                            if (info.uid == SPUserUtils.getInstance().uid) {
                                myNum = (index + 1).toString()
                                mySpent = info.beans.toInt().toString()
                            }
                            rankBean = RankBean()
                            rankBean!!.avatar = info.avatar
                            rankBean!!.frame = info.avatarFrame
                            rankBean!!.isLive = info.hasRoom()
                            rankBean!!.uid = info.uid
                            rankBean!!.name = info.nickname
                            rankBean!!.coin = info.beans.toInt().toString()
                            // 2 for a private room, 1 otherwise
                            rankBean!!.cardType =
                                if (info.room.private) {
                                    2
                                } else {
                                    1
                                }
                            rankBean!!.price = info.room.price
                            rankBean!!.roomId = info.room.roomId
                            rankBean!!.createTime = info.room.creatTime
                            rankBean!!.secret = info.room.privateSecret
                            rankBean!!.rankNum = index + 1
                            rankBean!!.isFollow = info.followed
                            rankBean!!.isDelete = info.deleted
                            rankBean!!.userType = info.userType

                            when (index) {
                                0 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.first_ll),
                                        requireView().findViewById(R.id.first_avatar),
                                        requireView().findViewById(R.id.first_coin),
                                        requireView().findViewById(R.id.first_frame),
                                        requireView().findViewById(R.id.first_name),
                                        requireView().findViewById(R.id.first_bottom),
                                        requireView().findViewById(R.id.first_live_ing),
                                        rankBean!!
                                    )
                                }
                                1 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.second_ll),
                                        requireView().findViewById(R.id.second_avatar),
                                        requireView().findViewById(R.id.second_coin),
                                        requireView().findViewById(R.id.second_frame),
                                        requireView().findViewById(R.id.second_name),
                                        requireView().findViewById(R.id.second_bottom),
                                        requireView().findViewById(R.id.second_live_ing),
                                        rankBean!!
                                    )
                                }
                                2 -> {
                                    setTopData(
                                        requireView().findViewById(R.id.third_ll),
                                        requireView().findViewById(R.id.third_avatar),
                                        requireView().findViewById(R.id.third_coin),
                                        requireView().findViewById(R.id.third_frame),
                                        requireView().findViewById(R.id.third_name),
                                        requireView().findViewById(R.id.third_bottom),
                                        requireView().findViewById(R.id.third_live_ing),
                                        rankBean!!
                                    )
                                }
                                else -> {
                                    mDataList.add(rankBean!!)
                                }
                            }
                        }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.top_three_ll).visibility =
                        View.GONE
                }
            }
        }

        // Runs for every rendered response, including empty ones, so the user's row shows the
        // latest myNum and mySpent before loadData refreshes the adapter.
        showMyView()
        loadData()
    }

    /**
     * Counts renders in page and tells the adapter its data changed; it sends no request.
     */
    private fun loadData(){
        LogUtil.d(TAG, "loadData is start mDataList size:" + mDataList.size)
        page += 1
        rankViewAdapter?.notifyDataSetChanged()
    }

    /**
     * 直播付费提示
     */
    private fun startPayTips(item: BatCardViewBean) {
        LogUtil.d(TAG, "startPayTips is start")
        val dialog = PayLiveRoomDialog(mActivity, false, item)
        dialog.show()
        dialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                val coin = SPUserUtils.getInstance().coin
                if (coin.toDouble() >= item.price) {
                    TcpRequestHelper.getInstance().joinLiveRoom(item.uid, item.cardType == BatCardViewBean.PAYMENT_LIVE, item.price, item.roomId, item.secret)
                } else {
                    AppManager.getAppManager().simpleStartActivity(requireContext(), Intent(requireContext(), GoogleBillingDialogActivity::class.java))
                }
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Highlights the chosen tab, marks a request in flight and asks for that period's ranking.
     * selectedTab and isRequest are set before requestEarnRank so the response can be matched
     * whenever it arrives. An index outside 0 to 2 sets selectedTab but sends nothing and changes
     * no colours. Every tap sends a new request, even for the tab already selected.
     */
    fun selectTable(index: Int) {
        selectedTab = index
        when (index) {
            0 -> {
                requireView().findViewById<TextView>(R.id.one_day_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FFA000))
                requireView().findViewById<TextView>(R.id.one_day_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_select)
                requireView().findViewById<TextView>(R.id.one_week_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_week_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_month_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)

                isRequest = true
                TcpRequestHelper.getInstance().requestEarnRank(TcpRequestHelper.DAY)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.one_day_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_day_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_week_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FFA000))
                requireView().findViewById<TextView>(R.id.one_week_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_select)
                requireView().findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_month_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)

                isRequest = true
                TcpRequestHelper.getInstance().requestEarnRank(TcpRequestHelper.WEEK)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.one_day_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_day_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_week_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_A6FFFFFF))
                requireView().findViewById<TextView>(R.id.one_week_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_unselect)
                requireView().findViewById<TextView>(R.id.one_month_tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FFA000))
                requireView().findViewById<TextView>(R.id.one_month_tv).setBackgroundResource(R.drawable.rank_top_tab_bg_select)

                isRequest = true
                TcpRequestHelper.getInstance().requestEarnRank(TcpRequestHelper.MONTH)
            }
        }
    }

    /**
     * Asks S3OSSHelper for a URL for this key under bat-cover, using the application's OSS client,
     * and returns the string it gives back rather than the image.
     */
    private fun downLoadAvatar(url: String): String {
        return S3OSSHelper.getInstance().getOssUrl(
            Iapplication.getInstance().ossClient,
            url, "bat-cover"
        )
    }

    /**
     * Follows a list-row user. When TranslateUtils reports a result, the first adapter item with
     * that uid is marked followed and the whole list is refreshed. If the adapter or its data is
     * null at that point, the callback throws NullPointerException. The top three entries are
     * never added to mDataList; their follow button uses its own call in setTopData.
     */
    fun toFollow(uid: Int) {
        TranslateUtils.toFollow(
            requireContext(), uid.toString(),
            object : TranslateUtils.RequestResultListener {
                override fun onResult(o: Any) {
                    for (rankBean in rankViewAdapter?.data
                        ?: throw NullPointerException("null cannot be cast to non-null type java.util.ArrayList<com.fenleren.batmessage.bean.RankBean!>")) {
                        if (rankBean.uid == uid) {
                            rankBean.isFollow = true
                            break
                        }
                    }
                    rankViewAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Fills the signed-in user's row from SPUserUtils plus the myNum and mySpent found by
     * conversionData. The frame is shown only for a non-zero level, with plusCircle as its image;
     * level 0 hides it.
     */
    private fun showMyView() {
        var url = SPUserUtils.getInstance().avatar
        if (url.contains("bat-cover")) {
            url = downLoadAvatar(SPUserUtils.getInstance().avatar)
        }

        Glide.with(this)
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .thumbnail(0.5f)
            .error(R.mipmap.logo1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById(R.id.avatar_my))

        val level = SPUserUtils.getInstance().level
        val frame = SPUserUtils.getInstance().plusCircle

        if (level == 0) {
            requireView().findViewById<ImageView>(R.id.frame_my).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.frame_my).visibility =
                View.VISIBLE
            Glide.with(this)
                .load(frame)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(requireView().findViewById(R.id.frame_my))
        }

        requireView().findViewById<TextView>(R.id.name_my).text =
            SPUserUtils.getInstance().nickName
        requireView().findViewById<TextView>(R.id.rank_number_my).text = myNum
        requireView().findViewById<TextView>(R.id.coin_my).text = mySpent
    }


    /**
     * First notifies the listener from UiChangeControlUtils; the !! throws if none is set.
     * cardType 1 joins right away and cardType 2 goes through the pay dialog. Both are skipped
     * while either engine reports a video call in progress, and any other cardType does nothing
     * beyond the notification.
     */
    private fun intoLiveRoom(bean: RankBean) {
        val rankClickListener: RankClickListener = UiChangeControlUtils.getRankClickListener()!!
        rankClickListener.click(bean)
        val type = bean.cardType
        when (type) {
            1 -> {
                if (!LiveRtcEngineManager.getInstance().isCallVideo &&
                        !RtcEngineManager.getRtcEngineManager().isCallVideo) {
                    // The paid flag passed to joinLiveRoom is whether cardType equals
                    // BatCardViewBean.PAYMENT_LIVE.
                    TcpRequestHelper.getInstance()
                        .joinLiveRoom(bean.uid, bean.cardType == BatCardViewBean.PAYMENT_LIVE,
                                bean.price, bean.roomId, bean.secret)
                }
            }
            2 -> {
                if (!LiveRtcEngineManager.getInstance().isCallVideo &&
                        !RtcEngineManager.getRtcEngineManager().isCallVideo) {
                    // startPayTips and its dialog work on a BatCardViewBean, so the rank entry's
                    // user and room data is copied into one.
                    val batCardViewBean = BatCardViewBean()
                    batCardViewBean.uid = bean.uid
                    batCardViewBean.price = bean.price
                    batCardViewBean.roomId = bean.roomId
                    batCardViewBean.name = bean.name
                    batCardViewBean.price = bean.price
                    batCardViewBean.avatar = bean.avatar
                    batCardViewBean.cardType = bean.cardType
                    startPayTips(batCardViewBean)
                }
            }
            else -> {

            }
        }
    }
}
