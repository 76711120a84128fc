/*
 * Shows one of three post feeds (all, friends or recommended) in a RecyclerView inside a
 * SmartRefreshLayout, picking the feed from the uiMark argument. When the network is connected,
 * posts come from FeedUtils; otherwise they come from the UserFeedsHelper cache. Every server
 * reply goes through processData, which maps protobuf posts to PostBean, appends them to the list
 * shared with the adapter, inserts ads through addAdvList, advances the page and timeTap cursor,
 * and caches the real posts. Each feed has its own pull-to-refresh and load-more listener class,
 * and their callbacks read and write the fragment's paging fields. Item taps open detail, web,
 * game, profile or media screens, toggle likes optimistically, or download a voice clip and play
 * it with a Handler-driven progress bar.
 */
package com.fenleren.batmessage.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Dynamic

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.S3AwsHelper
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batlibrary.utils.inter.CountryChooseListener
import com.fenleren.batlibrary.utils.inter.FeedPageListener
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ContactInfoActivity
import com.fenleren.batmessage.activity.ShowWebActivity
import com.fenleren.batmessage.activity.feeds.FeedsDetailActivity
import com.fenleren.batmessage.activity.feeds.FeedsInterface
import com.fenleren.batmessage.activity.feeds.FeedsListenerUtils
import com.fenleren.batmessage.activity.feeds.FeedsShare
import com.fenleren.batmessage.activity.feeds.FeedsVideoActivity
import com.fenleren.batmessage.activity.feeds.LikePostListener
import com.fenleren.batmessage.adapter.FeedsCircleAdapter
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.bean.PostBean
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.utils.LikeResponseUtils
import com.fenleren.batmessage.utils.MediaManager
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.pop.GeneralPop
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.sql.sqlhelper.UserFeedsHelper
import com.fenleren.data.utils.FeedUtils

import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * 动态列表
 */
