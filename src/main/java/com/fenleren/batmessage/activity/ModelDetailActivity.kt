/*
 * Shows a host's profile for the uid passed in the launching intent. onCreate registers this
 * screen as the message-service listener, shows a loading dialog and sends TCP requests for the
 * detail, the cover album and the timeline. Responses arrive in ResWithData and are run on the UI
 * thread. Each one is kept only if its target's string contains TAG, and is then dispatched by
 * state code to loadData, to loadCover plus setStoryData, or to setTimeLineData. The horizontal
 * list adapters are built in onCreate before those handlers can use them with !!. Cover images and
 * story videos point to a cached local file when one exists; otherwise they point to the remote
 * URL and start a background download tracked in the application's shared download map.
 */
package com.fenleren.batmessage.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import batprotobuf.Dynamic
import batprotobuf.Modstage
import batprotobuf.MsgContact
import batprotobuf.UsersMid

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3CommonHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.TimeUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.cameara.BeautyVideoShowActivity
import com.fenleren.batmessage.activity.contact.AngleBean
import com.fenleren.batmessage.activity.contact.AngleHolder
import com.fenleren.batmessage.activity.contact.GiftShowHolder
import com.fenleren.batmessage.activity.contact.ModelFeedImgHolder
import com.fenleren.batmessage.activity.contact.ModelGiftBean
import com.fenleren.batmessage.activity.contact.ModelTimelineBean
import com.fenleren.batmessage.activity.feeds.FeedsDetailActivity
import com.fenleren.batmessage.activity.feeds.FeedsMyReleasePostActivity
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity
import com.fenleren.batmessage.activity.setting.CoverInfoActivity
import com.fenleren.batmessage.adapter.SelectAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.StoryBean
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity
import com.fenleren.batmessage.holder.StoryHolder
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.service.RtcEngineManager
import com.fenleren.batmessage.utils.CountryUtils
import com.fenleren.batmessage.utils.CoverUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.BatAvatarView
import com.fenleren.batmessage.view.dialog.BackListDialog
import com.fenleren.batmessage.view.dialog.GeneralDialog
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper
import com.fenleren.data.utils.FeedUtils

import java.io.File

/**
 * 主播资料详情
 */
class ModelDetailActivity : MvpActivity(), MsgService.ResDataListener , DialogUtils.IDialogTimeOut,ViewPager.OnPageChangeListener{
    /**
     * Read from the "modelUid" intent extra, defaulting to 0. Every TCP request and every intent
     * to a follow-up screen uses it.
     */
    private var modelUid = 0
    private var modelName = ""
    private var modelAvatar = ""
    /**
     * Set from the detail response. It decides whether the add-friend button opens the chat or
     * starts the paid add-friend request.
     */
    private var modelIsFriend = false
    private var angleAdapter : RecyclerArrayAdapter<AngleBean>? = null
    private var angleHolder : AngleHolder? = null
    private var timeLineAdapter : RecyclerArrayAdapter<ModelTimelineBean>? = null
    private var giftAdapter : RecyclerArrayAdapter<ModelGiftBean>? = null
    private var giftShowHolder : GiftShowHolder? = null
    private var storyAdapter : RecyclerArrayAdapter<StoryBean>? = null
    private var storyHolder : StoryHolder? = null
    private var modelFeedImgHolder : ModelFeedImgHolder? = null
    /**
     * Both this and mPlusCircle are stored by setModelInfo. They are later passed to the timeline
     * list screen and to the video call.
     */
    private var modelIsBestNumber = false
    private var mPlusCircle = ""
    /**
     * showCover copies this into MyAdapter when it runs. Covers shown before the detail response
     * arrives therefore use the value false to pick placeholder images.
     */
    private var isMale = false
    /**
     * SelectAdapter and MyAdapter share this single list instance, so refilling it in loadCover
     * changes what both show. Entries are local file paths, remote URLs or the "default" marker.
     */
    private val coverList = ArrayList<String>()
    /**
     * Filled by downloadFile. Its first entry's path is the preferred cover for an outgoing video
     * call.
     */
    private val storyList = ArrayList<StoryBean>()
    /**
     * Chosen when the call button is pressed: type 2 with a story video path, type 1 with the
     * first cover, or left at 0 and "" when both lists are empty.
     */
    private var cCover_url = ""
    private var cCover_type = 0
    private var selectAdapter : SelectAdapter? = null
    private var myAdapter : MyAdapter? = null
    companion object{
        const val TAG = "ModelDetailActivity"
        /**
         * Compared against the gender field of the detail response. Any other value is treated as
         * female.
         */
        private const val MALE = 1
    }

