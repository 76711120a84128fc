/*
 * Lists the users who liked one post and pages through them with a like-list request keyed by post
 * id. initData reads the intent extras, sends the first request and then wraps the shared list in
 * the adapter. Pull-to-refresh clears the list and restarts from page 1 with cursor 0, while
 * load-more continues from the stored page and timestamp until the reply's more flag is 0. Each
 * success callback turns the like entries into UserPostFeedBean rows, appends them, advances the
 * page and redraws. mDownRefrsh records which gesture is running, so completeRefreshOrLoadMore
 * closes the matching indicator.
 */
package com.fenleren.batmessage.activity.feeds

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Dynamic
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.ContactInfoActivity
import com.fenleren.batmessage.adapter.LikePeopleAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.rv.OnItemClickListener
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.CustomProgressBarTwo
import com.fenleren.data.sql.sqlbean.PostMediaBean
import com.fenleren.data.sql.sqlbean.UserPostFeedBean
import com.fenleren.data.utils.FeedUtils
import kotlinx.android.synthetic.main.activity_like_people.*

class FeedsLikePeopleActivity: MvpActivity() {

    // The one list the adapter shows. It is created in initData before setAdapter wraps it, so
    // every callback changes it in place and then calls notifyDataSetChanged.
    private var list:MutableList<UserPostFeedBean>?= null
    // True for refresh and false for load-more. It stays null until the first gesture, and
    // completeRefreshOrLoadMore unwraps it with !!, so each listener sets it before any request.
    private var mDownRefrsh:Boolean? = null
    // Cursor sent with the next request. It holds the timestamp of the last like entry in the
    // latest reply and is reset to 0 on refresh.
    private  var timeTap:Long = 0	//加载下一页的标签
    // Page number for the next request. It starts at 1, goes up by one after each successful reply
    // and returns to 1 on refresh.
    private  var page = 1
    private  var pageSize = 20
    private  var postId = ""
    // More flag copied from the reply. It starts at 1 so the first load-more sends a request, and
    // 0 makes load-more stop without one.
    private var isMore = 1
    // Assigned in setAdapter, which runs at the end of initData just after the first request is
    // sent.
    lateinit var adapter:LikePeopleAdapter
    override fun injectIn(appCOmponent: AppComponent?) {

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_people)
        initListener()
        initData()
    }

    private fun initListener() {
        smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Closes the footer after 20000 ms at the latest, so it cannot spin forever.
                // completeRefreshOrLoadMore closes it earlier when the request returns.
                refreshlayout.finishLoadMore(20000)
                mDownRefrsh = false
                // The server has said nothing is left, so only the indicator is stopped.
                if (isMore == 0){
                    completeRefreshOrLoadMore()
                }else{
                    FeedUtils.getInstance().getLikeList(this@FeedsLikePeopleActivity,postId,page,pageSize,timeTap,object :FeedUtils.FeedLisenter{
                        override fun Success(value: Any?) {
                            completeRefreshOrLoadMore()
                            val protoReply = value as Dynamic.likeListReply
                            isMore = protoReply.more
                            for (mLikesBean in protoReply.likesList){
                                val userPostFeedBean = UserPostFeedBean()
                                userPostFeedBean.avatar = mLikesBean.user.avatar
                                userPostFeedBean.nickName = mLikesBean.user.nickname
                                userPostFeedBean.uid = mLikesBean.user.uid
                                userPostFeedBean.isBestNum = mLikesBean.user.isBestNum == 1
                                // This is overwritten on each pass, so after the loop it holds the
                                // final entry's timestamp. An empty reply leaves the cursor as it
                                // was.
                                timeTap = mLikesBean.timestamp
                                LogUtil.d("MvpActivity","onLoadMore timeTamp:"+mLikesBean.timestamp)
                                list?.add(userPostFeedBean)
                            }
                            // The page still advances when the reply has no entries.
                            page++
                            adapter.notifyDataSetChanged()
                        }

                        override fun Error(code: Int, msg: String?) {
                            completeRefreshOrLoadMore()
                            toastShow(msg)
                        }
                    })
                }
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Old rows are removed and redrawn before the request, so stale entries do not
                // stay on screen while it runs.
                list!!.clear()
                adapter.notifyDataSetChanged()
                refreshlayout.finishRefresh(20000)
                mDownRefrsh = true
                // These reset the cursor state, so the request below asks for the first page
                // again: page 1, timestamp 0, more enabled.
                page =1
                timeTap =0
                isMore = 1
                FeedUtils.getInstance().getLikeList(this@FeedsLikePeopleActivity,postId,page,pageSize,timeTap,object :FeedUtils.FeedLisenter{
                    override fun Success(value: Any?) {
                        completeRefreshOrLoadMore()
                        val protoReply = value as Dynamic.likeListReply
                        for (mLikesBean in protoReply.likesList){
                            val userPostFeedBean = UserPostFeedBean()
                            userPostFeedBean.avatar = mLikesBean.user.avatar
                            userPostFeedBean.nickName = mLikesBean.user.nickname
                            userPostFeedBean.uid = mLikesBean.user.uid
                            userPostFeedBean.isBestNum = mLikesBean.user.isBestNum == 1
                            timeTap = mLikesBean.timestamp
                            LogUtil.d("MvpActivity","onRefresh timeTamp:"+mLikesBean.timestamp)
                            list?.add(userPostFeedBean)
                        }
                        page++
                        adapter.notifyDataSetChanged()
                    }

                    override fun Error(code: Int, msg: String?) {
                        completeRefreshOrLoadMore()
                        toastShow(msg)
                    }
                })
            }
        })
        title_bar.setOnTitleBarListener(object :CustomTitleBar.OnTitleBarListener{
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().simpleFinishActivity(this@FeedsLikePeopleActivity)
            }

        })
    }

    private fun initData() {
        // likeNum is only shown in the title. postId keys every request this screen makes.
        val likeNum = intent.getStringExtra("likeNum")
        postId = intent.getStringExtra("postId")
        title_bar.setTitle("$likeNum 人觉得很赞")
        // The list must exist before the request callback appends to it and before setAdapter
        // passes it with !!.
        list = arrayListOf()
        // This first load runs without a gesture, so mDownRefrsh is still null, and its callbacks
        // do not call completeRefreshOrLoadMore.
        FeedUtils.getInstance().getLikeList(this@FeedsLikePeopleActivity,postId,page,pageSize,timeTap,object :FeedUtils.FeedLisenter{
            override fun Success(value: Any?) {
                val protoReply = value as Dynamic.likeListReply
                isMore = protoReply.more
                for (mLikesBean in protoReply.likesList){
                    val userPostFeedBean = UserPostFeedBean()
                    userPostFeedBean.avatar = mLikesBean.user.avatar
                    userPostFeedBean.nickName = mLikesBean.user.nickname
                    userPostFeedBean.uid = mLikesBean.user.uid
                    userPostFeedBean.isBestNum = mLikesBean.user.isBestNum == 1
                    timeTap = mLikesBean.timestamp
                    list?.add(userPostFeedBean)
                }
                page++
                adapter.notifyDataSetChanged()
            }

            override fun Error(code: Int, msg: String?) {
                toastShow(msg)
            }
        })
        setAdapter()
    }
    private fun setAdapter() {
        // Vertical, not reversed, so rows appear in the order the replies append them.
        val manager = LinearLayoutManager(this@FeedsLikePeopleActivity, LinearLayoutManager.VERTICAL, false)
        rv_list.layoutManager = manager
        adapter = LikePeopleAdapter(this@FeedsLikePeopleActivity,list!! )
        rv_list.adapter = adapter
        adapter.setOnItemClickListener(onItemClickListener)
    }

    /**
     * 加载完成，结束刷新或者加载更多
     */
    fun completeRefreshOrLoadMore() {
        LogUtil.d("FeedsFragment", "completeRefreshOrLoadMore::mDownRefrsh is:" + mDownRefrsh)
        // The synthetic view can be null once the layout is gone, so this guard skips the finish
        // call then.
        if (smart_refresh != null) {
            // A refresh closes the header, and anything else, including a load-more that stopped
            // because isMore was 0, closes the footer.
            if (mDownRefrsh!!) {
                smart_refresh!!.finishRefresh()
            } else {
                smart_refresh!!.finishLoadMore()
            }
        }
    }
    private val onItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // position indexes the same list the adapter was built on.
            val userPostFeedBean = list!![position]
            var userId = userPostFeedBean.uid
            val tag = SPUserUtils.getInstance().uid
            // Both uids are compared as Int. Tapping your own row does nothing, and any other row
            // opens ContactInfoActivity.
            if (tag!= userId.toInt()){//自己不做处理
                val intent = Intent(this@FeedsLikePeopleActivity, ContactInfoActivity::class.java)
                // The receiver gets the liker's uid as fid and isPay set to true.
                intent.putExtra("fid", userId.toInt())
                intent.putExtra("isPay", true)
                AppManager.getAppManager().simpleStartActivity(this@FeedsLikePeopleActivity, intent)
            }
        }

        // Media clicks do nothing here, since like rows carry only avatar, nickname, uid and the
        // best-number flag.
        override fun onImageVideoItemClick(type: Int, list: ArrayList<PostMediaBean>, position: Int) {

        }

        override fun onVoiceItemClick(view: View, path: String, bucket: String, voiceImage: ImageView?, openVoiceProgress: CustomProgressBarTwo?) {
        }
    }
}
