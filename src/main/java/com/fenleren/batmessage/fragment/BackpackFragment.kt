/*
 * Shows purchased products in a four-column grid with pull-to-refresh and load-more. newInstance
 * stores the buy listener and a column-count argument, and onCreate maps that argument to a shop
 * type of 1 or 2, or -1 for anything else. onCreateView registers with MsgService under TAG,
 * builds the adapter over listList and auto-refreshes when the network is up. Requests go through
 * TcpRequestHelper.getProducts(page, SHOPTYPE), and results come back asynchronously in
 * ResWithData. That method, on the UI thread, ends the spinner, clears the list on a refresh,
 * appends the converted items and advances page. onDestroy removes the listener.
 */
package com.fenleren.batmessage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import batprotobuf.Shop

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.blankj.utilcode.util.NetworkUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.bean.BackpackBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil

/**
 * A fragment representing a list of Items.
 */
class BackpackFragment : Fragment(),MsgService.ResDataListener {

    private var index = 1
    /**
     * Product type sent with every request; -1 turns pull-to-refresh into a no-op.
     */
    private var SHOPTYPE = -1
    /**
     * Decides whether load-more asks for the next page; each product-list response sets it.
     */
    private var isMore = false
    /**
     * True while the pending request came from pull-down refresh; it decides whether the response
     * clears the list and which spinner is finished.
     */
    private var mDownRefrsh = false
    internal lateinit var adapter: MultiTypeAdapter
    private var smartRefresh: SmartRefreshLayout? = null
    /**
     * Backing list shared by the adapter and the binder; it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    private lateinit var listList: ArrayList<BackpackBean>
    /**
     * Must be set before onCreateView, because registering the binder reads it; newInstance sets
     * it.
     */
    private lateinit var mBackPackListener: BackPackListener
    /**
     * Next page to request; it is reset to 1 on refresh and incremented after each non-empty
     * product-list response.
     */
    private var page = 1


    fun setBatStoreBuyListener(l: BackPackListener){
        this.mBackPackListener = l
    }