    /**
     * The message listener is registered before any request goes out so that no response is lost.
     * initView builds the fans, gift and timeline adapters before their requests are sent, and the
     * story adapter is built before the cover request. The set*Data methods use these adapters
     * with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //进行全屏处理
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_model_detail)
        // The TAG passed here is the string that Error, ResWithData and ResNoData look for in each
        // response's target.
        MsgService.setDataListener(this, TAG)
        // On timeout, dialogTimeOut dismisses the loading dialog, so the screen cannot stay
        // blocked if no detail response arrives.
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        getData()
        initView()
        // This loading dialog is dismissed by the detail response, by Error, by the timeout
        // callback or by onDestroy.
        DialogUtils.getInstence().showDialog(this, "")
        TcpRequestHelper.getInstance().getModelDetail(modelUid)
        setStoryShowView() //描述栏
        TcpRequestHelper.getInstance().getCover(modelUid) //相册集
        TcpRequestHelper.getInstance().getTimeLine(modelUid) //时间线
        // 初始化RecyclerView
        // 获取第一行的RecyclerView
        val linearLayoutManager = LinearLayoutManager(this)
        // Horizontal strip of cover thumbnails. Its selected item is kept in step with the cover
        // pager by onPageSelected.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        val rvSelect = findViewById<RecyclerView>(R.id.rvSelect)
        rvSelect.setLayoutManager(linearLayoutManager)
        // Takes the same coverList instance that loadCover refills later.
        selectAdapter = SelectAdapter(this, coverList)
        rvSelect.adapter = selectAdapter

    }

    private fun getData() {
        // When the extra is missing, modelUid stays 0 and the requests are sent for uid 0.
        modelUid = intent.getIntExtra("modelUid", 0)
    }

    private fun initView() {
        //设置view颜色透明度
        val background: Drawable = findViewById<LinearLayout>(R.id.ll_model_alpha).background.mutate()
        background.setAlpha(100)

        setTimeLineShowView()
        setAngleShowView()
        setGiftsShowView()

        setOnclickView()
        val uid = SPUserUtils.getInstance().uid
        // When a user opens their own profile, the friend, call and other interaction controls are
        // hidden.
        if (uid == modelUid) {
            findViewById<LinearLayout>(R.id.interactive_ll).visibility = (View.GONE)
        }
        animationGame()
    }

    private fun setOnclickView() {
        // 返回
        findViewById<ImageView>(R.id.back_iv).setOnClickListener{
            AppManager.getAppManager().finishActivity()
        }
        // todo 更多
        findViewById<ImageView>(R.id.report_model_iv).setOnClickListener {
            showBottomDialog()
        }
        // 添加好友
        findViewById<ImageView>(R.id.add_friend).setOnClickListener {
            // A friend opens the chat only when a local friend record exists; otherwise the tap
            // does nothing. A non-friend triggers payAddFriend, whose reply is handled in
            // ResWithData.
            if (modelIsFriend) {
                val userFriendsInfoBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(modelUid)
                if (userFriendsInfoBean != null) {
                    val chatIntent = Intent(this, ChatActivity::class.java)
                            chatIntent.putExtra("QueryId",modelUid)
                            chatIntent.putExtra("friendtype", 1)
                            AppManager.getAppManager().simpleStartActivity(this, chatIntent)
                }
            } else {
                //todo 弹出需要花费[添加好友积分]积分才能添加好友
                TcpRequestHelper.getInstance().payAddFriend(modelUid)
            }
        }

        // 视频通话
        findViewById<LottieAnimationView>(R.id.call_video).setOnClickListener {
            // A story video takes priority as the call cover. The first album picture is used only
            // when no story was loaded.
            if (storyList.size != 0) {
                // 视频封面
                cCover_type = 2
                cCover_url = storyList[0].path
            } else if (coverList.size != 0) {
                // 图片封面
                cCover_type = 1
                cCover_url = coverList[0]
            }
            RtcEngineManager.getRtcEngineManager().setContext(this)
            // modelName, modelAvatar and mPlusCircle are filled by setModelInfo. A call started
            // before the detail response arrives passes their empty defaults.
            RtcEngineManager.getRtcEngineManager().startCallVideo(modelUid,modelName,modelAvatar,3,0,
                    mPlusCircle,true,cCover_type,cCover_url)
        }
        // 查看该时间线更多
        findViewById<ImageView>(R.id.more_timeline).setOnClickListener{
            val intent = Intent(this, FeedsMyReleasePostActivity::class.java)
            // The list screen reads this uid as a Long, so the Int field is converted here.
            intent.putExtra("user_uid", modelUid.toLong())
            intent.putExtra("user_name", modelName)
            intent.putExtra("isFriend", modelIsFriend)
            intent.putExtra("isBestNum", modelIsBestNumber)
            AppManager.getAppManager().simpleStartActivity(this, intent)
        }
        // 头像预览
        findViewById<BatAvatarView>(R.id.model_avatar).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // toHeadPreview ignores avatars that do not start with "http".
                toHeadPreview(modelAvatar)
            }

        })
    }

    // 动画
    private fun animationGame() {
        // Loads the Lottie animation from the asset "call.zip" into the call button.
        findViewById<LottieAnimationView>(R.id.call_video).setAnimation("call.zip")
    }

    // 设置在线状态
    private fun setOnlineStatus(status: Int) {
        // Status 0 is offline, 1 is online and 2 is calling. Any other value leaves the indicator
        // as it was.
        when (status) {
            0 -> {
                findViewById<View>(R.id.view_line_status).background = ContextCompat.getDrawable(this,R.drawable.back_shape_host_offline)
                findViewById<TextView>(R.id.tv_line_status).text = getText(R.string.card_host_offline)
                findViewById<TextView>(R.id.tv_line_status).setTextColor(ContextCompat.getColor(this,R.color.color_host_offline))
            }
            1 -> {
                findViewById<View>(R.id.view_line_status).background = ContextCompat.getDrawable(this,R.drawable.back_shape_host_online)
                findViewById<TextView>(R.id.tv_line_status).text = getText(R.string.card_host_online)
                findViewById<TextView>(R.id.tv_line_status).setTextColor(ContextCompat.getColor(this,R.color.color_host_online))
            }
            2 -> {
                findViewById<View>(R.id.view_line_status).background = ContextCompat.getDrawable(this,R.drawable.back_shape_host_calling)
                findViewById<TextView>(R.id.tv_line_status).text = getText(R.string.card_host_calling)
                findViewById<TextView>(R.id.tv_line_status).setTextColor(ContextCompat.getColor(this,R.color.color_host_calling))
            }
        }
    }

    /**
     * The detail response fills everything at once: the friend flag and gender first, then the
     * header info, then the fans, gifts and timeline lists.
     */
    private fun loadData(modelDetail: Modstage.mod_detail) {
        LogUtil.d(TAG, "loadData is start modelDetail:$modelDetail")
        val userInfo = modelDetail.m
        modelIsFriend = modelDetail.friend
        setOnlineStatus(userInfo.status)
        isMale = userInfo.gender==MALE
        // The argument order matters: vip goes in as plusStep, avatarFrame as plusCircle, country
        // as regain and birthday as age.
        setModelInfo(userInfo.name,userInfo.avatar,modelDetail.vip,modelDetail.avatarFrame,
            userInfo.country,userInfo.gender,userInfo.birthday, modelDetail.isBestNumber,
            userInfo.cover,userInfo.price)

        val fanList = modelDetail.flistList
        setAngleData(fanList)

        val giftList = modelDetail.glistList
        setGiftData(giftList)

        val timeLines = modelDetail.tlistList
        setTimeLineData(timeLines)
    }

