package com.fenleren.batmessage.fragment

import android.os.Bundle
import android.text.TextUtils
import batprotobuf.Dynamic

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.bean.PostBean
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.utils.FeedUtils

/**
 * 动态列表
 */
class FeedsFragment : BasePostListFragment() {

    /**
     * The !! throws if customHandler is null when the runnable runs.
     */
    private class HandleMessageRunnable(private val fragment: FeedsFragment) : Runnable {
        override fun run() {
            fragment.customHandler!!.sendEmptyMessage(0)
        }
    }

    /**
     * Each call builds a new listener tied to this fragment.
     */
    override fun getRecommendListRefreshListener(): OnRefreshLoadMoreListener? {
        return RecommendListRefreshListener(this)
    }

    override fun getFriendPostListRefreshListener(): OnRefreshLoadMoreListener? {
        return FriendPostListRefreshListener(this)
    }

    override fun getPostListRefreshListener(): OnRefreshLoadMoreListener? {
        return PostListRefreshListener(this)
    }

    private class RecommendListRefreshListener(val outer: FeedsFragment) :
            OnRefreshLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            // The 20000 ms delay caps how long the footer can spin if no callback arrives. The
            // callbacks call completeRefreshOrLoadMore themselves to end it sooner.
            refreshLayout.finishLoadMore(20000)
            outer.mDownRefresh = false
            LogUtil.d(TAG, "onLoadMore getRecommendList isMore:" + outer.isMore)
            // An isMore of 0 means no further pages. The spinner is closed and no request is sent.
            if (outer.isMore == 0) {
                outer.completeRefreshOrLoadMore()
                return
            }
            LogUtil.d(TAG, "onLoadMore getRecommendList page:" + outer.page + " pageSize:" + outer.pageSize + " timeTap:" + outer.timeTap)
            FeedUtils.getInstance().getRecommendList(outer.context, outer.page, outer.pageSize, outer.timeTap, SPCommonUtils.getInstance().feedLang, RecommendLoadMoreCallback(this))
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            LogUtil.d(TAG, "======onRefresh======")
            // The 20000 ms delay caps how long the header can spin if no callback arrives. The
            // callbacks end it sooner through completeRefreshOrLoadMore.
            refreshLayout.finishRefresh(20000)
            // This marks the request as a pull-down refresh. onLoadMore sets it to false.
            outer.mDownRefresh = true
            // The recommend list restarts at page 0, while the friend and post lists restart at
            // page 1.
            outer.page = 0
            outer.timeTap = 0
            // A refresh assumes more pages until a reply says otherwise.
            outer.isMore = 1
            FeedUtils.getInstance().getRecommendList(outer.context, outer.page, outer.pageSize, outer.timeTap, SPCommonUtils.getInstance().feedLang, RecommendRefreshCallback(this))
        }
    }

    private class RecommendLoadMoreCallback(private val outer: RecommendListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            // A null reply or any other type throws here. completeRefreshOrLoadMore has already
            // run, so the spinner still ends.
            val reply = `object` as Dynamic.PostListReply
            // The type code tells processData which of the three lists the reply belongs to.
            outer.outer.processData(reply, TYPE_RECOMMEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

    private class RecommendRefreshCallback(private val outer: RecommendListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            // Clearing before processData makes a refresh replace the list rather than append to
            // it. The load-more callback skips this step, so loaded entries stay.
            outer.outer.list!!.clear()
            outer.outer.processData(reply, TYPE_RECOMMEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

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
            FeedUtils.getInstance().getFriendPostList(outer.context, outer.page, outer.pageSize, outer.timeTap, FriendPostLoadMoreCallback(this))
        }

        override fun onRefresh(refreshLayout: RefreshLayout) {
            refreshLayout.finishRefresh(20000)
            outer.mDownRefresh = true
            // The friend list restarts at page 1, unlike the recommend list, which restarts at
            // page 0.
            outer.page = 1
            outer.timeTap = 0
            outer.isMore = 1
            FeedUtils.getInstance().getFriendPostList(outer.context, outer.page, outer.pageSize, outer.timeTap, FriendPostRefreshCallback(this))
        }
    }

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

    private class FriendPostRefreshCallback(private val outer: FriendPostListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            // Clearing before processData makes a refresh replace the friend list. The load-more
            // callback keeps existing entries.
            outer.outer.list!!.clear()
            outer.outer.processData(reply, TYPE_FRINEND_LIST.toInt())
            LogUtil.d(TAG, "list size:" + outer.outer.list!!.size)
        }

        override fun Error(code: Int, error: String?) {
            outer.outer.completeRefreshOrLoadMore()
            outer.outer.toastShow(error)
        }

    }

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

    private class PostListRefreshCallback(private val outer: PostListRefreshListener) :
            FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            outer.outer.completeRefreshOrLoadMore()
            LogUtil.d(TAG, "getListFromServer Success")
            val reply = `object` as Dynamic.PostListReply
            // Clearing before processData makes a refresh replace the post list. The load-more
            // callback keeps existing entries.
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
            // The post is removed locally only after the server reports success. On failure the
            // list is left unchanged.
            outer.list!!.remove(bean)
            outer.adapter.notifyDataSetChanged()
        }

        /**
         * A failed removal is ignored, with no toast and no log.
         */
        override fun Error(code: Int, error: String?) {}
    }

    /**
     * A like result is only logged. The list and adapter are never touched here.
     */
    private class LikeCallback : FeedUtils.FeedLisenter {
        override fun Success(`object`: Any?) {
            LogUtil.d(TAG, "getLikePost Success")
        }

        override fun Error(code: Int, error: String?) {
            LogUtil.d(TAG, "getLikePost error:$error code:$code")
        }

    }

    fun insertSendFeedsData(
        feedsData: List<PostMediaBean>,
        content: String,
        id: String,
        time: Long
    ) {
        try {
            val data = UserPostFeedBean()
            data.isLike = false
            data.uid = SPUserUtils.getInstance().uid.toLong()
            data.avatar = SPUserUtils.getInstance().avatar
            data.nickName = SPUserUtils.getInstance().nickName
            data.postStatus = 0
            data.time = time
            // An empty id stores postID 0. A non-empty id must be numeric or toLong throws, and
            // the catch below drops the insert.
            if (!TextUtils.isEmpty(id)) {
                data.postID = id.toLong()
            } else {
                data.postID = 0
            }
            data.content = content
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
            // The new local post goes to the top with zero counters, and the list scrolls there so
            // it shows.
            list!!.add(0, postBean)
            adapter!!.notifyDataSetChanged()
            rvList!!.smoothScrollToPosition(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun smoothScrollToPosition() {
        rvList?.smoothScrollToPosition(0)
    }

    companion object {
        private const val UI_MARK = "uiMark"
        /**
         * uiMark goes in the arguments so it is restored when the system recreates the fragment.
         */
        fun getInstance(uiMark: Int): FeedsFragment {
            val feedsFragment = FeedsFragment()
            val bundle = Bundle()
            bundle.putInt(UI_MARK, uiMark)
            LogUtil.d(TAG, "getInstance::ui mark is: $uiMark")
            feedsFragment.arguments = bundle
            return feedsFragment
        }

        private const val TAG = "FeedsFragment"
        /**
         * These codes are passed to processData as Int to select the list type.
         */
        private const val TYPE_POST_LIST: Byte = 0
        private const val TYPE_FRINEND_LIST: Byte = 1
        private const val TYPE_RECOMMEND_LIST: Byte = 2
    }
}
