/*
 * Shows one user's posts as a paged list with pull-to-refresh and load-more. On creation it reads
 * the user id, friend flag and VIP flag from the intent, sets the title, requests the first page
 * through FeedUtils.getUserPostList, and binds the shared list to the adapter. Every successful
 * reply goes through processData, which converts the protobuf posts into UserPostFeedBean items,
 * appends them to the list, stores the last post's timestamp as the paging cursor along with the
 * server's more flag, and advances page. Refresh resets the paging state and clears the list
 * before processing, while load-more reuses the stored cursor. The activity registers with
 * FeedsListenerUtils for post-delete callbacks and unregisters in onDestroy.
 */
package com.fenleren.batmessage.activity.feeds

import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper

import batprotobuf.Dynamic

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.MyPostReleaseAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.utils.ImmersionUtils
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.utils.FeedUtils

import kotlinx.android.synthetic.main.activity_my_release_post.*

/**
 * 功能：  我/ta的翼博
 */
class FeedsMyReleasePostActivity : MvpActivity(), FeedsInterface {

    // Late-initialised in setAdapter, so setAdapter must have run before any processData or
    // deleteListener call reaches adapter.notifyDataSetChanged.
    private lateinit var adapter: MyPostReleaseAdapter

    private var isBestNum: Boolean = false

    internal var uid: Long = 0
    internal var timeTamp: Long = 0
    // Stays null until the first refresh or load-more gesture; completeRefreshOrLoadMore
    // dereferences it with !!, so only the gesture callbacks call that method, and the initial
    // load does not.
    internal var mDownRefresh: Boolean? = null // 下啦刷新
    internal var isFriend = false
    // Copied from the reply's more field; when it is 0, load-more sends no request and only closes
    // the footer.
    internal var isMore = 1

    // One list instance is shared with the adapter, so items are added, cleared and removed in
    // place and the adapter is then notified.
    internal var list: MutableList<UserPostFeedBean>? = null

    // Screen width minus 34 dp in pixels, passed to the adapter; for example, a 1080 px screen at
    // density 3 gives 1080 - 102 = 978.
    private var videoSize = 0
    private var nickName: String = ""

    internal var page = 1
    internal var pageSize = 10