    // 设置榜单数据
    private fun setAngleData(fanList: MutableList<Modstage.fans>) {
        // Existing items are cleared first, so a repeated detail response replaces the list
        // instead of adding to it.
        if (angleAdapter != null) {
            angleAdapter!!.clear()
        }
        LogUtil.d(TAG, "setAngleData fanList size:${fanList.size}")
        // An empty fans list hides the whole section instead of showing an empty strip.
        if (fanList.size == 0) {
            findViewById<LinearLayout>(R.id.angle_ll).visibility = (View.GONE)
        } else{
            findViewById<LinearLayout>(R.id.angle_ll).visibility = (View.VISIBLE)
        }
        val angleList = ArrayList<AngleBean>()
        for (fan in fanList.withIndex()) {
            val angleBean = AngleBean().apply {
                userName = fan.value.name
                userAvatar = fan.value.avatar
                // The rank is 1-based from list order. Three fans get steps 1, 2 and 3.
                step = fan.index + 1
                userUid = fan.value.uid
            }
            angleList.add(angleBean)
        }
        LogUtil.d(TAG, "setAngleData setData angleList:$angleList")
        // Relies on setAngleShowView having created the adapter in initView.
        angleAdapter!!.addAll(angleList)
    }

    // 设置时间线数据
    private fun setTimeLineData(timeLines : MutableList<Dynamic.time_line>) {
        // Both the detail response and the separate timeline response call this method. Clearing
        // first means whichever arrives last decides the shown posts.
        if (timeLineAdapter != null) {
            timeLineAdapter!!.clear()
        }
        if (timeLines.size == 0) {
            findViewById<LinearLayout>(R.id.timeline_ll).visibility = (View.GONE)
        } else{
            findViewById<LinearLayout>(R.id.timeline_ll).visibility = (View.VISIBLE)
        }
        LogUtil.d(TAG, "setTimeLineData timeLines size:${timeLines.size}")
        val timelineList = ArrayList<ModelTimelineBean>()
        if (timeLines.size > 0) {
            for (timeLine in timeLines) {
                val timeLineBean = ModelTimelineBean().apply {
                    postId = timeLine.id
                }
                // Media is built only for posts with URIs. Posts without media, or where
                // showPostMediaBean returns null, keep only their postId.
                if (timeLine.uriList.size > 0) {
                    val postMediaBean = FeedUtils.getInstance().showPostMediaBean(timeLine)
                    if (postMediaBean != null) {
                        timeLineBean.postBean = postMediaBean
                    }
                }
                timelineList.add(timeLineBean)
            }
        }
        timeLineAdapter!!.addAll(timelineList)
    }

