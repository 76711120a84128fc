/*
 * Shows a ranking of users by paid level, with the current user's own rank shown below it.
 * onCreate registers this screen with MsgService and sends a rank request through
 * TcpRequestHelper. Replies arrive in ResWithData. A rank reply is turned into RankBean items by
 * conversionData: the first three go into fixed top slots through setTopData, and the rest go into
 * the RecyclerView adapter. A join-room reply either opens LiveRoomChatActivity or falls back to
 * the payment dialog. intoLiveRoom saves the chosen entry in otherDataBean before a join is sent,
 * and the join-reply handler reads that field back, so joins are expected to start from
 * intoLiveRoom.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Account
import batprotobuf.Pubroom

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.LiveRtcEngineManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.RankLevelViewAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.bean.RankBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ThemeUtils
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.msgutils.TranslateUtils
import com.fenleren.batmessage.view.PayLiveRoomDialog

/**
 * Implements MsgService.ResDataListener so server replies registered under TAG are delivered to
 * ResWithData.
 */
class LevelRankActivity : MvpActivity(), MsgService.ResDataListener {
    companion object {
        const val TAG = "LevelRankActivity"
    }

    /**
     * Holds only the entries ranked fourth and below. The same list instance is handed to the
     * adapter, so it is cleared and refilled in place rather than replaced.
     */
    private var mDataList = ArrayList<RankBean>()
    /**
     * Incremented by loadData each time a rank reply is applied.
     */
    private var page = 0
    private var rankViewAdapter: RankLevelViewAdapter? = null
    /**
     * Stays "-" until the current user's uid is found in a rank reply. It then holds that user's
     * 1-based position as text.
     */
    private var myNum = "-"
    /**
     * The entry last passed to intoLiveRoom. It is null until then, and the 801 and 224 join-reply
     * branches dereference it with !!.
     */
    private var otherDataBean: RankBean? = null

