/*
 * Shows a paged list of the user's fans with pull-to-refresh, load-more, and follow or unfollow
 * buttons. getDataList asks TranslateUtils for up to 100 fans after the current offset cursor,
 * turns each result into an OtherUserBean and adds it to the adapter. Refresh resets the cursor
 * and empties the list, while load-more keeps the cursor. Each gesture also starts a 10-second
 * Timer that ends the gesture's animation if no result arrives. The follow and unfollow calls flip
 * isFollow on the matching adapter row once the request returns.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.activity_fans_list.*
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

class FansListActivity:MvpActivity() {
    companion object{
        const val TAG="FansListActivity"
    }
    var userAdapter:UserListAdapter? =null

    /**
     * Holds the rows built from responses. It is cleared before each refresh or load-more request,
     * then handed to the adapter with addData.
     */
    internal var dataList = ArrayList<OtherUserBean>()

    /**
     * Tells completeRefreshOrLoadMore which animation to end: true after pull-to-refresh, false
     * after load-more or the first load.
     */
    var mDownRefresh:Boolean=false;
    /**
     * Holds at most one pending timeout, because each new request cancels the previous timer
     * before scheduling its own.
     */
    private var refreshTimer: Timer? = null
    /**
     * Paging cursor sent to getFansList. Refresh resets it to 0, and each received page sets it to
     * the id of its last fan; for example, a page ending with id 12 makes the next load-more send
     * 12.
     */
    var offset =0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_list)
        initUserView()
    }

    private fun initUserView() {
        //        设置布局管理器
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        fan_rv_list.layoutManager = linearLayoutManager

        //        设置适配器
        userAdapter = UserListAdapter(this)
        fan_rv_list.adapter = userAdapter
        //        设置每项点击事件
        userAdapter?.setOnUserClickListener(object :UserListAdapter.OnUserClickListener{
            // Opens ModelDetailActivity with the tapped fan's uid as the "modelUid" extra.
            override fun userOnclick(data: OtherUserBean?) {
                var intent=Intent(this@FansListActivity,ModelDetailActivity::class.java)
                intent.putExtra("modelUid",data?.uid as Serializable?)
                AppManager.getAppManager().simpleStartActivity(this@FansListActivity,intent)
            }

            // An already-followed user is unfollowed and any other is followed. The row's flag
            // changes only when the request's result arrives.
            override fun addOnclick(data: OtherUserBean?) {
                if(data!!.isFollow){
                    toDelete(data.uid)

                }else{
                    toFollow(data.uid)
                }
            }

        })

        // The first page is requested with offset 0 and mDownRefresh false.
        getDataList()

        iv_back.setOnClickListener {
                    AppManager.getAppManager().finishActivity()
                }

        online_smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            // Keeps offset, so the request continues from the last fan received.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mDownRefresh = false
                dataList.clear()
                getDataList()
                refreshTimer?.cancel()
                refreshTimer = Timer()
                // The TimerTask runs on the Timer's own thread, so finishing the animation is
                // posted to the UI thread.
                refreshTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { this@FansListActivity.completeRefreshOrLoadMore() }

                    }
                }, (1000 * 10).toLong())
            }

            // Resets the cursor and empties the adapter before fetching, so the first page
            // replaces the list rather than extending it.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mDownRefresh = true
                offset = 0
                dataList.clear()
                userAdapter?.replaceData(dataList)
                userAdapter?.notifyDataSetChanged()

                getDataList()
                refreshTimer?.cancel()
                refreshTimer = Timer()
                refreshTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread { this@FansListActivity.completeRefreshOrLoadMore() }
                    }
                }, (1000 * 10).toLong())
            }

        })
    }

    /**
     * Ends whichever gesture mDownRefresh names. It is called both by a result and by the timeout,
     * and it does nothing if the refresh view is null.
     */
    internal fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefresh")
        if (online_smart_refresh != null) {
            if (mDownRefresh) {
                online_smart_refresh.finishRefresh()
            } else {
                online_smart_refresh.finishLoadMore();
            }
        }
    }

    fun getDataList(){
        // Up to 100 fans are requested, starting from offset. The result first ends the refresh or
        // load-more state, then it is parsed.
        TranslateUtils.getFansList(this,100,offset,object: TranslateUtils.RequestResultListener{
            override fun onResult(result: Any) {
                completeRefreshOrLoadMore()
                LogUtil.d(TAG,"result:$result")

                var fansListBaseBean= result as FansListBaseBean
                LogUtil.d("LiveRoomChatActivity","fansListBaseBean:$fansListBaseBean")
                // Null data leaves the screen unchanged. An empty first page hides the list and shows
                // the empty view.
                fansListBaseBean.data?.also {
                    if(it.size>0){
                        fan_ll.visibility= View.VISIBLE
                        empty_ll.visibility= View.GONE
                        for(bean in it){
                            var userBean= OtherUserBean()
                            userBean.uid=bean.uid
                            userBean.avatar=bean.avatar
                            userBean.level=bean.rating
                            userBean.createTime=bean.createTime
                            userBean.frame=bean.avatarFrame
                            userBean.isFollow=bean.isFollowed
                            userBean.name=bean.name
                            userBean.type=2
                            dataList.add(userBean)
                            // After the loop, offset holds the id of the last fan in this page.
                            offset=bean.id
                        }
                        userAdapter?.addData(dataList)
                    }else if(offset==0){
                        fan_ll.visibility= View.GONE
                        empty_ll.visibility= View.VISIBLE
                    }

                }
            }

        })
    }


    override fun onDestroy() {
        // Cancelling the timer stops a pending timeout from running after the activity is
        // destroyed.
        refreshTimer?.cancel()
        super.onDestroy()
    }

    /**
     * After the follow call returns, marks the first adapter row with this uid as followed and
     * redraws the list. Rows are matched by uid, so a later duplicate uid keeps its old flag.
     */
    fun toFollow(uid:Int){
        LogUtil.d("LiveRoomChatActivity","toFollow is start")
        TranslateUtils.toFollow(this,uid.toString(),object: TranslateUtils.RequestResultListener{
            override fun onResult(result: Any) {
                LogUtil.d("LiveRoomChatActivity","toFollow is result")
                var dataList= userAdapter?.data as ArrayList<OtherUserBean>
                for(bean in dataList){
                    if(bean.uid==uid){
                        bean.isFollow=true
                        break
                    }
                }
                userAdapter?.notifyDataSetChanged()
            }

        })
    }

    /**
     * Works like toFollow but clears isFollow on the first row whose uid matches.
     */
    fun toDelete(uid: Int){
        TranslateUtils.deleteFollow(this,uid.toString(),object: TranslateUtils.RequestResultListener{
            override fun onResult(result: Any) {
                var dataList= userAdapter?.data as ArrayList<OtherUserBean>
                for(bean in dataList){
                    if(bean.uid==uid){
                        bean.isFollow=false
                        break
                    }
                }
                userAdapter?.notifyDataSetChanged()
            }

        })
    }
}