    // 设置礼物类型数据
    private fun setGiftData(giftList: MutableList<Modstage.gifts>) {
        // Each gift becomes its icon URL and the count received. A repeated response replaces the
        // list because of this clear.
        if (giftAdapter != null) {
            giftAdapter!!.clear()
        }
        LogUtil.d(TAG, "setGiftData giftList size:${giftList.size}")
        if (giftList.size == 0) {
            findViewById<LinearLayout>(R.id.gift_ll).visibility = (View.GONE)
        } else{
            findViewById<LinearLayout>(R.id.gift_ll).visibility = (View.VISIBLE)
        }
        val giftsList = ArrayList<ModelGiftBean>()
        for(gift in  giftList) {
            val giftsBean = ModelGiftBean().apply {
                giftUrl = gift.g.url
                giftNum = gift.num
            }
            giftsList.add(giftsBean)
        }
        LogUtil.d(TAG, "setGiftData setData giftList:$giftList")
        giftAdapter!!.addAll(giftsList)
    }

    // 设置主播信息
    private fun setModelInfo(
        modelName: String,
        modelAvatar: String,
        plusStep: Int,
        plusCircle: String,
        regain: String,
        gender: Int,
        age: Long,
        isBestNumber: Boolean,
        modelShow: String,
        price: Int
    ) {
        // The fields are stored before the destroyed check. The call, preview and timeline
        // handlers therefore get values even when the views are not updated.
        LogUtil.d(TAG, "setModelInfo is start age:$age")
        this.modelAvatar = modelAvatar
        this.modelName  = modelName
        this.modelIsBestNumber = isBestNumber
        this.mPlusCircle = plusCircle

        //判断activity是否已经销毁
        if (Utils.getInstance().isDestroy(this)) {
            LogUtil.d(TAG, "setModelInfo the activity is destroy or null")
            return
        }

        // 超级靓号
        if (isBestNumber) {
            // Styling is applied before the text is set. A profile that is not a best number keeps
            // the name view's default style.
            UserNameUtils.getInstance().setTextColorStyles(findViewById<TextView>(R.id.model_name))
        }
        // 名字
        findViewById<TextView>(R.id.model_name).text = modelName
        // plus
        if (plusStep != 0) {
            findViewById<ImageView>(R.id.plus_icon_iv).visibility = (View.VISIBLE)
        }
        // 头像框
        val params: RelativeLayout.LayoutParams = findViewById<BatAvatarView>(R.id.model_avatar).layoutParams as RelativeLayout.LayoutParams
        // 转换 DP 为像素
        if (TextUtils.isEmpty(plusCircle)) {
            params.bottomMargin = Utils.getInstance().dip2px(this, 70F)
        } else {
            params.bottomMargin = Utils.getInstance().dip2px(this, 60F)
        }
        findViewById<BatAvatarView>(R.id.model_avatar).showAvatar(modelAvatar,modelName,this,plusCircle)
        // 性别
        if (gender == MALE) {
            findViewById<LinearLayout>(R.id.gender_ll).setBackgroundResource(R.drawable.bg_full_corner_blue_25)
            findViewById<ImageView>(R.id.gender_iv).setImageResource(R.mipmap.ic_male_litter)
        } else {
            findViewById<LinearLayout>(R.id.gender_ll).setBackgroundResource(R.drawable.bg_full_corner_pink_25)
            findViewById<ImageView>(R.id.gender_iv).setImageResource(R.mipmap.ic_women_litter)
        }
        // 年龄
        if (age in 0..100) {
            findViewById<TextView>(R.id.age_tv).text = age.toString()
        } else {
            findViewById<TextView>(R.id.age_tv).text = TimeUtils.getAge(age)
        }
        // 国旗
        findViewById<ImageView>(R.id.regain_iv).setImageResource(CountryUtils.getRegionFlag(this,regain))
        // 价格
        findViewById<TextView>(R.id.price_tv).text = String.format(resources.getString(R.string.price_coin_min), price)
    }