    /**
     * Error and no-data callbacks are accepted but produce no reaction on this screen.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }

    override fun ResNoData(state: String?, data: Boolean, targetImpl: Any?) {
    }

    /**
     * The listener is registered before the request is sent so the rank reply has a receiver. The
     * adapter is built first so conversionData finds rankViewAdapter set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_rank)

        //注册监听
        MsgService.setDataListener(this@LevelRankActivity, TAG)

        //沉浸式状态栏
        immersive()

        //初始化展示布局
        initAdapter()

        //请求用户付费等级数据
        TcpRequestHelper.getInstance().requestLevelRank()

        // Looks up the same RecyclerView that initAdapter configured. Disabling nested scrolling
        // stops it from dispatching nested scroll events to a parent.
        val recyclerView = findViewById<RecyclerView>(R.id.rank_rv_list)
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * 沉浸式状态栏
     */
    private fun immersive() {
        // From Lollipop on, the translucent flag is cleared and the bar is drawn transparent, with
        // the layout extending behind it. Older versions only get the translucent status bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * Builds a vertical list backed by mDataList. Item clicks are routed to a video call, to
     * intoLiveRoom or to toFollow, and the back icon finishes the activity through AppManager.
     */
    private fun initAdapter() {
        val linearLayoutManager = LinearLayoutManager(this@LevelRankActivity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.rank_rv_list)
        recyclerView.layoutManager = linearLayoutManager
        rankViewAdapter = RankLevelViewAdapter(R.layout.rank_level_view_item, mDataList,
                this@LevelRankActivity, this@LevelRankActivity)

        //设置点击事件
        rankViewAdapter?.setOnUserClickListener(object : RankLevelViewAdapter.OnUserClickListener {
            // Starts a video call to the clicked user with their uid, name, avatar and frame. The
            // !! throws if the adapter passes null.
            override fun userOnclick(data: RankBean?) {
                RtcEngineManager.getRtcEngineManager().setContext(this@LevelRankActivity)
                RtcEngineManager.getRtcEngineManager().startCallVideo(data!!.uid, data.name, data.avatar,
                        3, 0,
                        data.frame, true, 1,
                        data.avatar
                )
            }

            override fun joinOnclick(data: RankBean?) {
                // Live（Room）
                intoLiveRoom(data!!)
            }

            // The follow click on a list row goes through toFollow, which updates the matching
            // adapter item on success.
            override fun addOnclick(data: RankBean?) {
                toFollow(data!!.uid)
            }

        })
        // The adapter is attached after the listener is set, so the first bound rows already carry
        // click handling.
        recyclerView.adapter = rankViewAdapter

        //返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { AppManager.getAppManager().finishActivity() }
    }

    /**
     * Dispatches on the reply's state string. All handling is posted with runOnUiThread because
     * both branches change views or start activities. The log line is written for every state, not
     * only rank replies.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "CRC_RATING_RANK_ACK")
        runOnUiThread {
            when (state) {
                "a800007b" -> {
                    // The rank reply's payload is cast to Account.RatingRank, and its entries are
                    // passed on in server order.
                    conversionData((data as Account.RatingRank).listList)
                }
                "a800005b" -> { //公共房间
                    val joinPubRoomAck = data as Pubroom.joinPubRoomAck
                    val roomInfo = joinPubRoomAck.roomInfo
                    // Code 200 means the join succeeded. The room secret is stored under the room
                    // id, then the chat screen is opened with fields from the reply and from
                    // otherDataBean. For example, a price of 0 gives isFree true, and roomState 3
                    // gives isWarning true.
                    if (joinPubRoomAck.code == 200) {
                        SPCommonUtils.getInstance()
                                .putLiveRoomSecret(roomInfo.roomId, roomInfo.privateSecret)
                        val intent = Intent(this@LevelRankActivity, LiveRoomChatActivity::class.java)
                        intent.putExtra("roomState", roomInfo.roomState)
                        intent.putExtra("roomId", roomInfo.roomId)
                        intent.putExtra("modId", roomInfo.moderator)
                        intent.putExtra("token", joinPubRoomAck.token)
                        intent.putExtra("role", 2)
                        intent.putExtra("name", otherDataBean?.name)
                        intent.putExtra("avatar", otherDataBean?.avatar)
                        intent.putExtra("isFree", roomInfo.price <= 0)
                        intent.putExtra("level", otherDataBean?.level)
                        intent.putExtra("plusCircle", otherDataBean?.frame)
                        intent.putExtra("price", otherDataBean?.price)
                        intent.putExtra("secret", roomInfo.privateSecret)
                        intent.putExtra("createTime", otherDataBean?.createTime)
                        intent.putExtra("isWarning", roomInfo.roomState == 3)
                        AppManager.getAppManager().simpleStartActivity(this@LevelRankActivity, intent)
                    } else if (joinPubRoomAck.code == 801) {
                        if (!TextUtils.isEmpty(roomInfo.roomId)) {
                            // The dialog item is built from the room's moderator and id plus the
                            // name, price, avatar and card type of the entry saved by
                            // intoLiveRoom.
                            val item = BatCardViewBean()
                            item.uid = roomInfo.moderator
                            item.price = otherDataBean!!.price
                            item.roomId = roomInfo.roomId
                            item.name = otherDataBean!!.name
                            item.price = otherDataBean!!.price
                            item.avatar = otherDataBean!!.avatar
                            item.cardType = otherDataBean!!.cardType
                            startPayTips(item)
                        } else {
                            ToastUtil.showLong(resources.getString(R.string.live_is_closed))
                        }

                    } else if (joinPubRoomAck.code == 224) {
                        val item = BatCardViewBean()
                        item.uid = roomInfo.moderator
                        item.price = otherDataBean!!.price
                        item.roomId = roomInfo.roomId
                        item.name = otherDataBean!!.name
                        item.price = otherDataBean!!.price
                        item.avatar = otherDataBean!!.avatar
                        item.cardType = otherDataBean!!.cardType
                        startPayTips(item)
                    } else {
                        // Any other code is shown as its bare number in a toast.
                        ToastUtil.showLong(joinPubRoomAck.code.toString())
                    }
                }
            }
        }
    }

    /**
     * 转换数据格式,并填充
     *
     * @param ratingRanklist 转换前的数据
     */
    private fun conversionData(ratingRanklist: List<Account.RatingRank.info>) {
        // Rebuilds the whole screen from one rank reply, replacing whatever a previous reply put
        // there.
        LogUtil.d(TAG, "conversionData list:$ratingRanklist")

        //隐藏原有的前三名排行榜
        findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
        // All three top slots are hidden first, and setTopData reveals only those that get data.
        // With two entries, the third slot stays INVISIBLE instead of showing stale content.
        findViewById<LinearLayout>(R.id.first_ll).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.second_ll).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.third_ll).visibility = View.INVISIBLE
        // Clearing and then passing the same list to replaceData empties the adapter before the
        // loop refills mDataList.
        mDataList.clear()
        rankViewAdapter?.replaceData(mDataList)

