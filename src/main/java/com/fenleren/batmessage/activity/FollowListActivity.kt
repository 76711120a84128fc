/*
 * Shows the users the current account follows in a list with pull-to-refresh and load-more. Pages
 * come from TranslateUtils.getFollowList using an offset cursor: after each response, offset holds
 * the ID of the last item returned, and a refresh sets it back to 0. Each response is turned into
 * OtherUserBean entries marked as followed, collected in dataList and added to the adapter. Both
 * the response and a 10-second timer end the refresh or load indicator, and mDownRefresh decides
 * which one ends. Tapping a row opens ModelDetailActivity. The follow button sends a follow or
 * unfollow request and, on reply, flips isFollow in the adapter's data.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.bean.requestbean.FansListBaseBean
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.UserListAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.OtherUserBean
import com.fenleren.batmessage.utils.msgutils.TranslateUtils
import kotlinx.android.synthetic.main.activity_follow_list.*
import java.util.Timer
import java.util.TimerTask

class FollowListActivity : MvpActivity() {

    var userAdapter: UserListAdapter? = null
    /**
     * true during pull-to-refresh and false otherwise. completeRefreshOrLoadMore uses it to pick
     * finishRefresh or finishLoadMore.
     */
    var mDownRefresh = false
    /**
     * Holds at most one pending timeout. It is cancelled before being replaced and in onDestroy.
     */
    private var refreshTimer: Timer? = null
    /**
     * 0 asks for the first page. After a response it holds the ID of the last item received.
     */
    var offset = 0
    companion object{
        const val TAG = "FansListActivity"
    }

    /**
     * Collects only the entries parsed since the last clear. These are then appended to the
     * adapter.
     */
    var dataList = ArrayList<OtherUserBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_follow_list)
        initUserView()
    }

    private fun initUserView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        follow_rv_list.layoutManager = manager
        userAdapter = UserListAdapter(this)
        follow_rv_list.adapter = userAdapter
        userAdapter?.setOnUserClickListener(object: UserListAdapter.OnUserClickListener{
            override fun userOnclick(data: OtherUserBean?) {
                val intent = Intent(this@FollowListActivity, ModelDetailActivity::class.java)
                intent.putExtra("modelUid", data?.uid)
                AppManager.getAppManager().simpleStartActivity(this@FollowListActivity, intent)
            }

            // Throws if the adapter passes null. Followed users are unfollowed, and everyone else
            // is followed.
            override fun addOnclick(data: OtherUserBean?) {
                data!!

                if(data.isFollow){
                    toDelete(data.uid)
                }else{

                    toFollow(data.uid)
                }
            }
        })
        iv_back.setOnClickListener{
            AppManager.getAppManager().finishActivity()
        }
        // First load: offset is 0 and mDownRefresh is false, so the response calls finishLoadMore.
        getDataList()
        online_smart_refresh.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mDownRefresh = false
                // Clearing before the fetch means the adapter gets only the new page's entries and
                // nothing is appended twice.
                dataList.clear()
                getDataList()
                refreshTimer?.cancel()
                refreshTimer = Timer()
                // Fallback that ends the indicator after 10000 ms if no reply comes. TimerTask
                // runs off the main thread, so the call goes through runOnUiThread.
                refreshTimer?.schedule(object: TimerTask(){
                    override fun run() {

                        runOnUiThread { completeRefreshOrLoadMore() }
                    }

                }, 10000)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mDownRefresh = true
                // Resets the cursor and empties the adapter so the first page replaces the old
                // list.
                offset = 0
                dataList.clear()
                userAdapter?.replaceData(dataList)
                userAdapter?.notifyDataSetChanged()
                getDataList()
                refreshTimer?.cancel()
                refreshTimer = Timer()
                refreshTimer?.schedule(object: TimerTask(){
                    override fun run() {

                        runOnUiThread { completeRefreshOrLoadMore() }
                    }

                }, 10000)
            }

        })
    }

    fun getDataList() {
        TranslateUtils.getFollowList(
            this@FollowListActivity,
            100,
            offset,
            object : TranslateUtils.RequestResultListener {
                override fun onResult(result: Any) {
                    // Ends the indicator as soon as a reply arrives. The timer may still call this
                    // again later.
                    completeRefreshOrLoadMore()
                    LogUtil.d(TAG,"result:" + result)
                    // A reply of another type throws ClassCastException here.
                    var followListBaseBean = result as FansListBaseBean
                    LogUtil.d("LiveRoomChatActivity", "followListBaseBean:" + followListBaseBean)
                    // This local list shadows the field; the this@FollowListActivity prefix writes
                    // to the field.
                    val dataList = followListBaseBean.data
                    if (dataList != null) {
                        if (dataList.size > 0) {
                            follow_ll.visibility = View.VISIBLE
                            empty_ll.visibility = View.GONE
                            for (followBean in dataList) {
                                val otherUserBean = OtherUserBean()
                                // The !! calls on UID, rating, createTime and ID throw if the
                                // server leaves any of them null.
                                otherUserBean.uid = followBean.UID!!
                                otherUserBean.avatar = followBean.avatar
                                otherUserBean.level = followBean.rating!!
                                otherUserBean.createTime = followBean.createTime!!
                                otherUserBean.frame = followBean.avatarFrame
                                otherUserBean.isFollow = true!!
                                otherUserBean.name = followBean.name
                                this@FollowListActivity.dataList.add(otherUserBean)
                                // Overwritten for each item, so it ends at the last one. For
                                // example, items with IDs 40, 41 and 42 leave offset at 42.
                                offset = followBean.ID!!
                            }
                            userAdapter?.addData(this@FollowListActivity.dataList)
                        } else if (offset == 0) {
                            follow_ll.visibility = View.GONE
                            empty_ll.visibility = View.VISIBLE
                        }
                    }
                }
            })

    }
    fun completeRefreshOrLoadMore(){
        LogUtil.d(TAG,"completeRefreshOrLoadMore::mDownRefrsh is:" + mDownRefresh)
        // Checked for null because the timer callback can run after the view is gone.
        if(online_smart_refresh != null) {
            if (mDownRefresh) {
                online_smart_refresh.finishRefresh()
            } else {
                online_smart_refresh.finishLoadMore()
            }
        }
    }

    override fun onDestroy() {
        // Cancelled so a pending timeout cannot post to a destroyed screen.
        refreshTimer?.cancel()
        super.onDestroy()
    }

    fun toFollow(UID: Int){
        TranslateUtils.toFollow(this@FollowListActivity, UID.toString(), object : TranslateUtils.RequestResultListener {
            override fun onResult(result: Any) {
                //更新视图
                val dataList: ArrayList<OtherUserBean> = userAdapter?.data as ArrayList<OtherUserBean>
                for (otherUserBean in dataList) {
                    if (otherUserBean.uid == UID) {
                        otherUserBean.isFollow = true
                        break
                    }
                }
                userAdapter?.notifyDataSetChanged()
            }
        })
    }

    fun toDelete(UID: Int){
        TranslateUtils.deleteFollow(this@FollowListActivity, UID.toString(), object : TranslateUtils.RequestResultListener {
            override fun onResult(result: Any) {
                //更新视图
                val dataList: ArrayList<OtherUserBean> = userAdapter?.data as ArrayList<OtherUserBean>
                for (otherUserBean in dataList) {
                    if (otherUserBean.uid == UID) {
                        otherUserBean.isFollow= false
                        break
                    }
                }
                userAdapter?.notifyDataSetChanged()
            }
        })
    }
}