class FeedsFragment : BaseFragment(), FeedsInterface, S3AwsHelper.IAWSFileRquest,
    S3OSSHelper.IOSSFileRquest, CountryChooseListener, FeedPageListener,
    LikeResponseUtils.LikeResponseListener {

    /**
     * Adapter position of the row whose iv_more menu was opened most recently; it is overwritten
     * on each such tap, after the pop has been shown.
     */
    var countPosition = 0
    /**
     * Created on the first iv_more tap and reused for later taps; dismissed and set to null in
     * onDestroy.
     */
    private var generalPop: GeneralPop? = null
    /**
     * 1-based page to request next. It is reset to 1 on every refresh and incremented once per
     * processed reply, after addAdvList has checked it.
     */
    var page = 1
    var pageSize = 15
    /**
     * Timestamp of the last post in the most recent reply, sent with the next request as its
     * cursor; it is 0 for the first page and after every reset.
     */
    var timeTap = 0L
    /**
     * Copied from the reply's more field. Load-more makes no request while it is 0; it starts at 1
     * so the first load-more can run.
     */
    var isMore = 1
    /**
     * Which feed this instance shows: ALL, FRIENDS or RECOMMEND. It stays -1 until initParams
     * reads the argument, and pageStatus can overwrite it later.
     */
    var uiMark = -1
    private var smartRefresh: SmartRefreshLayout? = null
    private var rvList: RecyclerView? = null
    /**
     * The same instance is handed to FeedsCircleAdapter, so posts and ad entries here are in
     * display order; every change must be followed by an adapter notify call.
     */
    var list: MutableList<PostBean>? = null
    private var adapter: FeedsCircleAdapter? = null
    /** The post list's adapter, for the pop menu's listener. */
    val mAdapter: FeedsCircleAdapter?
        get() = adapter
    /**
     * Pixel sizes for media cells, passed to the adapter constructor; initDatas computes them
     * before setAdapter runs.
     */
    private var item2Size = 0
    private var item3Size = 0
    private var oneImgSize = 0
    /**
     * Activity captured in onCreateView. It serves as the Intent context and the GeneralPop owner,
     * and the iv_more tap does nothing while it is null.
     */
    private var mFriendActivity: Activity? = null
    /**
     * Ads not yet placed in the current cycle. Whenever it runs empty it is refilled from the
     * server ad list, so ads repeat in the same order.
     */
    private var currentPostList: ArrayList<Dynamic.Post> = ArrayList()
    /**
     * Number of list items up to and including the most recently placed ad; the next ad goes skip
     * items after it.
     */
    private var currentIndex = 0
    /**
     * Views of the voice row last tapped, stored by onVoiceItemClick and used by playVoice once a
     * download callback fires.
     */
    private var mVoiceImage: ImageView? = null
    private var mOpenVoiceProgress: CustomProgressBarTwo? = null
    /**
     * True while a voice download is running. It blocks further downloads and is cleared in each
     * aws and oss success and error callback.
     */
    private var downloadVoices = false
    /**
     * Progress ticker for the clip being played. playVoice replaces it each time; stopPlayVoice
     * and the playback-finished callback detach it.
     */
    private var customHandler: CustomHandler? = null
    /**
     * Set true by onRefresh and false by onLoadMore, null before either runs.
     * completeRefreshOrLoadMore uses it to choose which spinner to finish.
     */
    private var mDownRefresh: Boolean? = null
    /**
     * Built in setAdapter. onScrolled dereferences it with !!, so scrolling assumes the adapter
     * was set up.
     */
    var layoutManager: LinearLayoutManager? = null
    /**
     * Refreshed from layoutManager on every scroll event.
     */
    var lastVisibleItem = 0
    var firstVisibleItem = 0

    companion object {
        private const val UI_MARK = "uiMark"
        /**
         * Stores uiMark in the arguments Bundle. initParams reads it back, and init and onDestroy
         * build the like-listener key from it, so each feed instance has its own key.
         */
        fun getInstance(uiMark: Int): FeedsFragment {
            val feedsFragment = FeedsFragment()
            val bundle = Bundle()
            bundle.putInt(UI_MARK, uiMark)
            LogUtil.d(TAG, "getInstance::ui mark is: $uiMark")
            feedsFragment.arguments = bundle
            return feedsFragment
        }

        const val TAG = "FeedsFragment"
        /**
         * Feed kinds. The same values serve as uiMark, as the processData cache key and, through
         * ALL→1, FRIENDS→2 and RECOMMEND→3, as the share, detail and like type.
         */
        const val ALL = 0
        const val FRIENDS = 1
        const val RECOMMEND = 2
        /**
         * Cache keys that the refresh callbacks pass to processData. Their values equal ALL,
         * FRIENDS and RECOMMEND, so cached rows use the same key as in getListFromServer.
         */
        private const val TYPE_POST_LIST: Byte = 0
        private const val TYPE_FRINEND_LIST: Byte = 1
        private const val TYPE_RECOMMEND_LIST: Byte = 2
    }

    /**
     * Nothing is injected here; helpers are reached through their getInstance singletons.
     */
    override fun injectIn(appComponent: AppComponent) {
    }

    /**
     * Keeps the activity for the click handlers, then inflates the layout and wires everything up
     * through init before returning the root.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mFriendActivity = activity
        val rootView: View = inflater.inflate(R.layout.friends_circle_fragment_layout, container, false)
        init(rootView)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Stops and releases a playing voice clip so audio and the progress ticker do not run
        // while the fragment is paused.
        stopPlayVoice()
    }

    private fun init(rootView: View) {
        // The key is TAG plus the uiMark argument, e.g. "FeedsFragment1" for the friends feed.
        // This keeps each feed instance separate, and onDestroy removes the same key.
        LikeResponseUtils.setOnSuccessListener(TAG + arguments?.getInt(UI_MARK), this)
        FeedsListenerUtils.getInstance().setListener(this)
        UiChangeControlUtils.setCountryListener(this)
        UiChangeControlUtils.setPageListener(this)
        // The order matters: initParams sets uiMark, initViews uses it to choose the refresh
        // listener, and initDatas builds the list and adapter that the first fetch fills.
        initParams()
        initViews(rootView)
        initDatas()
    }

    /**
     * Resolves three theme colour attributes and applies them to the rows currently attached to
     * rvList. Rows created later get their colours from the adapter, not from here.
     */
    override fun initViewWithTheme() {
        val titleColor = TypedValue()
        val dateColor = TypedValue()
        val dividerColor = TypedValue()
        var theme: Resources.Theme? = null
        if (activity != null) {
            theme = requireActivity().theme
        }
        theme?.resolveAttribute(R.attr.textColor000000_A6A6A6, titleColor, true)
        theme?.resolveAttribute(R.attr.subTitleTextColor_808080_7a868c, dateColor, true)
        theme?.resolveAttribute(R.attr.dividerLineColor_d9d9d9_343538, dividerColor, true)
        // Only attached children are visited, so with 6 rows on screen the loop runs 6 times
        // whatever the list size.
        val vis = rvList!!.childCount
        for (i in 0 until vis) {
            val childView = rvList?.getChildAt(i)
            val titleTv = childView?.findViewById<TextView>(R.id.tv_title)
            val dateTv = childView?.findViewById<TextView>(R.id.tv_date)
            val contentTS = childView?.findViewById<TextView>(R.id.tv_content)
            val divider1View = childView?.findViewById<View>(R.id.divider1)
            val divider2View = childView?.findViewById<View>(R.id.divider2)
            titleTv?.setTextColor(ContextCompat.getColor(context, titleColor.resourceId))
            dateTv?.setTextColor(ContextCompat.getColor(context, dateColor.resourceId))
            contentTS?.setTextColor(ContextCompat.getColor(context, titleColor.resourceId))
            divider1View?.setBackgroundColor(ContextCompat.getColor(context, dividerColor.resourceId))
            divider2View?.setBackgroundColor(ContextCompat.getColor(context, dividerColor.resourceId))
        }
        Utils.getInstance().clearHolders(rvList)
    }

    private fun initParams() {
        // Resets the paging cursor before the first load, so a reused instance starts again from
        // page 1.
        page = 1
        timeTap = 0
        val bundle: Bundle? = arguments
        if (bundle != null) {
            uiMark = bundle.getInt(UI_MARK)
            LogUtil.d(TAG, "initParams::uiMark is: $uiMark")
        } else {
            LogUtil.d(TAG, "initParams bundle is null")
        }
    }

    /**
     * Offline path. It wraps each cached row for this feed as a plain post with advType 0 and
     * appends it, without ads and without changing page, timeTap or isMore.
     */
    private fun getListFromLocalData(uiMark: Int) {
        val feedBeans: List<UserPostFeedBean> =
            UserFeedsHelper.getInstence().queryData(uiMark)
        val tempList: MutableList<PostBean> = ArrayList()
        for (bean in feedBeans) {
            val postBean = PostBean()
            postBean.postFeedBean = bean
            postBean.advType = 0
            tempList.add(postBean)
        }
        // Appends without clearing, so this path assumes the list is still empty, as it is right
        // after initDatas.
        list!!.addAll(tempList)
        adapter!!.notifyDataSetChanged()
    }

    /**
     * First load when online. The branch is chosen by uiMark, and each success clears the list and
     * sends the reply through processData with the feed's own cache key.
     */
    private fun getListFromServer(uiMark: Int) {
        try {
            LogUtil.d(TAG, "getListFromServer uiMark:$uiMark")
            // A uiMark outside 0..2 matches no branch, so no request is made and the list stays
            // empty.
            when (uiMark) {
                FRIENDS -> {
                    LogUtil.d(TAG, "getFriendPostList page:$page pageSize:$pageSize timeTap:$timeTap")
                    FeedUtils.getInstance().getFriendPostList(
                        context, page, pageSize, timeTap,
                        object : FeedUtils.FeedLisenter {
                            override fun Success(obj: Any?) {
                                LogUtil.d(TAG, "friend getListFromServer Success")
                                val postListReply: Dynamic.PostListReply = obj as Dynamic.PostListReply
                                // The list is cleared only once a reply arrives, so old items stay
                                // visible until then. Errors are shown as a toast.
                                list!!.clear()
                                processData(postListReply, FRIENDS)
                                LogUtil.d(TAG, "list size:" + list!!.size)
                            }

                            // Only a toast is shown. The initial load does not start a refresh
                            // spinner, so there is nothing to finish.
                            override fun Error(code: Int, error: String) {
                                toastShow(error)
                            }
                        })
                }
                RECOMMEND -> {
                    LogUtil.d(
                        TAG,
                        "getRecommendList page:$page pageSize:$pageSize timeTap:$timeTap"
                    )
                    // Recommend and all-post requests also send the stored feed language; the
                    // friend request does not.
                    FeedUtils.getInstance().getRecommendList(
                        context, page, pageSize, timeTap, SPCommonUtils.getInstance().feedLang,
                        object : FeedUtils.FeedLisenter {
                            override fun Success(obj: Any?) {
                                LogUtil.d(TAG, "recommend getListFromServer Success")
                                val postListReply: Dynamic.PostListReply = obj as Dynamic.PostListReply
                                list!!.clear()
                                processData(postListReply, RECOMMEND)
                                LogUtil.d(TAG, "list size:" + list!!.size)
                            }

                            override fun Error(code: Int, error: String) {
                                toastShow(error)
                            }
                        })
                }
                ALL -> {
                    LogUtil.d(TAG, "getPostList page:$page pageSize:$pageSize timeTap:$timeTap")
                    FeedUtils.getInstance().getPostList(
                        context, page, pageSize, timeTap, SPCommonUtils.getInstance().feedLang,
                        object : FeedUtils.FeedLisenter {
                            override fun Success(obj: Any?) {
                                LogUtil.d(TAG, "all getListFromServer Success")
                                val postListReply: Dynamic.PostListReply = obj as Dynamic.PostListReply
                                list!!.clear()
                                processData(postListReply, ALL)
                                LogUtil.d(TAG, "list size:" + list!!.size)
                            }

                            override fun Error(code: Int, error: String) {
                                toastShow(error)
                            }
                        })
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown while starting a request are only printed; the list is left
            // unchanged.
            e.printStackTrace()
        }
    }

    private fun initDatas() {
        LogUtil.d(TAG, "initDatas")
        // Example: on a 1080 px wide screen at density 3, 89 dp is 267 px, so oneImgSize is 813,
        // item3Size is 271 and item2Size is 294.
        oneImgSize = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(89f)
        item2Size = SizeUtils.dp2px(98f)
        item3Size = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(89f)) / 3
        // The list must exist before setAdapter passes it to the adapter, and the adapter must
        // exist before any fetch, because every data path calls adapter!!.
        list = ArrayList()
        setAdapter()
        // Online starts a server fetch; offline shows cached rows only.
        if (NetworkUtils.isConnected()) {
            getListFromServer(uiMark)
        } else {
            getListFromLocalData(uiMark)
        }
    }

    /**
     * The adapter is built only while the fragment is attached to an activity, because its
     * constructor takes requireActivity().
     */
    private fun setAdapter() {
        if (activity != null) {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            rvList?.layoutManager = layoutManager
            adapter = FeedsCircleAdapter(
                requireActivity(), list!!, item2Size, item3Size, oneImgSize
            )
            rvList?.adapter = adapter
            // The click listener is the fragment's onItemClickListener object, so every row tap
            // goes through its when on view id.
            adapter!!.setOnItemClickListener(onItemClickListener)
        }
    }

    /**
     * Wires the refresh layout and the list. The refresh listener is fixed here by the uiMark
     * known at this moment, so a later pageStatus change does not swap it.
     */
    private fun initViews(rootView: View?) {
        smartRefresh = rootView?.findViewById(R.id.smart_refresh)
        LogUtil.d(TAG, "initViews::uiMark is: $uiMark")
        // Each feed gets its own listener class, which calls the matching FeedUtils request on
        // refresh and load-more.
        when (uiMark) {
            FRIENDS -> {
                smartRefresh!!.setOnRefreshLoadMoreListener(getFriendPostListRefreshListener())
            }
            RECOMMEND -> {
                smartRefresh!!.setOnRefreshLoadMoreListener(getRecommendListRefreshListener())
            }
            ALL -> {
                smartRefresh!!.setOnRefreshLoadMoreListener(getPostListRefreshListener())
            }
        }
        rvList = rootView?.findViewById(R.id.rv_list)
        // Autoplays video when scrolling stops, and keeps the public first and last visible
        // positions current while scrolling.
        rvList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //滚动停止后处理可见视频项
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // Last fully visible row. It is -1 when no row fits completely, e.g. a single
                    // tall row, and then no video is started.
                    val eddVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (eddVisibleItem == -1) {
                        return
                    }
                    // Turns adapter positions into an index among the attached children. With
                    // first=4 and last complete=6, the child at index 2 is checked.
                    val thisVideoView = eddVisibleItem - firstVisibleItem
                    LogUtil.d(
                        TAG,
                        "firstVisibleItem:" + firstVisibleItem + " eddVisibleItem:" + eddVisibleItem + " thisVideoView:" + thisVideoView
                    )
                    // Only a row that contains a video_player view is touched, and its VideoView
                    // is started only if it is not already playing; no other video is paused.
                    if (layoutManager.getChildAt(thisVideoView) != null) {
                        if (layoutManager.getChildAt(thisVideoView)!!.findViewById<View>(R.id.video_player) != null) {
                            val childView =
                                layoutManager.getChildAt(thisVideoView)!!.findViewById<VideoView>(
                                    R.id.video_player
                                )
                            val playing = childView.isPlaying
                            LogUtil.d(TAG, "playing:" + playing)
                            if (!playing) {
                                childView.start()
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Reads the fragment's layoutManager field, not the local one shadowing it in
                // onScrollStateChanged above.
                firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
            }
        })
    }

    override fun onDestroy() {
        // Unregisters every listener set in init and in the download paths, so singletons stop
        // calling into this destroyed fragment.
        FeedsListenerUtils.getInstance().closeListener()
        UiChangeControlUtils.closeCountryListener()
        UiChangeControlUtils.closeFeedPageListener()
        LikeResponseUtils.removeListener(TAG + arguments?.getInt(UI_MARK))
        if (generalPop != null) {
            generalPop?.dismissPop()
            generalPop = null
        }
        S3AwsHelper.getInstance().removeLisener()
        S3OSSHelper.getInstance().removeLisener()
        super.onDestroy()
    }

    /**
     * Closes whichever spinner the last user action opened.
     */
    fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefresh")
        if (smartRefresh != null) {
            // mDownRefresh is read with !!, so one of the listeners' onRefresh or onLoadMore must
            // have run before this is called.
            if (mDownRefresh!!) {
                smartRefresh?.finishRefresh()
            } else {
                smartRefresh?.finishLoadMore()
            }
        }
    }

    /**
     * Shows a post the user just sent at the top of the list, with no server round trip. Only the
     * in-memory list is updated; the local cache is not written.
     */
    fun insertSendFeedsData(
        feedsData: List<PostMediaBean>,
        content: String,
        id: String,
        time: Long
    ) {
        try {
            val data = UserPostFeedBean()
            data.isLike = false
            // The sender fields come from the logged-in user's stored profile.
            data.uid = SPUserUtils.getInstance().uid.toLong()
            data.avatar = SPUserUtils.getInstance().avatar
            data.nickName = SPUserUtils.getInstance().nickName
            data.postStatus = 0
            data.time = time
            // An empty id gives postID 0. A non-empty id must be numeric, or toLong throws and the
            // catch below prints the error without adding the post.
            if (!TextUtils.isEmpty(id)) {
                data.postID = id.toLong()
            } else {
                data.postID = 0
            }
            data.content = content
            // Counters start as the text "0", which initLikeView later parses back into a number.
            data.readNum = "0"
            data.commentNum = "0"
            data.likeNum = "0"
            val imagesList = ArrayList<PostMediaBean>()
            LogUtil.d(TAG, "insertSendFeedsData::imagesList size:" + feedsData.size)
            if (feedsData.isNotEmpty()) {
                for (bean in feedsData) {
                    imagesList.add(bean)
                }
            }
            data.imgs = imagesList
            val postBean = PostBean()
            postBean.postFeedBean = data
            postBean.advType = 0
            // Inserted at index 0 and followed by a full notify and a smooth scroll to the top.
            // currentIndex is not shifted, so later ad slots count this item.
            list!!.add(0, postBean)
            adapter!!.notifyDataSetChanged()
            rvList!!.smoothScrollToPosition(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing unless MediaManager reports playback. Otherwise it stops and releases the
     * player, detaches the ticker and resets the last voice row's icon and progress.
     */
    private fun stopPlayVoice() {
        if (MediaManager.getInstance().isPlaying) {
            MediaManager.getInstance().stop()
            MediaManager.getInstance().release()
            customHandler?.detachHandler()
            mVoiceImage?.isSelected = false
            mOpenVoiceProgress?.setProgress(0)
        }
    }

    /**
     * Starts a voice download. When the download finishes, the success callback plays the file
     * through playVoice.
     */
    private fun checkVoicesExsit(path: String, bucket: String) {
        LogUtil.d(
            TAG,
            "checkVoicesExsit::path is: $path and downloadVoices is: " + "$downloadVoices and bucket is: " + "$bucket"
        )
        // Only one download runs at a time; taps made while downloadVoices is true are ignored.
        if (!downloadVoices) {
            // If downLoadList already has an entry for this path, nothing is started and nothing
            // plays.
            if (!Iapplication.getInstance().downLoadList.containsKey(path)) {
                downloadVoices = true
                // Paths containing that fixed host prefix go through the S3 transfer helper; all
                // other paths go through the OSS helper with the given bucket.
                if (path.contains("https://media-bucket.example/")) {
                    // The listener is registered before the download starts, so aws_success or
                    // aws_error reach this fragment.
                    S3AwsHelper.getInstance().setFileRquestLisener(this)
                    S3AwsHelper.getInstance().downloadWithTransferUtility(
                        Iapplication.getInstance().transferUtility,
                        path,
                        Iapplication.getInstance().downLoadList,
                        false
                    )
                } else {
                    S3OSSHelper.getInstance().setFileRquestLisener(this)
                    S3OSSHelper.getInstance().downloadWithTransferUtility(
                        Iapplication.getInstance().ossClient,
                        path,
                        Iapplication.getInstance().downLoadList,
                        false,
                        bucket
                    )
                }
            } else {
                LogUtil.d(TAG, "checkVoicesExsit::voices task is exist")
            }
        }
    }

    /**
     * Plays a downloaded clip and animates its row. Because of the check below, a second clip
     * cannot start while one is playing.
     */
    private fun playVoice(
        path: String,
        voiceImage: ImageView?,
        openVoiceProgress: CustomProgressBarTwo?
    ) {
        try {
            LogUtil.d(TAG, "playVoice::path is: $path")
            if (MediaManager.getInstance().isPlaying) {
                return
            }
            // With either view missing, nothing is played and no ticker is started.
            if (voiceImage != null && openVoiceProgress != null) {
                voiceImage.isSelected = true
                // The trailing lambda runs when playback finishes. It fills the bar, stops the
                // ticker, then resets the icon and bar to idle.
                MediaManager.getInstance().playSound(
                    path
                ) {
                    openVoiceProgress.setProgress(openVoiceProgress.getMaxProgress())
                    if (customHandler != null) {
                        customHandler!!.detachHandler()
                    }
                    voiceImage.isSelected = false
                    openVoiceProgress.setProgress(0)
                }
                // The bar's maximum is fixed at 100 before the ticker starts.
                openVoiceProgress.setMaxProgress(100)
                openVoiceProgress.setProgress(0)
                // A new handler is created per clip on the UI thread, since playVoice is reached
                // through runOnUiThread. The first tick fires after 100 ms, and handleMessage
                // keeps re-arming itself from there.
                customHandler = CustomHandler(this, openVoiceProgress)
                customHandler!!.postDelayed({ customHandler!!.sendEmptyMessage(0) }, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delete, up and edit events all reload the feed from page 1; the postId is not used to patch
     * the list locally.
     */
    override fun deleteListener(postId: String) {
        LogUtil.d(TAG, "deleteLisenter")
        updateData()
    }

    override fun upListener(postId: String) {
        LogUtil.d(TAG, "upLisenter")
        updateData()
    }

    override fun editListener() {
        LogUtil.d(TAG, "editLisenter")
        updateData()
    }

    /**
     * Full reload from page 1, shared by the post events and the language change.
     */
    private fun updateData() {
        //刷新列表
        smartRefresh?.autoRefresh()
        // The cursor is reset before the request so the reply replaces the list from the start.
        page = 1
        timeTap = 0
        isMore = 1
        when (uiMark) {
            FRIENDS -> {
                FeedUtils.getInstance().getFriendPostList(
                    context, page, pageSize, timeTap,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(obj: Any?) {
                            LogUtil.d(TAG, "getListFromServer Success")
                            // Success closes the header directly, while Error goes through
                            // completeRefreshOrLoadMore, which depends on mDownRefresh.
                            smartRefresh?.finishRefresh()
                            val postListReply: Dynamic.PostListReply = obj as Dynamic.PostListReply
                            list!!.clear()
                            processData(postListReply, FRIENDS)
                            LogUtil.d(TAG, "list size:" + list!!.size)
                        }

                        override fun Error(code: Int, error: String) {
                            completeRefreshOrLoadMore()
                            toastShow(error)
                        }
                    })
            }
            RECOMMEND -> {
                FeedUtils.getInstance().getRecommendList(
                    context, page, pageSize, timeTap, SPCommonUtils.getInstance().feedLang,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(obj: Any?) {
                            LogUtil.d(TAG, "getListFromServer Success")
                            smartRefresh?.finishRefresh()
                            val postListReply: Dynamic.PostListReply = obj as Dynamic.PostListReply
                            list!!.clear()
                            processData(postListReply, RECOMMEND)
                            LogUtil.d(TAG, "list size:" + list!!.size)
                        }

                        override fun Error(code: Int, error: String) {
                            completeRefreshOrLoadMore()
                            toastShow(error)
                        }
                    })
            }
            ALL -> {
                FeedUtils.getInstance().getPostList(
                    context, page, pageSize, timeTap, SPCommonUtils.getInstance().feedLang,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(obj: Any?) {
                            LogUtil.d(TAG, "getListFromServer Success")
                            smartRefresh?.finishRefresh()
                            val postListReply: Dynamic.PostListReply = obj as Dynamic.PostListReply
                            list!!.clear()
                            processData(postListReply, ALL)
                            LogUtil.d(TAG, "list size:" + list!!.size)
                        }

                        override fun Error(code: Int, error: String) {
                            completeRefreshOrLoadMore()
                            toastShow(error)
                        }
                    })
            }
        }
    }

    /**
     * Download finished. The flag is cleared first so another voice tap can start a download, even
     * if this file is not played.
     */
    override fun aws_success(
        doubleImage: Boolean,
        key: String?
    ) {
        downloadVoices = false
        LogUtil.d(TAG, "success::key is: $key")
        if (!key.isNullOrEmpty()) {
            // Only keys ending in "aac" (any case) are played. The key itself is passed as the
            // file path, together with the views stored by the last voice tap.
            if (key.endsWith("aac", true)) {
                // This callback may arrive off the main thread; playback and view updates are
                // moved to the UI thread.
                activity!!.runOnUiThread {
                    playVoice(
                        key,
                        mVoiceImage,
                        mOpenVoiceProgress
                    )
                }
            }
        }
    }

    /**
     * Clears the flag so the user can retry, and shows a long toast with the play_media_error
     * text.
     */
    override fun aws_error(upload: Boolean, error_code: Int, error_msg: String?) {
        downloadVoices = false
        ToastUtil.showLong(
            activity!!, resources.getString(R.string.play_media_error)
        )
    }

    /**
     * OSS counterpart of aws_success with the same rules; type is not used.
     */
    override fun oss_success(
        doubleImage: Boolean,
        key: String?,
        type: Int
    ) {
        downloadVoices = false
        LogUtil.d(TAG, "success::key is: $key")
        if (!key.isNullOrEmpty()) {
            if (key.endsWith("aac", true)) {
                activity!!.runOnUiThread {
                    playVoice(
                        key,
                        mVoiceImage,
                        mOpenVoiceProgress
                    )
                }
            }
        }
    }

    /**
     * OSS counterpart of aws_error.
     */
    override fun oss_error(upload: Boolean, error_code: Int, error_msg: String?) {
        downloadVoices = false
        ToastUtil.showLong(
            activity!!, resources.getString(R.string.play_media_error)
        )
    }

    /**
     * Central handling of one server page. Callers decide beforehand whether the list is cleared
     * (refresh) or kept (load-more); statue is the cache key for the rows stored at the end.
     */
    fun processData(
        postListReply: Dynamic.PostListReply,
        statue: Int
    ) {
        // Collects only real posts, so ads added by addAdvList are never written to the cache.
        val tempList: MutableList<UserPostFeedBean> = ArrayList()
        // Updated before anything else, so the next load-more can be blocked even if mapping fails
        // for every post.
        isMore = postListReply.more
        // For non-friend feeds, the reply's language (or "global" when it is empty) is stored and
        // sent with later recommend and all-post requests.
        if (uiMark != FRIENDS) {
            var lang = postListReply.lang
            if (TextUtils.isEmpty(lang)) {
                lang = "global"
            }
            //将当前列表语言持久化到本地
            SPCommonUtils.getInstance().feedLang = lang
        }
        val postList: List<Dynamic.Post> = postListReply.postList
        LogUtil.d(TAG, "all postList size:" + postList.size)
        for (post in postList) {
            try {
                val postBean = assemblyPostBean(post)
                // After the loop, timeTap holds the last successfully mapped post's timestamp,
                // which becomes the cursor for the next page.
                timeTap = post.timestamp
                tempList.add(postBean.postFeedBean)
                // A post whose mapping throws is skipped alone; the rest of the page is still
                // added.
                list!!.add(postBean)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs before page++ because addAdvList treats page == 1 as the first page.
        addAdvList()
        // The page is advanced even when the reply held no posts.
        page++
        adapter!!.notifyDataSetChanged()
        //缓存到数据库
        UserFeedsHelper.getInstence().insertData(tempList, statue)
    }

    /**
     * Maps one protobuf post, either a real post or an ad from the ad list, into the row model the
     * adapter and cache use.
     */
    private fun assemblyPostBean(post: Dynamic.Post): PostBean {
        val data = UserPostFeedBean()
        data.postID = post.id.toLong()
        data.isLike = post.isLike
        val sender = post.sender
        data.uid = sender.uid
        data.advUrl = post.adUrl
        data.type = post.type
        LogUtil.d(TAG, "init all postList uid is:" + sender.uid)
        data.avatar = sender.avatar
        data.postType = post.postType
        data.nickName = sender.nickname
        data.postStatus = post.position
        data.time = post.timestamp
        data.visiable = post.visiable
        data.content = post.title
        // Counters are stored as display text from showCountNum; initLikeView later converts them
        // back with parseCountNum.
        data.readNum = Utils.showCountNum(post.viewCount)
        data.commentNum = Utils.showCountNum(post.replyCount)
        data.likeNum = Utils.showCountNum(post.likeCount)
        // isBestNum is an integer on the wire; only the value 1 counts as true.
        data.setIsBestNum(sender.isBestNum == 1)
        data.setPlusStep(sender.vipGrade)
        data.setPlusCircle(sender.avatarFrame)
        val mediaFileList = post.imagesList
        val imagesList = ArrayList<PostMediaBean>()
        LogUtil.d(
            TAG,
            "all imagesList size:" + mediaFileList.size + " readNum:" + post.viewCount + " commentNum:" + post.replyCount + " likeNum:" + post.likeCount + " avatar:" + sender.avatar + " nickName:" + sender.nickname
        )
        if (mediaFileList.isNotEmpty()) {
            for (i in mediaFileList.indices) {
                // Media entries with an empty uriList are dropped, and so are entries for which
                // showPostMediaBean returns null. A post can therefore end up with fewer images
                // than the reply lists.
                if (mediaFileList[i].uriList.size > 0) {
                    val bean = FeedUtils.getInstance().showPostMediaBean(mediaFileList[i])
                    if (bean != null) {
                        imagesList.add(bean)
                    }
                }
            }
        }
        data.imgs = imagesList

        val postBean = PostBean()
        // advType mirrors the post type; the click handlers treat type 2 as a web ad and type 4 as
        // a game.
        postBean.advType = data.type
        postBean.postFeedBean = data
        return postBean
    }

    /**
     * Spreads ads through list: the first goes to slot position, then one after every skip-1
     * posts, cycling through the server's ad list. Example: server skip 4 gives skip 5 and
     * position 3; 15 posts on page 1 get ads at indices 2, 7, 12 and 17, leaving currentIndex 18.
     */
    private fun addAdvList() {
        // The server value counts posts between ads; adding 1 gives the stride from one ad to the
        // next.
        val skip = ServerMessageUtils.getSkip() + 1
        val position = ServerMessageUtils.getPosition()
        val advPostList = ServerMessageUtils.getAdvPostList()
        LogUtil.d(TAG, "get advSkip:$skip advPosition:$position page:$page currentIndex:$currentIndex")
        // No ads are inserted when the stride is 0, position is 0 or the ad list is missing or
        // empty.
        if (skip == 0 || position == 0 || advPostList.isNullOrEmpty()) {
            return
        }

        // On the first page the cycle and the index restart, so a refresh places ads from scratch.
        if (page == 1) {
            currentIndex = 0
            currentPostList = ArrayList(advPostList)
            // size is read before any ad is added; it counts only the newly added posts, because
            // refresh callers clear the list first.
            val size = list!!.size
            if (size > 0) {//已有信息数,首次广告插入
                //第一次插入order所在位置
                if (size < position) {
                    //重置广告数据
                    if (currentPostList.size == 0) {
                        currentPostList = ArrayList(advPostList)
                    }
                    // Fewer posts than position: the single ad is appended at the end, and
                    // currentIndex becomes the new size.
                    list!!.add(assemblyPostBean(currentPostList[0]))
                    currentIndex = list!!.size
                    currentPostList.removeAt(0)
                } else {
                    //重置广告数据
                    if (currentPostList.size == 0) {
                        currentPostList = ArrayList(advPostList)
                    }
                    // The ad lands at index position-1, making it the position-th item. With
                    // position 3 it sits after two posts.
                    list!!.add(position - 1, assemblyPostBean(currentPostList[0]))
                    currentIndex = position
                    currentPostList.removeAt(0)
                    //第二次始每skip条插入一次，第一次到currentIndex多少条，可以插入几次，剩余时插入几次
                    val secondInsertCount = (size - position) / skip
                    if (secondInsertCount > 0) {
                        for (i in 1..secondInsertCount) {
                            //重置广告数据
                            if (currentPostList.size == 0) {
                                currentPostList = ArrayList(advPostList)
                            }
                            // Each step moves the slot one stride on and inserts at
                            // currentIndex-1, so every ad is followed by skip-1 posts.
                            currentIndex += skip
                            list!!.add(
                                currentIndex - 1, assemblyPostBean(
                                    currentPostList[0]
                                )
                            )
                            currentPostList.removeAt(0)
                        }
                    }
                    //首次插第一次结束时，还剩余多少条数据，余条数可插入几次广告
                    val surplusInsertCount = (list!!.size - currentIndex) / skip
                    if (surplusInsertCount > 0) {
                        for (i in 1..surplusInsertCount) {
                            //重置广告数据
                            if (currentPostList.size == 0) {
                                currentPostList = ArrayList(advPostList)
                            }
                            currentIndex += skip
                            list!!.add(
                                currentIndex - 1, assemblyPostBean(
                                    currentPostList[0]
                                )
                            )
                            currentPostList.removeAt(0)
                        }
                    }
                }
            } else {
                //历史数据为0，先插入一条
                //重置广告数据
                if (currentPostList.size == 0) {
                    currentPostList = ArrayList(advPostList)
                }
                // An empty first page still gets one ad, which becomes the whole list with
                // currentIndex 1.
                list!!.add(assemblyPostBean(currentPostList[0]))
                currentIndex = list!!.size
                currentPostList.removeAt(0)
            }
        } else {
            // Later pages continue the pattern from currentIndex. Example: 19 items plus 15 new
            // ones make 34, so (34-18)/5 places ads at indices 22, 27 and 32.
            if (list!!.size > 0 && list!!.size >= currentIndex) {//说明第一次已插入完毕，开始第二次插入
                //剩余时插入几次
                val secondInsertCount = (list!!.size - currentIndex) / skip
                if (secondInsertCount > 0) {
                    for (i in 1..secondInsertCount) {
                        //重置广告数据
                        if (currentPostList.size == 0) {
                            currentPostList = ArrayList(advPostList)
                        }
                        currentIndex += skip
                        list!!.add(
                            currentIndex - 1, assemblyPostBean(
                                currentPostList[0]
                            )
                        )
                        currentPostList.removeAt(0)
                    }
                }
                //首次插第一次结束时，还剩余多少条数据，余条数可插入几次广告
                val surplusInsertCount = (list!!.size - currentIndex) / skip
                if (surplusInsertCount > 0) {
                    for (i in 1..surplusInsertCount) {
                        //重置广告数据
                        if (currentPostList.size == 0) {
                            currentPostList = ArrayList(advPostList)
                        }
                        currentIndex += skip
                        list!!.add(
                            currentIndex - 1, assemblyPostBean(
                                currentPostList[0]
                            )
                        )
                        currentPostList.removeAt(0)
                    }
                }
            }
        }
    }

    /**
     * Scrolls the feed back to the top; the list contents are unchanged.
     */
    fun smoothScrollToPosition() {
        rvList?.smoothScrollToPosition(0)
    }

    /**
     * 语言切换监听
     */
    override fun chooseResult(country: String) {
        //将当前列表语言持久化到本地
        SPCommonUtils.getInstance().feedLang = country
        LogUtil.d(TAG, "chooseResult lang:$country uiMark:$uiMark")
        // The friend request carries no language, so only the other feeds reload after the
        // language is stored.
        if (uiMark != FRIENDS) {
            updateData()
        }
    }

    /**
     * Returns null; this fragment builds its view in onCreateView.
     */
    override fun initView(): View? {
        return null
    }

    override fun initData(): View? {
        return null
    }

    /**
     * Only changes uiMark. The refresh listener chosen in initViews and the listener key built in
     * init stay as they were.
     */
    override fun pageStatus(uiMark: Int) {
        LogUtil.d(TAG, "pageStatus uiMark:$uiMark")
        this.uiMark = uiMark
    }

    /**
     * Applies a like result to the matching row. The position may be stale, for example after ads
     * were inserted or the list reloaded, so postId decides which row changes.
     */
    override fun onLike(
        position: Int,
        postId: Long,
        isLikeClick: Boolean,
        newLikeNum: Int
    ) {
        LogUtil.d(
            TAG,
            "onLike-position:$position postId:$postId isLikeClick:$isLikeClick newLikeNum:$newLikeNum"
        )
        // Fast path: if the row at position still has this postId, it is updated and redrawn in
        // place.
        if (list!!.size > position) {
            val postBean: PostBean = list!![position]
            val postFeedBean = postBean.postFeedBean
            LogUtil.d(
                TAG,
                "onLike-postFeedBean-position:" + Gson().toJson(postFeedBean) + " "
            )
            val realPostId = postFeedBean.postID
            // Position points at a different post: the list is scanned for the first row with this
            // postId, and nothing changes if none matches.
            if (realPostId != postId) {
                for (bean in list!!) {
                    val tempPostFeedBean = bean.postFeedBean
                    if (tempPostFeedBean.postID == postId) {
                        LogUtil.d(
                            TAG,
                            "onLike-postFeedBean-postFeedBean:" + Gson().toJson(
                                bean
                            ) + " "
                        )
                        val realPosition = list!!.indexOf(bean)
                        bean.postFeedBean.isLike = isLikeClick
                        bean.postFeedBean.likeNum = Utils.showCountNum(newLikeNum)
                        adapter!!.notifyItemChanged(realPosition)
                        break
                    }
                }
            } else {
                postFeedBean.isLike = isLikeClick
                postFeedBean.likeNum = Utils.showCountNum(newLikeNum)
                adapter!!.notifyItemChanged(position)
            }
        } else {
            // Position is beyond the list: the same search by postId is used.
            for (bean in list!!) {
                val tempPostFeedBean = bean.postFeedBean
                if (tempPostFeedBean.postID == postId) {
                    LogUtil.d(
                        TAG,
                        "onLike-postFeedBean-postFeedBean:" + Gson().toJson(bean) + " "
                    )
                    val realPosition = list!!.indexOf(bean)
                    bean.postFeedBean.isLike = isLikeClick
                    bean.postFeedBean.likeNum = Utils.showCountNum(newLikeNum)
                    adapter!!.notifyItemChanged(realPosition)
                    break
                }
            }
        }
    }

    /**
     * Handles every tap routed from the adapter. The whole body sits in a try, so a bad position
     * or a failed conversion is only printed.
     */
    private val onItemClickListener: OnItemClickListener = object : OnItemClickListener {

        override fun onItemClick(view: View, position: Int) {
            try {
                when (view.id) {
                    R.id.iv_more -> {
                        // Without a stored activity the pop cannot be built, so the tap is
                        // ignored.
                        if (mFriendActivity == null) return
                        if (generalPop == null) {
                            generalPop = GeneralPop(mFriendActivity as Activity)
                        }

                        generalPop?.showItemOne(true)
                        generalPop?.showItemTwo(true)
                        generalPop?.showItemThree(true)
                        generalPop?.showItemFour(true)
                        // The fifth item is shown only when the stored isKF flag is set.
                        generalPop?.showItemFive(SPCommonUtils.getInstance().isKF)

                        generalPop?.setItemOneText(getString(R.string.friends_pop_1))
                        generalPop?.setItemTwoText(getString(R.string.friends_pop_2))
                        generalPop?.setItemThreeText(getString(R.string.friends_pop_3))
                        generalPop?.setItemFourText(getString(R.string.friends_pop_4))
                        generalPop?.setItemFiveText("推荐")

                        generalPop?.show(view)
                        generalPop?.setOnPopListener(onPopListener)
                        // Recorded after show, so the position belongs to the row whose menu is
                        // open.
                        countPosition = position
                    }
                    R.id.fl_share -> {
                        val postBean: PostBean =
                            list!![position]
                        val postFeedBean = postBean.postFeedBean
                        //分享类型随当前列表而定
                        var type = 1
                        // The share type follows the current feed: 1 for all, 2 for friends, 3 for
                        // recommended.
                        if (uiMark == FRIENDS) {
                            type = 2
                        } else if (uiMark == RECOMMEND) {
                            type = 3
                        }
                        // A detached fragment shares nothing.
                        val context = context ?: return
                        FeedsShare.getInstance()!!.shareFeed(
                            context,
                            postFeedBean.postID.toString(),
                            type,
                            postFeedBean.nickName
                        )
                    }
                    R.id.tv_comment -> {
                        // This Intent is used only by the else branch; the ad branches build or
                        // use their own targets.
                        val intent = Intent(mFriendActivity, FeedsDetailActivity::class.java)
                        val postBean: PostBean =
                            list!![position]
                        val postFeedBean = postBean.postFeedBean
                        val uid = postFeedBean.uid
                        val postId = postFeedBean.postID
                        val isLike = postFeedBean.isLike
                        // Type 2 opens advUrl in ShowWebActivity and type 4 passes advUrl to
                        // toPlayGame. Any other type opens the post detail with the comment flag
                        // set.
                        when (postFeedBean.type) {
                            2 -> {
                                val advUrl = postFeedBean.advUrl
                                LogUtil.d(TAG, "advUrl:$advUrl")
                                val intent =
                                    Intent(context, ShowWebActivity::class.java)
                                intent.putExtra("url", advUrl)
                                AppManager.getAppManager()
                                    .simpleStartActivity(context, intent)
                            }
                            4 -> {
                                val advUrl = postFeedBean.advUrl
                                LogUtil.d(TAG, "game advUrl:$advUrl")
                                Utils.getInstance().toPlayGame(context, advUrl)
                            }
                            else -> {
                                intent.putExtra("postId", postId)
                                intent.putExtra("isLike", isLike)
                                intent.putExtra("uid", uid)
                                when (uiMark) {
                                    ALL -> intent.putExtra("type", 1)
                                    FRIENDS -> intent.putExtra("type", 2)
                                    RECOMMEND -> intent.putExtra("type", 3)
                                }
                                // isComment is set only on this path; the content tap below sends
                                // position instead.
                                intent.putExtra("isComment", true)
                                intent.putExtra("uiMark", uiMark)
                                AppManager.getAppManager().simpleStartActivity(mFriendActivity, intent)
                            }
                        }
                    }
                    // The like toggle is handled locally by initLikeView, inside the same try.
                    R.id.tv_like -> initLikeView(position)
                    R.id.rl_content, R.id.tv_content -> {
                        val intent = Intent(mFriendActivity, FeedsDetailActivity::class.java)
                        // Only this branch checks the bounds, so a stale position after a reload
                        // is ignored instead of throwing.
                        if (list != null && list!!.isNotEmpty() && position < list!!.size) {
                            val postBean: PostBean = list!![position]
                            val postFeedBean = postBean.postFeedBean
                            val uid = postFeedBean.uid
                            val postId = postFeedBean.postID
                            val isLike = postFeedBean.isLike
                            when (postFeedBean.type) {
                                2 -> {
                                    val advUrl = postFeedBean.advUrl
                                    LogUtil.d(TAG, "advUrl:$advUrl")
                                    val intent =
                                        Intent(context, ShowWebActivity::class.java)
                                    intent.putExtra("url", advUrl)
                                    AppManager.getAppManager()
                                        .simpleStartActivity(context, intent)
                                }
                                4 -> {
                                    val advUrl = postFeedBean.advUrl
                                    LogUtil.d(TAG, "game advUrl:$advUrl")
                                    Utils.getInstance().toPlayGame(context, advUrl)
                                }
                                else -> {
                                    intent.putExtra("postId", postId)
                                    intent.putExtra("isLike", isLike)
                                    intent.putExtra("uid", uid)
                                    intent.putExtra("uiMark", uiMark)
                                    // Passes the adapter position so the detail screen can refer
                                    // back to this row.
                                    intent.putExtra("position", position)
                                    when (uiMark) {
                                        ALL -> intent.putExtra("type", 1)
                                        FRIENDS -> intent.putExtra("type", 2)
                                        RECOMMEND -> intent.putExtra("type", 3)
                                    }

                                    AppManager.getAppManager().simpleStartActivity(mFriendActivity, intent)
                                }
                            }
                        }
                    }
                    R.id.iv_head -> {
                        val postBean: PostBean =
                            list!![position]
                        val postFeedBean = postBean.postFeedBean
                        val uid = postFeedBean.uid
                        val myUid = SPUserUtils.getInstance().uid
                        // Tapping your own avatar does nothing. Both ids are compared as Int after
                        // converting the Long uid.
                        if (uid.toInt() == myUid) {
                            return
                        }
                        val contactInfoIntent =
                            Intent(context, ContactInfoActivity::class.java)
                        contactInfoIntent.putExtra("fid", uid.toInt())
                        // isPay is sent for the all and friends feeds but not for the recommended
                        // one.
                        if (uiMark != RECOMMEND) {
                            contactInfoIntent.putExtra("isPay", true)
                        }
                        AppManager.getAppManager()
                            .simpleStartActivity(context, contactInfoIntent)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Optimistic like toggle. The row is flipped and redrawn at once, then the server request
        // is sent, and its result is handled by a separate LikePostListener.
        private fun initLikeView(position: Int) {
            LogUtil.d(TAG, "position:$position")
            val postBean: PostBean = list!![position]
            val postFeedBean = postBean.postFeedBean
            // Same feed-to-type mapping as sharing: 1 all, 2 friends, 3 recommended.
            var type = 1
            if (uiMark == FRIENDS) {
                type = 2
            } else if (uiMark == RECOMMEND) {
                type = 3
            }
            // Flips the state and moves the count by one in the matching direction. E.g. "12"
            // liked becomes 11 and not liked, then is stored back as showCountNum text.
            if (postFeedBean.isLike) {
                postFeedBean.isLike = false
                // likeNum holds showCountNum's text, or "0" as set by insertSendFeedsData.
                var likeNums = Utils.parseCountNum(postFeedBean.likeNum)
                likeNums--
                postFeedBean.likeNum = Utils.showCountNum(likeNums)
                // Sends the position, post id, new state and new count to
                // LikeResponseUtils.notifySuccess before the server has answered.
                LikeResponseUtils.notifySuccess(
                    position,
                    postFeedBean.postID,
                    false,
                    likeNums
                )
            } else {
                postFeedBean.isLike = true
                var likeNums = Utils.parseCountNum(postFeedBean.likeNum)
                likeNums++
                postFeedBean.likeNum = Utils.showCountNum(likeNums)
                LikeResponseUtils.notifySuccess(
                    position,
                    postFeedBean.postID,
                    true,
                    likeNums
                )
            }
            // Redraws only this row; the list order is unchanged.
            adapter!!.notifyItemChanged(position)
            FeedUtils.getInstance().getLikePost(
                context, postFeedBean.postID.toString(), type,
                LikePostListener()
            )
        }

        // Only taps on the ll_voice area are handled. The views are stored before the download
        // starts, because playback happens later in the download callback.
        override fun onVoiceItemClick(
            view: View,
            path: String,
            bucket: String,
            voiceImage: ImageView?,
            openVoiceProgress: CustomProgressBarTwo?
        ) {
            if (view.id == R.id.ll_voice) {
                LogUtil.d(TAG, "play voice path is: $path and bucket is: $bucket")
                mVoiceImage = voiceImage
                mOpenVoiceProgress = openVoiceProgress
                checkVoicesExsit(path, bucket)
            }
        }

        override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {
            // Type 4 is treated as an ad tap. The row is read from the fragment's list, not from
            // the media list parameter that shadows it.
            if (type == 4) {
                //广告项：按帖子类型打开游戏或网页
                val postFeedBean = this@FeedsFragment.list!![position].postFeedBean
                val advUrl = postFeedBean.advUrl
                val postType = postFeedBean.type
                LogUtil.d(TAG, "advUrl:$advUrl type:$postType")
                // Within the ad branch, post type 4 opens a game; any other type opens advUrl in
                // ShowWebActivity.
                if (4 == postType) {
                    Utils.getInstance().toPlayGame(context, advUrl)
                } else {
                    val intent = Intent(context, ShowWebActivity::class.java)
                    intent.putExtra("url", advUrl)
                    AppManager.getAppManager().simpleStartActivity(context, intent)
                }
            } else {
                // Other types open the media viewer with the type, the media list as a
                // Serializable ArrayList and the tapped index.
                val intent = Intent(activity, FeedsVideoActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("data", list as Serializable)
                intent.putExtra("position", position)
                LogUtil.d(TAG, "onImageVideoItemClick::type is: $type")
                AppManager.getAppManager().simpleStartActivity(activity, intent)
            }
        }
    }

    /**
     * Built once with this fragment and attached to the pop each time an iv_more menu opens.
     */
    private val onPopListener: FeedsFragmentPopListener = FeedsFragmentPopListener(this)

    //定时刷新语音播放进度
    class CustomHandler(fragment: FeedsFragment, progressBarTwo: CustomProgressBarTwo) :
        Handler() {
        // Both targets are held weakly, so a pending tick keeps neither the fragment nor the
        // progress bar alive; after detachHandler both are null and ticking stops.
        private var weakReference: WeakReference<FeedsFragment>? = null
        private var progressBarReference: WeakReference<CustomProgressBarTwo>? = null

        init {
            weakReference = WeakReference(fragment)
            progressBarReference = WeakReference(progressBarTwo)
        }

        // Clearing both references makes the next handleMessage skip its body, so no new tick is
        // scheduled.
        internal fun detachHandler() {
            if (weakReference != null) {
                weakReference!!.clear()
                weakReference = null
            }
            if (progressBarReference != null) {
                progressBarReference!!.clear()
                progressBarReference = null
            }
        }

        // One progress tick. While both references are alive it updates the bar and schedules a
        // ProgressTick 100 ms later, which sends the next message, so ticks repeat about every 100
        // ms.
        override fun handleMessage(msg: Message) {
            try {
                super.handleMessage(msg)
                if (weakReference != null && weakReference!!.get() != null && progressBarReference != null
                    && progressBarReference!!.get() != null
                ) {
                    val fragment: FeedsFragment? = weakReference!!.get()
                    val customProgressBarTwo: CustomProgressBarTwo? = progressBarReference!!.get()
                    if (customProgressBarTwo != null) {
                        val currentTime: Float = MediaManager.getInstance().currentTime.toFloat()
                        val totalTime: Float = MediaManager.getInstance().totalTime.toFloat()
                        // Fraction played. Example: 4500 of 9000 gives 0.5; with a maximum of 100
                        // on the view found by id, the bar is set to 50.
                        val speed: Float = currentTime / totalTime
                        val progressView: CustomProgressBarTwo? =
                            fragment!!.view!!.findViewById(R.id.progress)
                        val progress: Int = (speed * progressView!!.getMaxProgress()).toInt()
                        customProgressBarTwo.setProgress(progress)
                    }
                    // The next tick goes through the fragment's current customHandler, so a new
                    // clip's handler takes over the chain.
                    if (fragment != null && fragment.customHandler != null) {
                        fragment.customHandler!!.postDelayed(ProgressTick(fragment), 100)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Delayed step of the tick loop. It holds the fragment weakly and does nothing once the
     * fragment is gone or has no handler.
     */
    private class ProgressTick(fragment: FeedsFragment) : Runnable {
        private var weakReference: WeakReference<FeedsFragment>? = null

        init {
            weakReference = WeakReference(fragment)
        }

        override fun run() {
            if (weakReference != null && weakReference!!.get() != null) {
                val fragment: FeedsFragment? = weakReference!!.get()
                if (fragment!!.customHandler != null) {
                    fragment.customHandler!!.sendEmptyMessage(0)
                }
            }
        }
    }

    private class HandleMessageRunnable(private val fragment: FeedsFragment) : Runnable {
        override fun run() {
            fragment.customHandler!!.sendEmptyMessage(0)
        }
    }

    /**
     * Factories used by initViews, one per feed kind; each listener keeps a reference to this
     * fragment.
     */
    fun getRecommendListRefreshListener(): OnRefreshLoadMoreListener? {
        return RecommendListRefreshListener(this)
    }

    fun getFriendPostListRefreshListener(): OnRefreshLoadMoreListener? {
        return FriendPostListRefreshListener(this)
    }

    fun getPostListRefreshListener(): OnRefreshLoadMoreListener? {
        return PostListRefreshListener(this)
    }

    /**
     * Pull-to-refresh and load-more for the recommended feed. It works directly on the fragment's
     * page, timeTap, isMore and mDownRefresh fields.
     */
    private class RecommendListRefreshListener(val outer: FeedsFragment) :
            OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // The footer is set to close after 20000 ms regardless of the request, so it cannot
            // spin forever; a callback closes it sooner through completeRefreshOrLoadMore.
            refreshLayout.finishLoadMore(20000)
            outer.mDownRefresh = false
            LogUtil.d(TAG, "onLoadMore getRecommendList isMore:" + outer.isMore)
            // When the last reply reported no more data, the footer closes at once and no request
            // is made.
            if (outer.isMore == 0) {
                outer.completeRefreshOrLoadMore()
                return
            }
            LogUtil.d(TAG, "onLoadMore getRecommendList page:" + outer.page + " pageSize:" + outer.pageSize + " timeTap:" + outer.timeTap)
            // Continues from the stored page and timeTap cursor together with the stored language.
            FeedUtils.getInstance().getRecommendList(outer.context, outer.page, outer.pageSize, outer.timeTap, SPCommonUtils.getInstance().feedLang, RecommendLoadMoreCallback(this))
        }

        /**
         * Refresh resets the cursor to the start, and its callback clears the list before adding
         * the new page.
         */
        override fun onRefresh(refreshLayout: RefreshLayout) {
            LogUtil.d(TAG, "======onRefresh======")
            refreshLayout.finishRefresh(20000)
            outer.mDownRefresh = true
            // The recommend list restarts at page 1, like the friend and post lists.
            outer.page = 1
            outer.timeTap = 0
            outer.isMore = 1
            FeedUtils.getInstance().getRecommendList(outer.context, outer.page, outer.pageSize, outer.timeTap, SPCommonUtils.getInstance().feedLang, RecommendRefreshCallback(this))
        }
    }

    /**
     * Load-more reply for the recommended feed: it closes the footer and appends the new page
     * without clearing the list.
     */
    private class RecommendLoadMoreCallback(private val outer: RecommendListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            // Cached under the recommend key; ads are placed after the existing items because page
            // is above 1.
            outer.outer.processData(reply, TYPE_RECOMMEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    /**
     * Refresh reply for the recommended feed: it closes the header, then replaces the list with
     * page 1.
     */
    private class RecommendRefreshCallback(private val outer: RecommendListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            // The list is cleared only after a reply arrives, so the old items stay on screen
            // while the request is pending.
            outer.outer.list!!.clear()
            outer.outer.processData(reply, TYPE_RECOMMEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    /**
     * Pull-to-refresh and load-more for the friends feed, with the same rules as the recommended
     * listener except that no language is sent.
     */
    private class FriendPostListRefreshListener(val outer: FeedsFragment) :
            OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            refreshLayout.finishLoadMore(20000)
            outer.mDownRefresh = false
            LogUtil.d(TAG, "onLoadMore getFriendPostList isMore:" + outer.isMore)
            if (outer.isMore == 0) {
                outer.completeRefreshOrLoadMore()
                return
            }
            LogUtil.d(TAG, "onLoadMore getFriendPostList page:" + outer.page + " pageSize:" + outer.pageSize + " timeTap:" + outer.timeTap)
            // The friend request sends page, pageSize and timeTap only.
            FeedUtils.getInstance().getFriendPostList(outer.context, outer.page, outer.pageSize, outer.timeTap, FriendPostLoadMoreCallback(this))
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            refreshLayout.finishRefresh(20000)
            outer.mDownRefresh = true
            // The friend list restarts at page 1, like the recommend list.
            outer.page = 1
            outer.timeTap = 0
            outer.isMore = 1
            FeedUtils.getInstance().getFriendPostList(outer.context, outer.page, outer.pageSize, outer.timeTap, FriendPostRefreshCallback(this))
        }
    }

    /**
     * Appends the next friends page and caches it under the friends key.
     */
    private class FriendPostLoadMoreCallback(private val outer: FriendPostListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            outer.outer.processData(reply, TYPE_FRINEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    /**
     * Replaces the friends list with page 1 once the reply arrives.
     */
    private class FriendPostRefreshCallback(private val outer: FriendPostListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            outer.outer.list!!.clear()
            outer.outer.processData(reply, TYPE_FRINEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    /**
     * Pull-to-refresh and load-more for the all-posts feed; it mirrors the recommended listener
     * but calls getPostList.
     */
    private class PostListRefreshListener(val outer: FeedsFragment) :
            OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            refreshLayout.finishLoadMore(20000)
            outer.mDownRefresh = false
            LogUtil.d(TAG, "onLoadMore getPostList isMore:" + outer.isMore)
            if (outer.isMore == 0) {
                outer.completeRefreshOrLoadMore()
                return
            }
            LogUtil.d(TAG, "onLoadMore getPostList page:" + outer.page + " pageSize:" + outer.pageSize + " timeTap:" + outer.timeTap)
            // Continues from the stored cursor and sends the stored feed language.
            FeedUtils.getInstance().getPostList(outer.context, outer.page, outer.pageSize, outer.timeTap, SPCommonUtils.getInstance().feedLang, PostListLoadMoreCallback(this))
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            LogUtil.d(TAG, "======onRefresh======")
            refreshLayout.finishRefresh(20000)
            outer.mDownRefresh = true
            outer.page = 1
            outer.timeTap = 0
            outer.isMore = 1
            FeedUtils.getInstance().getPostList(outer.context, outer.page, outer.pageSize, outer.timeTap, SPCommonUtils.getInstance().feedLang, PostListRefreshCallback(this))
        }
    }

    /**
     * Appends the next all-posts page and caches it under the all-posts key.
     */
    private class PostListLoadMoreCallback(private val outer: PostListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            outer.outer.processData(reply, TYPE_POST_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    /**
     * Replaces the all-posts list with page 1 once the reply arrives.
     */
    private class PostListRefreshCallback(private val outer: PostListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            outer.outer.list!!.clear()
            outer.outer.processData(reply, TYPE_POST_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    private class RemovePostCallback(private val outer: FeedsFragment, private val bean: PostBean) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.list!!.remove(bean)
            outer.adapter!!.notifyDataSetChanged()
        }

        override fun Error(code: Int, error: String?) {}
    }

    private class LikeCallback : FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            LogUtil.d(TAG, "getLikePost Success")
        }

        override fun Error(code: Int, error: String?) {
            LogUtil.d(TAG, "getLikePost error:$error code:$code")
        }

    }
}