        // An empty reply leaves the top area gone and the list empty, but showMyView and loadData
        // still run.
        if (ratingRanklist.isNotEmpty()) {
            //显示前三名
            findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.VISIBLE

            for (index in ratingRanklist.indices) {
                val info = ratingRanklist[index]
                //查询自己的明细,记录前端显示名次
                if (info.uid == SPUserUtils.getInstance().uid) {
                    // Positions are 1-based, so the entry at index 0 gives myNum "1".
                    myNum = (index + 1).toString()
                }
                val rankBean = RankBean()
                rankBean.avatar = info.avatar
                rankBean.frame = info.avatarFrame
                // isLive is true whenever the entry carries a room, regardless of the room's
                // state.
                rankBean.isLive = info.hasRoom()
                rankBean.uid = info.uid
                rankBean.name = info.nickname
                rankBean.level = info.rating
                // A private room maps to PAYMENT_LIVE and any other room to FREE_LIVE. intoLiveRoom
                // branches on exactly these two values.
                rankBean.cardType = if (info.room.private) BatCardViewBean.PAYMENT_LIVE else BatCardViewBean.FREE_LIVE
                rankBean.price = info.room.price
                rankBean.roomId = info.room.roomId
                rankBean.createTime = info.room.creatTime
                rankBean.secret = info.room.privateSecret
                // rankNum uses the same 1-based numbering as myNum.
                rankBean.rankNum = index + 1
                rankBean.isFollow = info.followed
                rankBean.isDelete = info.deleted
                rankBean.userType = info.userType

                //前三名单独展示,其余加入列表
                when (index) {
                    0 -> {
                        setTopData(findViewById(R.id.first_ll),
                                findViewById(R.id.first_avatar),
                                findViewById(R.id.first_medal_iv),
                                findViewById(R.id.first_frame),
                                findViewById(R.id.first_name),
                                findViewById(R.id.first_bottom),
                                findViewById(R.id.first_live_ing),
                                rankBean)
                    }
                    1 -> {
                        setTopData(findViewById(R.id.second_ll),
                                findViewById(R.id.second_avatar),
                                findViewById(R.id.second_medal_iv),
                                findViewById(R.id.second_frame),
                                findViewById(R.id.second_name),
                                findViewById(R.id.second_bottom),
                                findViewById(R.id.second_live_ing),
                                rankBean)
                    }
                    2 -> {
                        setTopData(findViewById(R.id.third_ll),
                                findViewById(R.id.third_avatar),
                                findViewById(R.id.third_medal_iv),
                                findViewById(R.id.third_frame),
                                findViewById(R.id.third_name),
                                findViewById(R.id.third_bottom),
                                findViewById(R.id.third_live_ing),
                                rankBean)
                    }
                    else -> {
                        mDataList.add(rankBean)
                    }
                }
            }
        } else {
            //隐藏前前三名
            findViewById<LinearLayout>(R.id.top_three_ll).visibility = View.GONE
        }