    override fun injectIn(appComponent: AppComponent) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_release_post)
        ImmersionUtils.immersive(this)
        initListener()
        initData()
    }

    /**
     * 监听方法
     */
    private fun initListener() {
        FeedsListenerUtils.getInstance().setListener(this)
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Schedules the footer to close after 20000 ms, so the spinner stops even if no
                // callback arrives; the callbacks close it sooner through
                // completeRefreshOrLoadMore.
                refreshLayout.finishLoadMore(20000)
                mDownRefresh = false
                if (isMore == 0) {
                    // 刷新结束
                    completeRefreshOrLoadMore()
                } else {
                    // Sends the current page and the last timestamp seen, so the server continues
                    // after the last post already shown.
                    FeedUtils.getInstance().getUserPostList(this@FeedsMyReleasePostActivity,
                        uid,
                        page,
                        pageSize,
                        timeTamp,
                        isFriend,
                        object : FeedUtils.FeedLisenter {
                            override fun Success(value: Any?) {
                                completeRefreshOrLoadMore()
                                val postListReply = value as Dynamic.PostListReply
                                processData(postListReply)
                            }

                            override fun Error(code: Int, error: String) {
                                completeRefreshOrLoadMore()
                                toastShow(error)
                            }
                        }
                    )
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh(20000)
                mDownRefresh = true
                // Resets the paging cursor so the request fetches the newest page again, as on the
                // first load.
                page = 1
                timeTamp = 0
                isMore = 1
                FeedUtils.getInstance().getUserPostList(this@FeedsMyReleasePostActivity,
                    uid,
                    page,
                    pageSize,
                    timeTamp,
                    isFriend,
                    object : FeedUtils.FeedLisenter {
                        override fun Success(value: Any?) {
                            completeRefreshOrLoadMore()
                            // The list is cleared only on success, so a failed refresh leaves the
                            // old posts visible.
                            list!!.clear()
                            LogUtil.d(TAG, "getListFromServer Success")
                            val dynamicList = value as Dynamic.PostListReply
                            processData(dynamicList)
                            val size = list!!.size
                            LogUtil.d(TAG, "list size:$size")
                        }

                        override fun Error(code: Int, error: String) {
                            completeRefreshOrLoadMore()
                            toastShow(error)
                        }
                    }
                )
            }
        })

        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                // Any title-bar tap closes the activity, whatever titlePos is.
                AppManager.getAppManager().simpleFinishActivity(this@FeedsMyReleasePostActivity)
            }
        })
    }

    /**
     * 数据处理
     */
    private fun initData() {
        uid = intent.getLongExtra("user_uid", 0)
        isFriend = intent.getBooleanExtra("isFriend", false)
        isBestNum = intent.getBooleanExtra("isBestNum", false)//是否是vip
        if (isBestNum) {
            title_bar.setVip()
        }

        // The signed-in user's own profile gets the fixed "my post" title; any other user's
        // profile shows the name from the "user_name" extra, which must be present or the !!
        // throws.
        if (uid.toInt() == SPUserUtils.getInstance().uid) {
            title_bar.showTitle(true)
            title_bar.setTitle(resources.getString(R.string.my_post))
        } else {
            nickName = intent.getStringExtra("user_name")!!
            title_bar.setTitle(nickName)
        }

        //获取屏幕宽度
        videoSize = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(34f)

        list = ArrayList()

        LogUtil.d(
            TAG, "getUserPostList postList uid is:" + uid + " and page is: " + page
                    + " and time is: " + timeTamp + " and page size is: " + pageSize
        )
        // Unlike the gesture callbacks, this first request does not call
        // completeRefreshOrLoadMore, because no refresh or load-more animation is running yet.
        FeedUtils.getInstance().getUserPostList(this, uid, page, pageSize, timeTamp, isFriend, object : FeedUtils.FeedLisenter {
                override fun Success(value: Any?) {
                    val postListReply = value as Dynamic.PostListReply
                    processData(postListReply)
                }

                override fun Error(code: Int, error: String) {
                    toastShow(error)
                }
            })

        // Runs right after the request is issued, binding the still-empty list; the reply later
        // fills that same list.
        setAdapter()
    }

    /**
     * adapter处理
     */
    private fun setAdapter() {
        val manager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        rv_list.layoutManager = manager
        adapter = MyPostReleaseAdapter(this, list!!, videoSize)
        rv_list.adapter = adapter
    }

    /**
     * 刷新或者加载更多处理
     */
    fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefresh is:" + mDownRefresh)
        if (smart_refresh != null) {
            // Chooses which animation to close according to the gesture that started the request.
            if (mDownRefresh!!) {
                smart_refresh.finishRefresh()
            } else {
                smart_refresh.finishLoadMore()
            }
        }
    }

    /**
     * 数据转换处理
     * @param postListReply PostListReply
     */
    fun processData(postListReply: Dynamic.PostListReply) {
        // Read before the loop so that load-more can stop once the server reports 0.
        isMore = postListReply.more
        val posts = postListReply.postList
        LogUtil.d(TAG, "getUserPostList postList:$posts")
        for (post in posts) {
            val postListBean = UserPostFeedBean()
            //点赞
            postListBean.isLike = post.isLike
            val user = post.sender
            postListBean.postType = post.postType
            //用户
            postListBean.uid = user.getUid()
            postListBean.status = post.status
            postListBean.setAvatar(user.getAvatar())
            postListBean.setNickName(user.getNickname())
            postListBean.postStatus = post.position
            postListBean.setTime(post.timestamp)
            val id = post.id
            // A post without an id is skipped after its fields are filled in, and its bean is
            // discarded; the id must be numeric text, or toLong throws.
            if (TextUtils.isEmpty(id)) {
                continue
            }
            postListBean.postID = id.toLong()
            postListBean.visiable = post.visiable
            postListBean.content = post.title
            postListBean.readNum = Utils.showCountNum(post.viewCount)
            postListBean.commentNum = Utils.showCountNum(post.replyCount)
            postListBean.likeNum = Utils.showCountNum(post.likeCount)

            val fileList = post.imagesList
            val postMediaBeans = ArrayList<PostMediaBean>()
            val count = fileList.size
            LogUtil.d(TAG, "imagesList size:$count")
            if (fileList.size > 0) {
                for (file in fileList) {
                    val uriList = file.uriList
                    // Only media entries that have at least one URI become PostMediaBean items, so
                    // a post can end up with fewer images than the server sent.
                    if (uriList.size > 0) {
                        val item = FeedUtils.getInstance().showPostMediaBean(file)
                        postMediaBeans.add(item)
                    }
                }
            }

            postListBean.imgs = postMediaBeans
            // Overwritten for each post, so after the loop it holds the last appended post's
            // timestamp, which serves as the cursor for the next load-more.
            timeTamp = post.timestamp
            LogUtil.d(TAG, "onLoadMore timeTamp:" + post.timestamp)
            list!!.add(postListBean)
        }

        adapter.notifyDataSetChanged()
        // Advances once per reply, even when the reply contains no posts.
        page++
    }

    override fun editListener() {

    }

    override fun upListener(postId: String) {

    }

    // Removes the first item whose numeric postID matches the given string id, then redraws the
    // list.
    override fun deleteListener(postId: String) {
        for (item in list!!) {
            if (postId == item.postID.toString()) {
                if (list != null)
                    list!!.remove(item)
                // Stops iterating right after the removal, since continuing the for loop over a
                // list that has just been modified would throw.
                break
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the listener registered in initListener, so no delete callbacks reach a
        // destroyed activity.
        FeedsListenerUtils.getInstance().closeListener()
    }

    companion object {
        const val TAG = "FeedsMyReleasePostActivity"
    }
}
