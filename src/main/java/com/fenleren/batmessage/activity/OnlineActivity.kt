/*
 * Shows a paged, pull-to-refresh list of online users requested through TcpRequestHelper. The
 * activity registers with MsgService under TAG; replies arrive in ResWithData or ResNoData, are
 * filtered on targetImpl containing TAG, moved to the UI thread and passed to loadData. A refresh
 * resets page to 0 and sets mDownRefresh, while a load-more keeps page, and loadData reads that
 * flag to decide whether earlier rows are dropped and which loading indicator to stop. Both
 * listeners are removed in onDestroy.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import batprotobuf.UsersMid

import com.blankj.utilcode.util.NetworkUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.OnlineUserAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.OnlineUserBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.activity_online.*

class OnlineActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    // Holds the most recent view holder the adapter built; each new holder overwrites it.
    private var mHolder: OnlineUserAdapter? = null
    // Every user loaded so far across pages; the adapter is refilled from it after each reply.
    private var mReqLists :ArrayList<OnlineUserBean>? = null
    private var adapter:RecyclerArrayAdapter<OnlineUserBean>? = null
    // Page number sent with the next request; 0 on refresh, incremented after each loaded page.
    private var page = 0
    // True when the pending request came from pull-to-refresh; selects finishRefresh or
    // finishLoadMore and whether old rows are cleared.
    private var mDownRefresh:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online)
        initView()
    }

    private fun initView(){
        // Listeners are registered before startLoading below, so the reply to the first request
        // can reach this activity.
        MsgService.setDataListener(this@OnlineActivity, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)


        mReqLists = ArrayList()
        val linearLayoutManager = LinearLayoutManager(this)
        online_rv_list.layoutManager = linearLayoutManager
        adapter = object : RecyclerArrayAdapter<OnlineUserBean>(this@OnlineActivity) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<OnlineUserBean> {
                // Each row holder is an OnlineUserAdapter bound to this activity.
                mHolder = OnlineUserAdapter(parent,this@OnlineActivity)
                return mHolder!!
            }
        }

        online_rv_list.adapter = adapter
        online_smart_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mDownRefresh = false
                TcpRequestHelper.getInstance().getOnlineFreeUser(page)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mDownRefresh = true
                page = 0
                TcpRequestHelper.getInstance().getOnlineFreeUser(page)
            }
        })

        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }
        })

        // With no connection no request is sent; the list stays empty and only a toast appears.
        if(NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data")
            startLoading()
        }else{
            toastShow(resources.getString(R.string.no_network))
        }
    }

    private fun startLoading(){
        // autoRefresh shows the refresh header and fires onRefresh, so the first load follows the
        // same path as a manual pull.
        if (null != online_smart_refresh) {
            online_smart_refresh!!.autoRefresh()
        }
    }


    private fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefresh")
        if (null != online_smart_refresh) {
            if (mDownRefresh) online_smart_refresh!!.finishRefresh() else online_smart_refresh!!.finishLoadMore()
        }
    }

    // Example: a refresh returning 20 users leaves 20 in mReqLists and page at 1; a following
    // load-more returning 20 more appends them, page becomes 2, and the adapter is cleared and
    // refilled with all 40.
    fun loadData(onlineList : List<UsersMid.userCore>) {
        completeRefreshOrLoadMore()
        LogUtil.d(TAG,"loadData is start onlineList:" +onlineList)

        if(mDownRefresh){
            mReqLists!!.clear()
            if(null != adapter)
                adapter!!.clear()
        }


        for(user in onlineList){
            val userBean = OnlineUserBean()
            userBean.name = user.nickName
            userBean.avatar = user.avatar
            userBean.uid = user.uid
            userBean.age = user.birthday
            userBean.gender = user.gender
            userBean.regin = user.phoneRegion
            mReqLists!!.add(userBean)
        }
        // page advances even when onlineList is empty.
        ++page


        if (null != adapter) {
            // Clearing and re-adding keeps the adapter an exact copy of mReqLists instead of
            // appending only the new page.
            adapter!!.clear()
            adapter!!.addAll(mReqLists)
        }

        if (adapter != null) adapter!!.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the same TAG used in initView so replies stop reaching this destroyed
        // activity.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: $targetImpl")
        // Handling is posted to the UI thread because it touches views and the adapter.
        runOnUiThread{
            try {
                // Replies whose targetImpl text lacks TAG belong to another screen and are only
                // logged.
                if (targetImpl.toString().contains(TAG)) {
                    completeRefreshOrLoadMore()

                    when (state) {
                        //查询在线用户
                        "a800000c" -> {
                                // An a800000c reply carries ResOnlineFreeUsers whose listList
                                // holds this page's users; a wrong payload type throws, and the
                                // catch below only prints it.
                                var onlineFreeUsers = data as UsersMid.ResOnlineFreeUsers
                                var list = onlineFreeUsers!!.listList
                                loadData(list!!)
                        }
                        else -> {
                        }
                    }
                } else {
                    LogUtil.e(TAG, "impl ResWithData listener error in ReceiveInvitationActivity")
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            // The shared progress dialog is dismissed for every no-data reply, whatever its
            // target.
            DialogUtils.getInstence().dismiss()
            if(targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778ca4" ->{
                            // For the a7778ca4 state, both the stored list and the adapter are
                            // emptied.
                            mReqLists!!.clear()
                            if(null != adapter)
                                adapter!!.clear()

                        if (adapter != null) adapter!!.notifyDataSetChanged()
                    }
                    else -> {

                    }
                }
            }
        }
    }

    override fun dialogTimeOut() {
        // Called by DialogUtils when a request dialog times out.
        LogUtil.d(TAG,"dialogTimeOut::reqeust time out")
        toastShow(resources.getString(R.string.no_network))
    }

    companion object {
        const val TAG = "OnlineActivity"
    }
}
