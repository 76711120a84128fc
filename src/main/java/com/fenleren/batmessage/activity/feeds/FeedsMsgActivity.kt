/*
 * Shows a paged list of feed notifications, turning each Dynamic.Notify from
 * FeedUtils.getNotifyList into a UserPostFeedBean that the list adapter displays. The first page
 * loads on create; pull-to-refresh clears the list and restarts paging, and load-more asks for the
 * next page. All three paths append to the same list object the adapter holds, then call
 * notifyDataSetChanged. Paging state lives in page, timeTap and isMore, and mDownRefrsh records
 * which gesture completeRefreshOrLoadMore must finish.
 */
package com.fenleren.batmessage.activity.feeds

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import batprotobuf.Dynamic

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.FeedsMsgAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.utils.FeedUtils

import kotlinx.android.synthetic.main.activity_friend_circle_msg.*

/**
 * 描述：朋友圈，消息提醒
 */
class FeedsMsgActivity : MvpActivity() {

    // Created in initData and handed by reference to the adapter, so every add or clear here must
    // be followed by notifyDataSetChanged to reach the screen.
    private var list: MutableList<UserPostFeedBean>? = null
    private lateinit var adapter: FeedsMsgAdapter
    // True while a pull-to-refresh is running and false during load-more;
    // completeRefreshOrLoadMore uses it to pick the finish call, and it stays null until the first
    // gesture.
    private var mDownRefrsh: Boolean? = null
    // Paging cursor sent with each request: 0 for a fresh start, afterwards the timestamp of the
    // last notification converted.
    private var timeTap: Long = 0
    // Advances by one after each successful reply: the first load asks for page 1, and the
    // following load-more asks for page 2.
    private var page: Int = 1 //请求接口第几页
    private var pageSize: Long = 20 //一页多少条数据
    // Overwritten from reply.more on every successful reply and read by onLoadMore before it sends
    // a request.
    private var isMore = 1 //list列表有无下一页 0没有  1有


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_circle_msg)
        // Listeners are attached first, and initData then creates the list and the adapter that
        // those listeners use.
        initListener()
        initData()
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    private fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // In SmartRefreshLayout this schedules the end of the loading state after 20000
                // ms; a reply or error ends it sooner through completeRefreshOrLoadMore.
                refreshLayout.finishLoadMore(20000)
                mDownRefrsh = false
                // The last reply said there are no more pages, so the loading state ends without a
                // request.
                if (isMore == 0) {
                    completeRefreshOrLoadMore()
                    return
                }
                // Sends the current page and timeTap, which the previous successful reply left
                // pointing after its last item.
                FeedUtils.getInstance().getNotifyList(this@FeedsMsgActivity, page, pageSize, timeTap, object : FeedUtils.FeedLisenter {
                    override fun Success(value: Any?) {
                        completeRefreshOrLoadMore()
                        val reply: Dynamic.NotifyReply = value as Dynamic.NotifyReply
                        isMore = reply.more
                        val dataList: MutableList<Dynamic.Notify> = reply.dataList
                        LogUtil.d("MvpActivity", "initListener::dataList len is: " + dataList.size)
                        var dynamic: Dynamic.Notify
                        for (i in dataList.indices) {
                            dynamic = dataList.get(i)
                            val bean = UserPostFeedBean()
                            val user: Dynamic.User = dynamic.user
                            // Overwritten for each item, so when the loop ends it holds the
                            // timestamp of the last notification in the reply.
                            timeTap = dynamic.timestamp

                            //  image
                            val image: Dynamic.File = dynamic.image
                            val imgList = mutableListOf<PostMediaBean>()
                            // A media bean is built only when the image has at least one URI, and
                            // a null result adds nothing, leaving imgs empty.
                            if (image.uriList.size > 0) {
                                val mediaBean = FeedUtils.getInstance().showPostMediaBean(image)
                                if (mediaBean != null) {
                                    imgList.add(mediaBean)
                                }
                            }

                            bean.uid = user.uid
                            bean.nickName = user.nickname
                            bean.avatar = user.avatar
                            bean.time = timeTap
                            bean.imgs = imgList
                            bean.content = dynamic.content
                            bean.postID = dynamic.postId.toLong()
                            list!!.add(bean)

                        }
                        // The page counter moves on only after success, so after an error the next
                        // load-more sends the same page and cursor again.
                        page++
                        adapter.notifyDataSetChanged()
                    }

                    override fun Error(code: Int, msg: String?) {
                        completeRefreshOrLoadMore()
                        this@FeedsMsgActivity.toastShow(msg)
                    }
                })
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh(20000)
                mDownRefrsh = true
                // The list is cleared and the adapter told at once, so old items disappear before
                // the new first page comes back.
                list!!.clear()
                adapter.notifyDataSetChanged()
                // Resets all paging state so the request below starts from page 1 with a zero
                // cursor and reopens load-more.
                page = 1
                timeTap = 0
                isMore = 1
                FeedUtils.getInstance().getNotifyList(this@FeedsMsgActivity, page, pageSize, timeTap, object : FeedUtils.FeedLisenter {
                    override fun Success(value: Any?) {
                        completeRefreshOrLoadMore()
                        val reply: Dynamic.NotifyReply = value as Dynamic.NotifyReply
                        isMore = reply.more
                        val dataList: MutableList<Dynamic.Notify> = reply.dataList
                        var dynamic: Dynamic.Notify
                        for (i in dataList.indices) {
                            dynamic = dataList.get(i)
                            val bean = UserPostFeedBean()
                            val user: Dynamic.User = dynamic.user
                            timeTap = dynamic.timestamp

                            //  image
                            val image: Dynamic.File = dynamic.image
                            val imgList = mutableListOf<PostMediaBean>()

                            // Builds the media bean in the same way as load-more, only when the
                            // image carries at least one URI.
                            if (image.uriList.size > 0) {
                                imgList.add(FeedUtils.getInstance().showPostMediaBean(image))
                            }

                            bean.uid = user.uid
                            bean.nickName = user.nickname
                            bean.avatar = user.avatar
                            bean.time = timeTap
                            bean.imgs = imgList
                            bean.content = dynamic.content
                            bean.postID = dynamic.postId.toLong()
                            list!!.add(bean)
                        }
                        // After the first page this becomes 2, so the next load-more continues
                        // from there.
                        page++
                        adapter.notifyDataSetChanged()
                    }

                    override fun Error(code: Int, msg: String?) {
                        completeRefreshOrLoadMore()
                        this@FeedsMsgActivity.toastShow(msg)
                    }
                })
            }
        })

        // Any title bar event finishes this activity, whatever titlePos is.
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().simpleFinishActivity(this@FeedsMsgActivity)
            }
        })
    }

    private fun initData() {
        // Must exist before setAdapter runs, because the adapter receives this same list instance
        // and sees later additions.
        list = mutableListOf()
        FeedUtils.getInstance().getNotifyList(this@FeedsMsgActivity, page, pageSize, timeTap, object : FeedUtils.FeedLisenter {
            override fun Success(value: Any?) {
                val reply: Dynamic.NotifyReply = value as Dynamic.NotifyReply
                isMore = reply.more
                val dataList: MutableList<Dynamic.Notify> = reply.dataList
                var dynamic: Dynamic.Notify
                for (i in dataList.indices) {
                    dynamic = dataList.get(i)
                    val bean = UserPostFeedBean()
                    val user: Dynamic.User = dynamic.user
                    // type and read state are read but not used yet
                    var type = dynamic.type
                    val isRead = dynamic.isRead
                    // Leaves the last item's timestamp as the cursor that the first load-more
                    // sends.
                    timeTap = dynamic.timestamp

                    //  image
                    val image: Dynamic.File = dynamic.image
                    val imgList = mutableListOf<PostMediaBean>()

                    if (image.uriList.size > 0) {
                        imgList.add(FeedUtils.getInstance().showPostMediaBean(image))
                    }

                    bean.uid = user.uid
                    bean.nickName = user.nickname
                    bean.avatar = user.avatar
                    bean.time = timeTap
                    bean.imgs = imgList
                    bean.content = dynamic.content
                    bean.postID = dynamic.postId.toLong()
                    list!!.add(bean)

                }
                page++
                adapter.notifyDataSetChanged()
            }

            override fun Error(code: Int, msg: String?) {
                // The first load was not started by a gesture, so an error here only shows the
                // message.
                this@FeedsMsgActivity.toastShow(msg)
            }
        })
        // Called right after the request is sent rather than inside its callback, so the adapter
        // is built from whatever the list holds at this point.
        setAdapter()
    }

    private fun setAdapter() {
        //      RecyclerView
        val layoutManager = LinearLayoutManager(this@FeedsMsgActivity, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = layoutManager
        // The list is passed as the same instance, not a copy, so the callbacks' adds and the
        // clear in onRefresh work on the adapter's data.
        this.adapter = FeedsMsgAdapter(this@FeedsMsgActivity, list!!)
        rv_list.adapter = adapter
    }


    /**
     * 完成刷新或者加载
     */
    fun completeRefreshOrLoadMore() {
        LogUtil.d("FeedsFragment", "completeRefreshOrLoadMore::mDownRefrsh is:" + mDownRefrsh)
        // Skipped when the refresh layout view is no longer available, so a late callback does
        // nothing here.
        if (smart_refresh != null) {
            // True ends the pull-to-refresh state and false ends the load-more state, ending each
            // sooner than its 20000 ms fallback.
            if (mDownRefrsh!!) {
                smart_refresh!!.finishRefresh()
            } else {
                smart_refresh!!.finishLoadMore()
            }
        }
    }
}