    // 设置时间线展示view
    private fun setTimeLineShowView() {
        //数据列表
        timeLineAdapter = object : RecyclerArrayAdapter<ModelTimelineBean>(this) {
            // Each adapter keeps its most recently created holder in a field. The list itself is
            // driven by the adapter's data.
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                modelFeedImgHolder = ModelFeedImgHolder(parent)
                return modelFeedImgHolder!!
            }
        }
        timeLineAdapter!!.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@ModelDetailActivity, FeedsDetailActivity::class.java)
                // The post id is converted to Long for the detail screen. The type extra 1 marks
                // that the request comes from a host's timeline.
                intent.putExtra("postId", timeLineAdapter!!.allData[position].postId.toLong())
                intent.putExtra("uid", modelUid)
                intent.putExtra("uiMark", 0)
                intent.putExtra("type", 1) // 要跳主播详情的时间线
                AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, intent)
            }
        })

        //设置管理者
        findViewById<RecyclerView>(R.id.time_list).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        //设置适配器
        findViewById<RecyclerView>(R.id.time_list).adapter = timeLineAdapter

    }

    // 设置榜单展示view
    private fun setAngleShowView() {
        //数据列表
        angleAdapter = object : RecyclerArrayAdapter<AngleBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                angleHolder = AngleHolder(parent)
                return angleHolder!!
            }
        }

        angleAdapter!!.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Tapping your own rank entry opens your own edit screen. Any other entry opens
                // that user's contact info with isPay set to true.
                val bean = angleAdapter!!.allData[position]
                val uid = SPUserUtils.getInstance().uid
                if (uid == bean.userUid) {
                    //我自己
                    AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, BatEditInfoActivity::class.java))
                } else {
                    val intent = Intent(this@ModelDetailActivity,ContactInfoActivity::class.java)
                    intent.putExtra("isPay",true)
                    intent.putExtra("fid",bean.userUid)
                    AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, intent)
                }
            }
        })

        //设置管理者
        findViewById<RecyclerView>(R.id.angle_list).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        //设置适配器
        findViewById<RecyclerView>(R.id.angle_list).adapter = angleAdapter

    }

    // 设置礼物展示view
    private fun setGiftsShowView() {
        // Unlike the other strips, gifts get no item click listener.
        giftAdapter = object : RecyclerArrayAdapter<ModelGiftBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                giftShowHolder = GiftShowHolder(parent)
                return giftShowHolder!!
            }
        }
        //设置管理者
        findViewById<RecyclerView>(R.id.gift_list).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        //设置适配器
        findViewById<RecyclerView>(R.id.gift_list).adapter = giftAdapter
    }

    /**
     * Only dismisses the loading dialog, and only for errors whose target string contains TAG. The
     * state and msg values are not used.
     */
    override fun Error(state: Int, msg: String?, target: Any?) {
        runOnUiThread {
            if (target.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
            }
        }
    }

    /**
     * 状态包回调方法，网络请求回调方法
     * @param state 命令标识
     * @param data 回调的数据
     */
    override fun ResWithData(state: String?, data: Any?, target: Any?) {
        // Callbacks may arrive off the main thread, so all view work is posted to the UI thread
        // first. Responses meant for other screens are dropped by the TAG check.
        runOnUiThread {
            if (target.toString().contains(TAG)) {
                when(state) {
                    //请求获取用户资料
                    "a7778d19"-> {
                        // The data is cast without a check to the type this state code carries. A
                        // different type would throw ClassCastException.
                        DialogUtils.getInstence().dismiss()
                        val modelDetail = data as Modstage.mod_detail
                        loadData(modelDetail)
                    }
                    // 获取相册集的返回数据
                    "a8000023"-> {
                        // One cover response holds both the album pictures and the story videos.
                        // The pictures fill the pager and the videos fill the story strip.
                        val res = data as UsersMid.GetCoverRes
                        val pictures = res.picturesList
                        val videos = res.storesList
                        loadCover(pictures)
                        setStoryData(videos)
                    }
                    // 获取时间线的返回数据
                    "a8000029"-> {
                        // Replaces whatever timeline the detail response filled in earlier.
                        val res = data as UsersMid.reqUserCorePlusFeedsAck
                        val timeLines = res.tlistList
                        setTimeLineData(timeLines)
                    }
                    // 支付添加好友返回
                    "a7778d01"-> {
                        // The reply carries a result code and the diamond price that was charged
                        // or required.
                        val res = data as MsgContact.req_add_contact_pay_ack
                        //0：成功 1：不要花积分 2：积分不足
                        val pay = res.state
                        val price = res.diamond
                        when(pay) {
                            0 -> {
                                //支付成功
                                val coin = SPUserUtils.getInstance().coin.toDouble() - price
                                SPUserUtils.getInstance().setCoin(coin)
                                TcpRequestHelper.getInstance().requestAddFriend(modelUid,"")
                                showPaySuccess(price)
                            }
                            // No charge is due, so the friend request is sent straight away
                            // without a dialog.
                            1 -> {
                                //不要花积分
                                TcpRequestHelper.getInstance().requestAddFriend(modelUid,"")
                            }
                            // The balance is too low, so the recharge prompt shows the needed
                            // price. Any other result code is ignored.
                            2 -> {
                                //积分不足
                                needRecharge(price)
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    //pay success
    private fun showPaySuccess(price: Int) {
        // A single-button confirmation. Pressing OK only closes the dialog.
        val dialog = GeneralDialog(this, false)
        dialog.setTitle(getString(R.string.pay_add_friend_title))
        // The price is put in as a string in the success message.
        dialog.setContent(String.format(getString(R.string.add_friend_pay_success),price.toString()))
        dialog.hideCancel(true)
        dialog.setOkTxt(getString(R.string.ok))
        dialog.show()
        dialog.setOnGeneralDialogListener(object :GeneralDialog.OnGeneralDialogListener{
            override fun onEnsure() {
                dialog.dismiss()
            }

            override fun onCancel() {
            }
        })
    }

    //need recharge
    private fun needRecharge(price: Int) {
        LogUtil.d(TAG, "needRecharge is start")
        //判断activity是否已经销毁
        if (Utils.getInstance().isDestroy(this)) {
            LogUtil.d(TAG, "needRecharge the activity is destroy or null")
            return
        }
        val dialog = GeneralDialog(this, false)
        dialog.setTitle(getString(R.string.pay_add_friend_title))
        dialog.setContent(String.format(getString(R.string.add_friend_need_recharge),price.toString()))
        dialog.setCancelTxt(getString(R.string.Cancel))
        dialog.setOkTxt(getString(R.string.buy))
        dialog.show()
        dialog.setOnGeneralDialogListener(object :GeneralDialog.OnGeneralDialogListener{
            override fun onEnsure() {
                // Buying opens the billing screen with a slide-in-from-bottom animation and keeps
                // this page open.
                AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, Intent(this@ModelDetailActivity, GoogleBillingDialogActivity::class.java))
                overridePendingTransition(R.anim.bottom_dialog_in,0)
                return
            }

            override fun onCancel() {
                // Cancelling the recharge prompt closes this profile screen as well.
                finish()
                return
            }
        })
    }

    /**
     * 有状态，无数据回调方法
     *
     * @param state 状态码
     */
    override fun ResNoData(state: String?, flag: Boolean, target: Any?) {
        // Handles replies that carry no data. Only the "friend request sent" code is acted on,
        // with a toast; the flag is not used.
        runOnUiThread {
            if (target.toString().contains(TAG)) {
                when(state) {
                    //添加好友请求成功
                    "a56789a2"-> {
                        ToastShow(resources.getString(R.string.send_request_add_friend_suceess))
                    }
                }
            }
        }
    }

    /**
     * Dismisses any loading dialog still showing and removes the timeout listener set in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        //释放回调
        DialogUtils.getInstence().dismiss()
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**
     * 监听超时
     */
    override fun dialogTimeOut() {
        // Called when the loading dialog times out.
        DialogUtils.getInstence().dismiss()
    }
    // 展示相册集
    private fun showCover() {
        // A new MyAdapter is built on every call. The pager jumps back to the first page, and the
        // thumbnail highlight is reset to 0 to match.
        LogUtil.d(TAG,"---size---${coverList.size}")
        myAdapter = MyAdapter(this,coverList)
        myAdapter!!.setIsMale(isMale)
        findViewById<ViewPager>(R.id.cover_browser_vp).adapter = myAdapter
        findViewById<ViewPager>(R.id.cover_browser_vp).addOnPageChangeListener(this)
        findViewById<ViewPager>(R.id.cover_browser_vp).currentItem = 0
        selectAdapter!!.setSelectPosition(0)
        selectAdapter!!.notifyDataSetChanged()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Keeps the highlighted thumbnail in step with the page the user swipes to.
     */
    override fun onPageSelected(position: Int) {
        LogUtil.d(TAG,"---position---${position}")
        selectAdapter!!.setSelectPosition(position)
        selectAdapter!!.notifyDataSetChanged()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    private fun loadCover(pictures: MutableList<UsersMid.UserCover>) {
        // The shared list is refilled in place. When the response has no pictures, the single
        // "default" marker makes the pager show a gender placeholder.
        coverList.clear()
        if (pictures.isNotEmpty()) {
            for (url in pictures) {
                downloadPictureFile(url,coverList)
            }
        } else {
            coverList.add("default")
        }
        showCover()
    }

    /**
     * 下载图片文件
     */
    private fun downloadPictureFile(
        userCover: UsersMid.UserCover,
        list: ArrayList<String>
    ) {
        // Adds at most one entry to the list: the local path if cached, the remote URL if not, or
        // nothing when the storage helper returns "default".
        LogUtil.d(TAG, "downloadPictureFile is start urlPath:$userCover")
        val ossUrl = S3OSSHelper.getInstance()
            .getOssUrl(Iapplication.getInstance().coverOssClient, userCover.url, "bat-cover")
        // "default" from getOssUrl means no usable URL, so the picture is skipped. If every
        // picture is skipped, the list stays empty and the pager has no pages.
        if (ossUrl == "default") {
            return
        }
        // The cache is keyed by the URL with a ".png" suffix. Media type 0 selects the image
        // cache.
        val url = "$ossUrl.png"
        val file: File = S3CommonHelper.getInstance()
            .findLocalMediaFileByUrl(url, 0, "ContactInfoActivity")
        if (file.exists()) {
            LogUtil.d(TAG, "downloadPictureFile::showView::local file is exist path is:" + file.path)
            list.add(file.path)
        } else {
            LogUtil.d(TAG, "downloadPictureFile::showView::to download")
            // The remote URL is shown while the file downloads, so the page still loads through
            // Glide from the network.
            list.add(ossUrl)
            val taskList = Iapplication.getInstance().downLoadList
            // The application-wide download map is keyed by URL. A download already in progress is
            // not started twice.
            if (!taskList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                    Iapplication.getInstance().coverOssClient,
                        url,
                        taskList,
                    0,
                    "bat-cover")
            } else {
                LogUtil.d(TAG, "downloadPictureFile::showView::load image download cancel by task is exist")
            }
        }
    }


    /**
     * Shows one page per entry of the shared cover list. isMale chooses the boy or girl
     * placeholder.
     */
    private class MyAdapter(private val mContext: Context, private val mCoverList: ArrayList<String>) : PagerAdapter() {

        private var isMale = false

        fun setIsMale(male: Boolean) {
            isMale = male
        }

        override fun getCount(): Int {
            return mCoverList.size
        }

        /**
         * A web URL is loaded by Glide from the network, a local path from a File, and the
         * "default" marker as the placeholder drawable itself. Tapping a real entry passes the
         * whole list and this position to the preview screen.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_cover_page, container, false)
            val ivPage = view.findViewById<ImageView>(R.id.iv_page)
            val coverPath = mCoverList[position]
            ivPage.setOnClickListener {
                if (!TextUtils.isEmpty(coverPath) && coverPath != "default") {
                    //点击预览
                    CoverUtils.setPreviewList(mCoverList)
                    val intent = Intent(mContext, CoverInfoActivity::class.java)
                    intent.putExtra("selectPosition", position)
                    AppManager.getAppManager().simpleStartActivity(
                            mContext, intent)
                }
            }
            // Either check is enough to treat the entry as a remote URL. Anything else is read as
            // a file path or the marker.
            if (Patterns.WEB_URL.matcher(coverPath).matches() || URLUtil.isValidUrl(coverPath)) {
                Glide.with(mContext)
                    .load(coverPath)
                    .centerCrop()
                    .error(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                    .placeholder(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivPage)
            }else{
                if (coverPath != "default") {
                    Glide.with(mContext)
                            .load(File(coverPath))
                            .centerCrop()
                            .error(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                            .placeholder(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPage)
                } else {
                    Glide.with(mContext)
                            .load(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                            .centerCrop()
                            .error(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                            .placeholder(if (isMale) R.mipmap.bat_default_boy else R.mipmap.bat_default_girl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPage)
                }
            }
            // The inflated page must be added to the container and returned. isViewFromObject then
            // matches it by identity.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        //强制刷新
        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes the pager rebuild every page whenever its data changes, instead
            // of reusing pages already created.
            return POSITION_NONE
        }
    }

    // 描述栏
    private fun setStoryShowView() {
        //数据列表
        storyAdapter = object : RecyclerArrayAdapter<StoryBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                storyHolder = StoryHolder(parent)
                // Stories use the shared RecyclerArrayAdapter. Each tap opens the video player in
                // view-only mode.
                return storyHolder!!
            }
        }
        storyAdapter!!.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bean = storyAdapter!!.allData[position]
                val intent = Intent(
                        this@ModelDetailActivity,
                        BeautyVideoShowActivity::class.java
                )
                intent.putExtra("urlPath", bean.path)
                intent.putExtra("only_show", true)
                intent.putExtra("id", bean.id)
                intent.putExtra("isMy", false)
                AppManager.getAppManager().simpleStartActivity(this@ModelDetailActivity, intent)
            }
        })

        //设置管理者
        findViewById<RecyclerView>(R.id.story_list).layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        //设置适配器
        findViewById<RecyclerView>(R.id.story_list).adapter = storyAdapter

    }
    /**
     * The parameter shadows the field. downloadFile appends to the field this.storyList, and then
     * the field's whole contents are handed to the cleared adapter.
     */
    private fun setStoryData(storyList: MutableList<UsersMid.UserCover>) {
        if (storyList.size > 0) {
            // 显示故事列表
            findViewById<LinearLayout>(R.id.story_ll).visibility = View.VISIBLE
        } else {
            // 不显示故事列表
            findViewById<LinearLayout>(R.id.story_ll).visibility = View.GONE
        }
        storyAdapter!!.clear()
        LogUtil.d("ContactInfoActivity", "storyAdapter storyList size:$storyList")
        for (userCover in storyList) {
            downloadFile(userCover, this.storyList)
        }
        storyAdapter!!.addAll(this.storyList)
        storyAdapter!!.notifyDataSetChanged()
    }

    private fun downloadFile(
            userCover: UsersMid.UserCover,
            list: ArrayList<StoryBean>
    ) {
        LogUtil.d(TAG, "downloadFile is start urlPath:$userCover")
        val ossUrl = S3OSSHelper.getInstance()
            .getOssUrl(Iapplication.getInstance().coverOssClient, userCover.url, "bat-cover")
        if (ossUrl == "default") {
            return
        }
        // Videos are cached under the URL plus ".mp4". Media type 1 selects the video cache.
        val url = "$ossUrl.mp4"
        val file = S3CommonHelper.getInstance()
            .findLocalMediaFileByUrl(url, 1, TAG)
        if (file.exists()) {
            LogUtil.d(TAG, "downloadFile::showView::local file is exist path is: ${file.path}")
            val storyBean = StoryBean().apply {
                type = 0
                path = file.path
                id = userCover.id
            }
            list.add(storyBean)
        } else {
            LogUtil.d(TAG, "downloadFile::showView::to download")
            val storyBean = StoryBean().apply {
                type = 0
                // Until the download finishes, the bean points to the remote URL so the player can
                // stream it.
                path = ossUrl
                id = userCover.id
            }
            list.add(storyBean)
            val taskList = Iapplication.getInstance().downLoadList
            // As with pictures, the shared map stops a second download of the same URL.
            if (!taskList.containsKey(url)) {
                S3OSSHelper.getInstance().downloadWithTransferUtility(
                    Iapplication.getInstance().coverOssClient,
                        url,
                        taskList,
                    1,
                    "bat-cover")
            } else {
                LogUtil.d(TAG, "downloadFile::showView::load video download cancel by task is exist")
            }
        }
    }

    // 预览图预览
    private fun toHeadPreview(url: String) {
        LogUtil.d(TAG, "toHeadPreview avatar:$url")
        // Local paths and empty avatars are ignored. Only http(s) URLs open the preview screen.
        if (url.startsWith("http")) {
            AppManager.getAppManager().simpleStartActivity(this, Intent(this,HeadPreviewActivity::class.java).apply {
                putExtra("avatar",url)
            })
        }
    }
    // 拉黑
    private fun setDialog() {

        // Confirming only shows the block-success toast. Cancel does nothing.
        val blackDialog = BackListDialog(this@ModelDetailActivity)
        blackDialog.showDialog()
        blackDialog.setOnDialogListener(object : BackListDialog.OnDialogListener {
            override fun onEnsure() {
                ToastShow(resources.getString(R.string.block_success))
            }

            override fun onCancel() {}

        })
    }

    // 底部弹框  举报或拉黑
    private fun showBottomDialog() {
        // Bottom sheet with three rows: report, block and cancel. Each row dismisses the sheet
        // after it runs.
        val bottomDialog = Dialog(mActivity, R.style.BottomDialog)
        val contentView: View = LayoutInflater.from(mActivity).inflate(R.layout.bottom_report_dialog, null)
        (contentView as LinearLayout).run {
            findViewById<View>(R.id.id_1).setOnClickListener {
                // 举报
                AppManager.getAppManager().simpleStartActivity(
                        this@ModelDetailActivity,
                        Intent(this@ModelDetailActivity, ReportGroupActivity::class.java).apply {
                            // The report screen gets this host's uid as "guid" with fromType
                            // "user".
                            putExtra("guid", modelUid)
                            putExtra("fromType", "user")
                        })
                bottomDialog.dismiss()
            }
            findViewById<View>(R.id.id_2).setOnClickListener {
                //todo 拉黑
                setDialog()
                bottomDialog.dismiss()
            }
            findViewById<View>(R.id.id_3).setOnClickListener {
                bottomDialog.dismiss()
            }
        }

        bottomDialog.run {
            setContentView(contentView)
            // checkNotNull throws IllegalStateException if the dialog has no window.
            val window = checkNotNull(bottomDialog.window)
            window.run {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(R.style.DialogAnimation)
                setAttributes((attributes.apply {
                    x = 0
                    y = 0
                    // Full screen width. measure(0, 0) measures with no size limits, so the height
                    // is the layout's natural height.
                    width = mActivity.resources.displayMetrics.widthPixels
                    contentView.measure(0, 0)
                    height = contentView.measuredHeight
                    alpha = 9f //透明度
                }))
            }
            show()
        }
    }
}