        // Runs after the loop so that myNum already reflects this reply. loadData then makes the
        // adapter redraw the refilled list.
        showMyView()
        loadData()
    }

    /**
     * Removes the listener under the same TAG used when registering in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    /**
     * notifyDataSetChanged redraws every row from mDataList after conversionData has refilled it.
     */
    private fun loadData() {
        LogUtil.d("SpentRankFragment", "loadData is start mDataList size:" + mDataList.size)
        page++
        rankViewAdapter?.notifyDataSetChanged()
    }

    /**
     * 填充前三名的数据
     *
     * @param ll             前三名的排行榜整体布局
     * @param avatarIv       头像显示
     * @param medalIv        等级勋章显示
     * @param frameIv        仙气等级框显示
     * @param nameTv         名称显示
     * @param bottomView     底部跟直播标识显示（跟直播二选一）
     * @param liveIngView    正在直播动画效果显示
     * @param rankBean       数据
     */
    private fun setTopData(ll: LinearLayout,
                           avatarIv: ImageView,
                           medalIv: ImageView,
                           frameIv: ImageView,
                           nameTv: TextView,
                           bottomView: ImageView,
                           liveIngView: LottieAnimationView,
                           rankBean: RankBean) {

        // Reveals a slot that conversionData hid at the start of the rebuild.
        ll.visibility = View.VISIBLE

        //头像展示
        var avatarKey: String = rankBean.avatar
        // Avatar values containing "bat-cover" are treated as storage keys and resolved to a URL
        // through downLoadAvatar. Any other value is loaded as given.
        if (avatarKey.contains("bat-cover")) {
            avatarKey = downLoadAvatar(avatarKey)
        }
        // The avatar is circle-cropped, a half-size thumbnail is shown first, and the app logo is
        // used if loading fails.
        Glide.with(this@LevelRankActivity)
                .load(avatarKey)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f).error(R.mipmap.logo1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarIv)

        //等级显示
        ThemeUtils.setLevelList(medalIv, rankBean.level)

        //仙气等级框显示
        val plusCircle: String? = rankBean.frame
        // The frame view is hidden when the frame value is null or empty, and loaded and shown
        // otherwise.
        if (TextUtils.isEmpty(plusCircle)) {
            frameIv.visibility = View.INVISIBLE
        } else {
            frameIv.visibility = View.VISIBLE
            Glide.with(this@LevelRankActivity)
                    .load(plusCircle)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(frameIv)
        }

        //名称显示
        nameTv.text = rankBean.name

        //底部跟直播显示
        //用户身份：3为主播
        if (rankBean.userType == 3) {
            // userType 3 gets the video icon. If the user is not live, the icon is shown and
            // starts a call, and the live animation is hidden. If the user is live, the icon is
            // hidden and the animation is shown instead.
            bottomView.setImageResource(R.mipmap.ranking_1_video)
            if (!rankBean.isLive) {
                bottomView.visibility = View.VISIBLE
                bottomView.setOnClickListener {
                    RtcEngineManager.getRtcEngineManager().setContext(this@LevelRankActivity)
                    RtcEngineManager.getRtcEngineManager().startCallVideo(rankBean.uid, rankBean.name, rankBean.avatar,
                            3, 0,
                            rankBean.frame, true, 1,
                            rankBean.avatar
                    )
                }
                liveIngView.visibility = View.GONE
            } else {
                bottomView.visibility = View.INVISIBLE
                liveIngView.visibility = View.VISIBLE
            }

            // This click handler is attached in both cases, but the animation is only visible
            // while the user is live.
            liveIngView.setOnClickListener {
                intoLiveRoom(rankBean)
            }

        } else {
            // Other users get the follow icon, which is hidden once the entry is already followed.
            bottomView.setImageResource(R.mipmap.ranking_2_follow)
            liveIngView.visibility = View.GONE

            if (rankBean.isFollow) {
                bottomView.visibility = View.INVISIBLE
            } else {
                bottomView.visibility = View.VISIBLE
            }

            bottomView.setOnClickListener {
                // The follow request sends the uid as a string. On success, only this slot's
                // button is hidden, because top-three entries are not in the adapter's data.
                TranslateUtils.toFollow(this@LevelRankActivity, rankBean.uid.toString(), object : TranslateUtils.RequestResultListener {
                    override fun onResult(result: Any) {
                        bottomView.visibility = View.INVISIBLE
                    }
                })
            }
        }

        // The deleted suffix is appended after the name is set, so a deleted entry shows as its
        // name followed by that string.
        if (rankBean.isDelete) {
            nameTv.text = rankBean.name + resources.getString(R.string.is_deleted)
        }

        //点击头像
        if (SPUserUtils.getInstance().uid == rankBean.uid || rankBean.isDelete) {
            bottomView.visibility = View.INVISIBLE
            avatarIv.setOnClickListener { }
        } else {
            // For any other user, tapping the avatar opens ModelDetailActivity with that user's
            // uid.
            avatarIv.setOnClickListener {
                val intent = Intent(this@LevelRankActivity, ModelDetailActivity::class.java)
                intent.putExtra("modelUid", rankBean.uid)
                AppManager.getAppManager().simpleStartActivity(this@LevelRankActivity, intent)
            }
        }
    }

    /**
     * 获取云端图片的地址
     *
     * @param key 云端文件key
     */
    private fun downLoadAvatar(key: String): String {
        // Asks S3OSSHelper for a URL for the key, using the application's OSS client and the
        // "bat-cover" bucket name.
        return S3OSSHelper.getInstance().getOssUrl(Iapplication.getInstance().ossClient, key, "bat-cover")
    }

    /**
     * 关注
     *
     * @param uid 要关注用户的uid
     */
    fun toFollow(uid: Int) {
        // On success, the first adapter item with this uid is marked followed and the list is
        // redrawn. Top-three entries are not adapter items, so they are not changed here.
        TranslateUtils.toFollow(this@LevelRankActivity, uid.toString(), object : TranslateUtils.RequestResultListener {
            override fun onResult(result: Any) {
                val datas = rankViewAdapter?.data
                // datas!! throws if the adapter has not been created or has no data list.
                for (rankBean in datas!!) {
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
     * 展示支付提示
     *
     * @param item 数据
     */
    private fun startPayTips(item: BatCardViewBean) {
        LogUtil.d("SpentRankFragment", "startPayTips is start")
        // mActivity comes from MvpActivity. The listener is attached after show(), and both
        // buttons close the dialog.
        val dialog = PayLiveRoomDialog(mActivity, false, item)
        dialog.show()
        dialog.setOnGeneralDialogListener(object : PayLiveRoomDialog.OnGeneralDialogListener {
            override fun onEnsure() {
                // The stored coin balance is compared as a Double with the room price. With coin
                // 50, a price of 40 sends the join request, while a price of 60 opens the billing
                // screen instead.
                val coin = SPUserUtils.getInstance().coin
                if (coin.toDouble() >= item.price) {
                    // The private flag is derived from cardType, so it is true only for
                    // PAYMENT_LIVE items.
                    TcpRequestHelper.getInstance().joinLiveRoom(item.uid, item.cardType == BatCardViewBean.PAYMENT_LIVE,
                            item.price, item.roomId, item.secret)
                } else {
                    AppManager.getAppManager().simpleStartActivity(this@LevelRankActivity, Intent(this@LevelRankActivity, GoogleBillingDialogActivity::class.java))
                }
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    /**
     * 方法作用及功能：显示自己段位信息
     */
    private fun showMyView() {
        //头像
        var avatarKey = SPUserUtils.getInstance().avatar
        // Uses the same storage-key rule as the top slots, with the current user's stored avatar.
        if (avatarKey.contains("bat-cover")) {
            avatarKey = downLoadAvatar(avatarKey)
        }
        Glide.with(this@LevelRankActivity)
                .load(avatarKey)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .thumbnail(0.5f).error(R.mipmap.logo1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<ImageView>(R.id.avatar_my))
        //仙气等级
        val level = SPUserUtils.getInstance().level
        val plusCircle = SPUserUtils.getInstance().plusCircle
        // A level of 0 hides the user's frame. Any other level shows it and loads the stored
        // plusCircle value.
        if (level == 0) {
            findViewById<ImageView>(R.id.frame_my).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.frame_my).visibility = View.VISIBLE
            Glide.with(this@LevelRankActivity)
                    .load(plusCircle)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(findViewById<ImageView>(R.id.frame_my))
        }
        //名称
        findViewById<TextView>(R.id.name_my).text = SPUserUtils.getInstance().nickName
        //付费等级
        ThemeUtils.setLevelList(findViewById(R.id.medal_my), level)
        //名次
        findViewById<TextView>(R.id.rank_number_my).text = myNum
    }

    /**
     * 方法作用及功能：进入直播间,私密房间先展示支付提示
     *
     * @param data 数据
     */
    private fun intoLiveRoom(data: RankBean) {
        // Saved before any request so the join reply in ResWithData can read this entry's name,
        // avatar, price and other fields.
        this.otherDataBean = data
        // Private rooms show the payment prompt before any join request. Public rooms join
        // directly. Any other cardType does nothing.
        when (data.cardType) {
            // Private rooms show the payment prompt before any join request. Public rooms join
            // directly. Any other cardType does nothing.
            BatCardViewBean.PAYMENT_LIVE -> {
                // Nothing happens while either RTC manager reports a video call in progress.
                if (!LiveRtcEngineManager.getInstance().isCallVideo && !RtcEngineManager.getRtcEngineManager().isCallVideo) {
                    val item = BatCardViewBean()
                    item.uid = data.uid
                    item.price = data.price
                    item.roomId = data.roomId
                    item.name = data.name
                    item.price = data.price
                    item.avatar = data.avatar
                    item.cardType = data.cardType
                    // The payment dialog decides between sending the join request and opening
                    // billing, based on the user's coin balance.
                    startPayTips(item)
                }
            }
            BatCardViewBean.FREE_LIVE -> {
                if (!LiveRtcEngineManager.getInstance().isCallVideo && !RtcEngineManager.getRtcEngineManager().isCallVideo) {
                    // The private flag evaluates to false here, because this branch only runs for
                    // FREE_LIVE.
                    TcpRequestHelper.getInstance().joinLiveRoom(data.uid, data.cardType == BatCardViewBean.PAYMENT_LIVE,
                            data.price, data.roomId, data.secret)
                }
            }
        }
    }
}
