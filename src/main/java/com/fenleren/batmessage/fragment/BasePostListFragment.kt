package com.fenleren.batmessage.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Dynamic
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.FeedsCircleAdapter
import com.fenleren.batmessage.base.BaseFragment
import com.fenleren.batmessage.bean.PostBean
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.utils.Utils
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.sql.sqlhelper.UserFeedsHelper
import com.fenleren.data.utils.FeedUtils

/**
 * A pull-to-refresh list of feed posts, one of three kinds chosen by the "uiMark" argument (ALL
 * posts, FRIENDS' posts, RECOMMENDed posts). The subclass gives the refresh/load-more listener of
 * each kind; they send the page requests and hand the replies to [processData], which appends the
 * posts, moves the paging cursor and caches the page. Offline, the cached posts of the kind are
 * shown.
 */
abstract class BasePostListFragment : BaseFragment() {

    /** Shown posts; null until the view is built. */
    var list: MutableList<PostBean>? = null
    /** Next page to ask for. */
    var page = 1
    var pageSize = 15
    /** Time of the last post received: the cursor of the next page (0 = from the newest). */
    var timeTap = 0L
    /** 1 while the server has more pages, 0 when the list is complete. */
    var isMore = 1
    /** True while a pull-down refresh runs, false for load-more. */
    var mDownRefresh = false
    lateinit var adapter: FeedsCircleAdapter
    /** Handler of the subclass's delayed list work on the main thread, if it has one. */
    var customHandler: Handler? = null
    /** The post list, once the view is made. */
    var rvList: RecyclerView? = null

    var uiMark = ALL
    /** Position in [list] of the post whose pop menu was opened last. */
    var countPosition = 0
    /** The post list's adapter, for the pop menu's listener. */
    val mAdapter: FeedsCircleAdapter?
        get() = adapter
    private var smartRefresh: SmartRefreshLayout? = null

    abstract fun getRecommendListRefreshListener(): OnRefreshLoadMoreListener?
    abstract fun getFriendPostListRefreshListener(): OnRefreshLoadMoreListener?
    abstract fun getPostListRefreshListener(): OnRefreshLoadMoreListener?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        uiMark = arguments?.getInt(UI_MARK, ALL) ?: ALL
        val rootView = inflater.inflate(R.layout.friends_circle_fragment_layout, container, false)
        smartRefresh = rootView.findViewById(R.id.smart_refresh)
        val listener = when (uiMark) {
            FRIENDS -> getFriendPostListRefreshListener()
            RECOMMEND -> getRecommendListRefreshListener()
            else -> getPostListRefreshListener()
        }
        if (listener != null) {
            smartRefresh?.setOnRefreshLoadMoreListener(listener)
        }
        val oneImgSize = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(89f)
        val posts = ArrayList<PostBean>()
        list = posts
        adapter = FeedsCircleAdapter(requireActivity(), posts, SizeUtils.dp2px(98f), oneImgSize / 3, oneImgSize)
        val rvList = rootView.findViewById<RecyclerView>(R.id.rv_list)
        this.rvList = rvList
        rvList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (NetworkUtils.isConnected()) {
            smartRefresh?.autoRefresh()
        } else {
            for (bean in UserFeedsHelper.getInstence().queryData(uiMark)) {
                val postBean = PostBean()
                postBean.postFeedBean = bean
                postBean.advType = 0
                list?.add(postBean)
            }
            adapter.notifyDataSetChanged()
        }
    }

    /** Ends the running refresh or load-more indicator. */
    fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefresh is: $mDownRefresh")
        val refresh = smartRefresh ?: return
        if (mDownRefresh) refresh.finishRefresh() else refresh.finishLoadMore()
    }

    /**
     * Appends the posts of a page reply, keeps the server's "more" flag, the feed language (not
     * for friends' posts) and the last post's time as the next cursor, moves to the next page and
     * caches the page under [statue] (the kind of list).
     */
    fun processData(postListReply: Dynamic.PostListReply, statue: Int) {
        isMore = postListReply.more
        if (uiMark != FRIENDS) {
            val lang = postListReply.lang
            SPCommonUtils.getInstance().feedLang = if (TextUtils.isEmpty(lang)) "global" else lang
        }
        val cache: MutableList<UserPostFeedBean> = ArrayList()
        for (post in postListReply.postList) {
            try {
                val postBean = toPostBean(post)
                timeTap = post.timestamp
                cache.add(postBean.postFeedBean)
                list?.add(postBean)
            } catch (e: Exception) {
                LogUtil.e(TAG, "processData::post skipped: $e")
            }
        }
        page++
        adapter.notifyDataSetChanged()
        UserFeedsHelper.getInstence().insertData(cache, statue)
    }

    private fun toPostBean(post: Dynamic.Post): PostBean {
        val data = UserPostFeedBean()
        data.postID = post.id.toLong()
        data.isLike = post.isLike
        val sender = post.sender
        data.uid = sender.uid
        data.advUrl = post.adUrl
        data.type = post.type
        data.avatar = sender.avatar
        data.postType = post.postType
        data.nickName = sender.nickname
        data.postStatus = post.position
        data.time = post.timestamp
        data.visiable = post.visiable
        data.content = post.title
        data.readNum = Utils.showCountNum(post.viewCount)
        data.commentNum = Utils.showCountNum(post.replyCount)
        data.likeNum = Utils.showCountNum(post.likeCount)
        data.setIsBestNum(sender.isBestNum == 1)
        data.setPlusStep(sender.vipGrade)
        data.setPlusCircle(sender.avatarFrame)
        val images = ArrayList<PostMediaBean>()
        for (media in post.imagesList) {
            if (media.uriList.size > 0) {
                val bean = FeedUtils.getInstance().showPostMediaBean(media)
                if (bean != null) {
                    images.add(bean)
                }
            }
        }
        data.imgs = images
        val postBean = PostBean()
        postBean.advType = data.type
        postBean.postFeedBean = data
        return postBean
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
        private const val TAG = "BasePostListFragment"
        const val UI_MARK = "uiMark"
        const val ALL = 0
        const val FRIENDS = 1
        const val RECOMMEND = 2
    }
}
