/*
 * Shows a two-column grid of model cards that loads from the server with pull-to-refresh and
 * load-more, and opens ModelDetailActivity with the tapped card's uid. Requests go out through
 * TcpRequestHelper, and answers return through ResWithData, which is registered with MsgService
 * under TAG in onCreate and removed in onDestroy. A refresh asks for the online list and replaces
 * the grid, while a load-more asks for one page of the model list and appends it. listList backs
 * the adapter, page holds the next page to ask for, and mDownRefrsh records which gesture is
 * waiting.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Modstage
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.adapter.BatCardViewAdapter
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil
import com.fenleren.batmessage.view.CustomNewTitleBar

class BatCardViewActivity :  MvpActivity() , MsgService.ResDataListener {
    private var mBatCardViewAdapter: BatCardViewAdapter? = null
    private var mRecyclerView : RecyclerView? = null
    private var smartRefresh : SmartRefreshLayout? = null
    private lateinit var listList : ArrayList<BatCardViewBean>
    /**
     * True while a pull-down refresh is pending and false for a load-more;
     * completeRefreshOrLoadMore reads it.
     */
    private var mDownRefrsh = false
    private  var isMore = false //是否可以加载更多
    /**
     * Next page for getModelList. It is reset to 1 on refresh and raised only by conversionData
     * when it adds a non-empty list.
     */
    private var page = 1
    companion object {
        const val TAG = "BatCardViewActivity"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bat_card_view)
        // Registered before initDate, so the answer to the first automatic refresh can reach
        // ResWithData.
        MsgService.setDataListener(this, TAG)
        mRecyclerView = findViewById(R.id.rv_view)
        initView()
        initAdapter()
        initRefresh()
        initDate()
    }
    private fun initAdapter()  {

        listList = ArrayList<BatCardViewBean>()
        // The grid starts with 20 default beans before any server data arrives; the online list
        // (each refresh's answer) replaces them.
        for (index in 1..20) {
            listList.add(BatCardViewBean())
        }

        mBatCardViewAdapter = BatCardViewAdapter(R.layout.cardview_item_view,listList,this,this)
        mRecyclerView!!.layoutManager = GridLayoutManager(this,2)
        mRecyclerView!!.adapter = mBatCardViewAdapter

        mBatCardViewAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bean = adapter!!.getItem(position) as BatCardViewBean
                val intent = Intent(this@BatCardViewActivity, ModelDetailActivity::class.java)
                intent.putExtra("modelUid",bean.uid)
                startActivity(intent)
            }
        }
    }

    private fun initView() {
        smartRefresh = findViewById(R.id.smartrefresh)
        findViewById<CustomNewTitleBar>(R.id.title_bar).showTitle(true)
        findViewById<CustomNewTitleBar>(R.id.title_bar).setOnTitleBarListener(
               object  : CustomNewTitleBar.OnTitleBarListener{

                   override fun onTitleBar(titlePos: CustomNewTitleBar.TitleBar) {
                       when (titlePos) {
                           CustomNewTitleBar.TitleBar.LEFT_IMG ->
                               AppManager.getAppManager().simpleFinishActivity(this@BatCardViewActivity)

                           else -> {}
                       }
                   }
               }
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }
    /**
     * 检查网络后开始加载数据
     */
    private fun initDate() {
        // Without a connection only a toast is shown and the placeholder grid stays.
        if (NetworkUtils.isConnected()) {
            LogUtil.d("StoreFragment", "network is ok, load server data")
            startLoading()
        } else {
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    private fun initRefresh(){
        smartRefresh!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Until the first online-list answer, isMore is false, so a load-more only stops its
            // indicator and sends no request.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mDownRefrsh = false
                if (!isMore){
                    completeRefreshOrLoadMore()
                }else{
                    TcpRequestHelper.getInstance().getModelList(page)
                }
            }
            // Resets paging and asks for the online list. The indicator stops at once, and
            // completeRefreshOrLoadMore calls finishRefresh again when the answer arrives.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mDownRefrsh = true
                isMore = true
                page = 1
                TcpRequestHelper.getInstance().getOnlineModeList()
                smartRefresh!!.finishRefresh()
            }
        })
    }
    /**
     * 上拉下拉刷新
     */
    private fun startLoading() {
        if (smartRefresh != null) {
            // autoRefresh starts the refresh gesture, which reaches onRefresh and sends the first
            // request.
            smartRefresh!!.autoRefresh()
        }
    }

    /**
     * 刷新结束 停止刷新
     */
    private fun completeRefreshOrLoadMore(){
        LogUtil.d("StoreFragment", "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefrsh")
        if (smartRefresh!= null) {
            // Stops the indicator of the pending gesture, chosen by the flag set in onRefresh or
            // onLoadMore.
            if (mDownRefrsh){
                smartRefresh!!.finishRefresh()
            }else{
                smartRefresh!!.finishLoadMore()
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
                when(state){
                    "a7778d17" -> {
                        completeRefreshOrLoadMore()
                        // Model-list page answer, appended to the grid. An empty list adds nothing
                        // and leaves page unchanged, so the next load-more asks for the same page
                        // again.
                        if ((data as Modstage.mod_list).listList.isNotEmpty()) {
                            conversionData(data.listList)
                        }
                    }
                    "a7778d1b" ->{
                        completeRefreshOrLoadMore()
                        // Online-list answer. The grid, placeholders included, is cleared before
                        // the new cards are added, so an empty answer leaves the grid empty.
                        listList.clear()
                        val list = (data as Modstage.online_mod_list).listList
                        if (list.isNotEmpty()) {
                            conversionData(list)
                        }
                        // Enables load-more after every online-list answer, even an empty one.
                        isMore = true
                        mBatCardViewAdapter?.notifyDataSetChanged()
                    }

                }
        }
    }
    /**
     * Copies each mod into a BatCardViewBean appended to listList, then advances page once per
     * call. Example: a refresh sets page to 1, and an answer of 10 mods adds 10 cards and makes
     * page 2. A load-more then asks for page 2, and a non-empty answer makes page 3.
     */
    private fun conversionData(list : List<Modstage.mod>){
        if (list.isNotEmpty()){
            for (  mod in list){
                val bean = BatCardViewBean().apply {
                    uid = mod.uid
                    cover = mod.cover
                    name = mod.name
                    price = mod.price
                    gender = mod.gender
                    avatar = mod.avatar
                    country = mod.country
                    status = mod.status
                }
                listList.add(bean)
            }
            page ++
            mBatCardViewAdapter?.notifyDataSetChanged()
        }
    }



    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

}
