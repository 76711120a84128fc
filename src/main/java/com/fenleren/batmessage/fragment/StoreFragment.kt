/*
 * Shows store products in a two-column grid with pull-to-refresh and load-more. Each page is
 * requested through TcpRequestHelper.getShopList, and replies come back through the MsgService
 * listener registered under TAG. Replies are handled on the UI thread: a matching state with
 * subtype 1 closes the indicator, turns each shop_product into a StoreBean (skipping those whose
 * set is 2) and appends it to listList, which a refresh clears first. page and isMore carry paging
 * state between replies, and mDownRefrsh records whether the pending request came from a refresh
 * or a load-more. The buy listener must be set before onCreateView, as newInstance does, because
 * it is handed to the item binder there.
 */
package com.fenleren.batmessage.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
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
import com.fenleren.batmessage.base.StoreBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.ToastUtil

/**
 * Use the [StoreFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StoreFragment : Fragment(), MsgService.ResDataListener {
    /**
     * Holds the column count from the fragment arguments; -1 when none were given.
     */
    private var index = -1
    /**
     * Next page to request; reset to 1 on refresh and incremented after each accepted reply.
     */
    private var page = 1
    /**
     * Starts false, so a load-more before the first reply only closes the indicator.
     */
    private var isMore: Boolean = false
    /**
     * True while a refresh is pending: the reply then clears the list, and finishRefresh is called
     * instead of finishLoadMore.
     */
    private var mDownRefrsh: Boolean = false

    private var smartRefresh: SmartRefreshLayout?=null
    private lateinit var listList: ArrayList<StoreBean>
    private var SHOPTYPE = -1
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var mBatStoreBuyListener: BatStoreBuyListener

    fun setBatStoreBuyListener(listener: BatStoreBuyListener) {
        this.mBatStoreBuyListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            index = it.getInt(ARG_COLUMN_COUNT)
            when (index) {
                1 -> SHOPTYPE = 1;
                2 -> SHOPTYPE = 2;
                else -> SHOPTYPE = -1;
            }
        }
        SHOPTYPE = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.store_avatar_layout, container, false)

        // Registered before the first request so the reply reaches ResWithData; onDestroy removes
        // it by the same TAG.
        MsgService.setDataListener(this, TAG)
        smartRefresh = view.findViewById<SmartRefreshLayout>(R.id.smartRefresh)
        // The layout also holds the backpack's list, unused here: it gives this list its room.
        view.findViewById<View>(R.id.smartrefresh_layout).visibility = View.GONE
        adapter = MultiTypeAdapter()
        listList = ArrayList()
        // The binder gets the buy listener and the same listList the adapter shows; the lateinit
        // listener throws here if it was never set.
        adapter.register(StoreBean::class,
            PostViewBinder(mBatStoreBuyListener, listList, activity as Context))
        var recyclerView = view.findViewById<RecyclerView>(R.id.rl_recycler)
        val gridLayoutManager =
            GridLayoutManager(activity as Context, SPAN_COUNT)
        val lookup: SpanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Each item takes one span, so with a SPAN_COUNT of 2 every row holds two
                // products.
                return 1;
            }
        }
        gridLayoutManager.setSpanSizeLookup(lookup)
        recyclerView.layoutManager = gridLayoutManager
        val space: Int = resources.getDimensionPixelSize(R.dimen.album_sp_16)
        recyclerView.addItemDecoration(PostItemDecoration(space, lookup))
        recyclerView.adapter = adapter
        adapter.items = listList
        adapter.notifyDataSetChanged()
        // initRefresh must run before initDate, because startLoading calls autoRefresh, which
        // fires the onRefresh listener installed in initRefresh.
        initRefresh()
        initDate()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
    }

    private fun initDate() {
        // Without a connection only a toast is shown, and the list stays empty until the user
        // pulls to refresh.
        if (NetworkUtils.isConnected()) {
            LogUtil.d(TAG, "network is ok, load server data")
            startLoading()
        } else {
            ToastUtil.showLong(resources.getString(R.string.no_network))
        }
    }

    private fun initRefresh() {
        smartRefresh!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mDownRefrsh = false
                    // No further page was reported, so the indicator is closed without sending a
                    // request.
                    if (!isMore) {
                        completeRefreshOrLoadMore()
                        return
                    }
                    TcpRequestHelper.getInstance().getShopList(page, SHOPTYPE)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (SHOPTYPE === -1) {
                        return
                    }
                    // A refresh restarts at page 1 and blocks load-more until the reply sets
                    // isMore again.
                    mDownRefrsh = true
                    isMore = false
                    page = 1
                    TcpRequestHelper.getInstance().getShopList(page, SHOPTYPE)
                }

            })
    }

    private fun startLoading() {
        smartRefresh?.let { it.autoRefresh() }
    }

    /**
     * mDownRefrsh decides which indicator is closed: the refresh header after a refresh, the
     * load-more footer otherwise.
     */
    private fun completeRefreshOrLoadMore() {
        LogUtil.d(TAG, "completeRefreshOrLoadMore::mDownRefrsh is:$mDownRefrsh")
        smartRefresh?.let {
            if (mDownRefrsh) {
                it.finishRefresh()
            } else {
                it.finishLoadMore()
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        LogUtil.d(TAG, "ResWithData::targetImpl is: $targetImpl")
        // The body touches the adapter and views, so it is posted to the UI thread.
        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                when (state) {
                    "a7778d0b" -> {
                        // The indicator is closed before the reply is parsed, using mDownRefrsh as
                        // set by the gesture that sent the request.
                        completeRefreshOrLoadMore()
                        val shop_list = data as Shop.shop_list
                        if (shop_list.getSubtype() === 1) {
                            if (mDownRefrsh) {
                                // Only a refresh clears; a load-more reply appends to the products
                                // already shown.
                                listList.clear()
                            }

                            val listsListList: List<Shop.shop_product> = shop_list.getListList()
                            for (shopbean in listsListList) {
                                val storeBean = StoreBean()
                                if (shopbean.getSet() === 2) {
                                    continue
                                }
                                storeBean.setUrl(shopbean.getUrl())
                                storeBean.setId(shopbean.getId())
                                storeBean.setName(shopbean.getName())
                                storeBean.setPrice(shopbean.getPrice())
                                storeBean.setDuration(shopbean.getDuration())
                                storeBean.setCreate_time(shopbean.getCreateTime())
                                storeBean.setSub_type(shopbean.getSubType())
                                storeBean.setWeight(shopbean.getWeight())
                                storeBean.setDeleteTime(shopbean.getDeleteTime())
                                storeBean.setDescription(shopbean.getDescription())
                                storeBean.setSet(shopbean.getSet())
                                listList.add(storeBean)
                            }

                            // isMore counts the raw reply, skipped items included: 10 products
                            // with 2 skipped adds 8 but still allows another page.
                            isMore = listsListList.size >= 10
                            adapter.notifyDataSetChanged()
                            // After a refresh reply page becomes 2, so the next load-more asks for
                            // the second page.
                            page++
                        }
                    }
                }
            }
        })
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        // On a failed request the indicator is closed and the error text is shown, both on the UI
        // thread.
        ThreadUtils.runOnUiThread(object : Runnable{
            override fun run() {
                LogUtil.d(TAG, "request error: " + error)
                completeRefreshOrLoadMore()
                ToastUtil.showLong(error)
            }
        })

    }

    /**
     * Receives the StoreBean the user chose to buy; set through newInstance or
     * setBatStoreBuyListener.
     */
    interface BatStoreBuyListener {
        fun toBuy(bean: StoreBean)
    }

    companion object {
        const val TAG = "StoreFragment"
        private const val ARG_COLUMN_COUNT = "column-count"

        private const val SPAN_COUNT = 2

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         */
        @JvmStatic
        fun newInstance(columnCount: Int, listener: BatStoreBuyListener): StoreFragment {
            // The listener is stored directly on the instance, while the column count goes into
            // arguments, which onCreate reads into index.
            return StoreFragment().apply {
                this.mBatStoreBuyListener = listener
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
        }
    }
}