    interface BackPackListener {
        fun toBuy(backpackBean: BackpackBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            index = it.getInt(ARG_COLUMN_COUNT)
            // For example, column count 2 gives type 2, while 3 gives -1.
            when (index) {
                1 -> {
                    SHOPTYPE = 1
                }
                2 -> {
                    SHOPTYPE = 2
                }
                else -> SHOPTYPE = -1
            }
        }
        // Without arguments the fragment falls back to type 1.
        if (arguments == null) SHOPTYPE = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.store_avatar_layout, container, false)
        // Registered before the first request so that its response is delivered; the TAG key lets
        // closeListener(TAG) in onDestroy remove it.
        MsgService.setDataListener(this,TAG)
        listList = ArrayList()
        smartRefresh = view.findViewById<SmartRefreshLayout>(R.id.smartrefresh_layout)
        // The layout also holds the store's list, unused here: it gives this list its room.
        view.findViewById<View>(R.id.smartRefresh).visibility = View.GONE
        adapter = MultiTypeAdapter()
        adapter.register(BackpackBean::class.java, PostViewBinders(mBackPackListener,listList,activity!!))
        var recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        var gridLayoutnanager = GridLayoutManager(getActivity(), SPAN_COUNT)
        var spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Every item takes one of the four spans; the same lookup is passed to the decoration
            // for spacing.
            override fun getSpanSize(position: Int): Int {

                return 1
            }
        }
        gridLayoutnanager.spanSizeLookup = spanSizeLookup
        recyclerView.layoutManager = gridLayoutnanager
        var space = resources.getDimensionPixelSize(R.dimen.album_sp_16)
        recyclerView.addItemDecoration(PostItemDecorations(space, spanSizeLookup))
        recyclerView.adapter = adapter
        // items refers to listList itself, so later additions in conversionData appear after a
        // notify.
        adapter.items = listList
        adapter.notifyDataSetChanged()
        // initRefresh must come before initDate, because autoRefresh fires the refresh listener
        // set here.
        initRefresh()
        initDate()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    private fun initDate() {
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data")
            startLoading()
        } else {
            ToastUtil.showLong(this.resources.getString(R.string.no_network))
        }
    }

    private fun initRefresh() {
        smartRefresh!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Marks this as load-more, so completion finishes the footer and the response
                // appends.
                mDownRefrsh = false
                if (isMore) {
                    TcpRequestHelper.getInstance().getProducts(page, SHOPTYPE)
                } else {
                    completeRefreshOrLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Type -1 sends no request.
                if( SHOPTYPE == -1){
                    return
                }
                mDownRefrsh = true
                isMore = false
                // Restarts from the first page; the response will clear the list because
                // mDownRefrsh is true.
                page = 1
                TcpRequestHelper.getInstance().getProducts(page, SHOPTYPE)
            }
        })
    }

    private fun startLoading() {
        // Shows the refresh header and triggers onRefresh, which sends the first request.
        smartRefresh?.autoRefresh()
    }


    /**
     * 完成刷新或者加载
     */
    private fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefrsh")
       // Finishes whichever spinner matches the last request type; it is skipped if no layout was
       // found.
       if(smartRefresh!=null) { if (mDownRefrsh) {
            smartRefresh!!.finishRefresh()
        } else {
            smartRefresh!!.finishLoadMore()
        } }
    }

    override fun ResWithData(state: String, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: $targetImpl")
        // The callback may arrive off the main thread, so the list and adapter are only touched on
        // the UI thread.
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                when (state) {
                    "a7778d0d" -> {
                        completeRefreshOrLoadMore()
                        // Only a refresh clears the list; load-more appends to it.
                        if(mDownRefrsh){
                            listList.clear()
                        }
                        val info = data as Shop.purchase_list
                        // These locals hold the response's VIP and regular entries; conversionData
                        // still appends to the field.
                        val listList = info.vipListList
                        val list = info.listList
                        if (!listList.isEmpty()) {
                            conversionData(listList)
                            // VIP entries alone allow paging, but a non-empty regular list then
                            // overrides that flag.
                            isMore = true
                        }
                        if (!list.isEmpty()) {
                            conversionData(list)
                            // A full page keeps paging: 10 items give true, while 7 stop
                            // load-more.
                            isMore = list.size >= 10
                        }
                        if (!listList.isEmpty() || !list.isEmpty()) {
                            // page only advances when something came back, so an empty response
                            // repeats the same page next time.
                            page ++
                        }
                    }
                }

            }

        })
    }


    /**
     * Empty input adds nothing.
     */
    private fun conversionData( info: MutableList<Shop.purchasedProduct>){
        // Copies each product's fields into a new bean and notifies the adapter once for the whole
        // batch.
        if(info.isNotEmpty()){
            for (i in info){
                val bean = BackpackBean()
                bean.id = i.id
                bean.createTime = i.createTime
                bean.uid = i.uid
                bean.product_id = i.productId
                bean.productType = i.productType
                bean.expireTime = i.expireTime
                bean.url = i.url
                listList.add(bean)
            }

            adapter.notifyDataSetChanged()
        }
    }
    /**
     * Ends the spinner and shows the error; page and isMore stay unchanged, so a retry asks for
     * the same page.
     */
    override fun Error(state:Int, error: String, targetImpl: Any?) {
        ThreadUtils.runOnUiThread(object :Runnable{
            override fun run() {
                LogUtil.d(TAG,"request error: $error")
                completeRefreshOrLoadMore()
                ToastUtil.showLong(error)
            }
        })
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }


    companion object {
        const val TAG = "BackpackFragment"
        private const val ARG_COLUMN_COUNT = "column-count"
        private const val SPAN_COUNT = 4  //4列
        @JvmStatic
        fun newInstance(columnCount: Int,l: BackPackListener) =
            BackpackFragment().apply {
                // The listener is stored on the instance because a Bundle cannot carry it.
                this.mBackPackListener = l
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
