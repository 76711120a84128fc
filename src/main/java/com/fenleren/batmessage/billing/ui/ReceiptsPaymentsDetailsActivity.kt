/*
 * Shows a paged history of diamond or bean transactions, chosen by the "from" intent extra.
 * Pull-to-refresh and load-more both go through getModelList, which resets paging on refresh and
 * asks TcpRequestHelper for the page at offset mSkip. Replies come back through the
 * MsgService.ResDataListener callbacks, which post to the UI thread with runOnUiThread and keep
 * only responses whose targetImpl text contains TAG. Each reply is converted into
 * ReceiptsAndPayments rows, appended to mDataList and the adapter, and mSkip advances only when a
 * full page arrived. The listener is registered under TAG in onCreate and closed in onDestroy.
 */
package com.fenleren.batmessage.billing.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import batprotobuf.Charge
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.ReceiptsAndPayments
import com.fenleren.batmessage.billing.utils.ReceiptsAndPaymentsHolder
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_receipts_payments_details.*

class ReceiptsPaymentsDetailsActivity : MvpActivity(),
    MsgService.ResDataListener {
    // DIAMOND and BEAN are the values read from the "from" extra; any value other than DIAMOND is
    // handled as the bean page.
    companion object {
        //钻石页
        const val DIAMOND = 1
        //金豆页
        const val BEAN = 2

        const val TAG = "ReceiptsPaymentsDetailsActivity"
    }

    private var adapter: RecyclerArrayAdapter<ReceiptsAndPayments>? = null
    // Offset sent with each request: 0 after a refresh, then grows by 20 after each full page (0,
    // 20, 40...).
    private var mSkip = 0
    //数组
    private val mDataList = ArrayList<ReceiptsAndPayments>()
    // Becomes false once a page shorter than 20 arrives, after which load-more sends nothing until
    // a refresh sets it back to true.
    private var mIsMore = true

    private var state = DIAMOND

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipts_payments_details)
        // Registered under TAG before initData sends the first request, so its reply can reach
        // this screen's callbacks.
        MsgService.setDataListener(this, TAG)
        initView()
        initData()
    }

    fun initData(){
        // autoRefresh fires onRefresh, which loads the first page through getModelList(true).
        refresh.autoRefresh()
    }


    fun initView(){
        // Read before any request, because getModelList picks the diamond or bean request from
        // state.
        state = intent.getIntExtra("from", DIAMOND)
        if (state == DIAMOND){
            title_bar.setTitle(resources.getString(R.string.diamond_history))
        } else{
            title_bar.setTitle(resources.getString(R.string.bean_history))
        }
        adapter = object : RecyclerArrayAdapter<ReceiptsAndPayments>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return ReceiptsAndPaymentsHolder(parent, this@ReceiptsPaymentsDetailsActivity)
            }
        }
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter as RecyclerArrayAdapter<ReceiptsAndPayments>
        refresh.setEnableRefresh(true)
        refresh.setEnableLoadMore(true)
        // With auto load-more, reaching the end of the list fires onLoadMore, which requests the
        // next page at the current mSkip.
        refresh.setEnableAutoLoadMore(true)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getModelList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getModelList(true)
            }
        })
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    CustomTitleBar.TitleBar.LEFT_IMG -> {
                        AppManager.getAppManager().simpleFinishActivity(this@ReceiptsPaymentsDetailsActivity);
                    }
                    else -> {}
                }
            }
        })
    }

    // A refresh (isAll true) resets the offset and flag and empties both mDataList and the
    // adapter, so the list rebuilds from offset 0. When mIsMore is false, nothing is sent and the
    // indicators are stopped at once; for example, after a 12-item page a load-more only stops the
    // spinner.
    private fun getModelList(isAll: Boolean) {
        LogUtil.d(TAG, "getModelList isAll:$isAll skip:$mSkip isMore:$mIsMore state:$state")
        if (isAll) {
            mSkip = 0
            mIsMore = true
        }
        if (mIsMore) {
            if (isAll) {
                mDataList.clear()
                adapter?.clear()
            }
            if (state == DIAMOND){
                TcpRequestHelper.getInstance().getGoldHistory(mSkip)
            } else{
                TcpRequestHelper.getInstance().getBeanList(mSkip)
            }
        } else {
            hideRefLoad(true)
        }
    }

    // Maps diamond orders onto ReceiptsAndPayments rows with type 1, storing diamond in gold and
    // diamondCate in goldCate.
    private fun createData(listList: List<Charge.order>) {
        val size = listList.size
        LogUtil.d(TAG, "createData listList size:$size")
        // 本页数据在 mDataList 中的起始位置
        val start = mDataList.size
        // Captured before appending, so subList hands only this page to the adapter, which already
        // holds the earlier pages; with 20 rows held and 20 new ones, subList(20, 40) is added.
        for (data in listList){
            var payme = ReceiptsAndPayments()
            data.run {
                payme.gold = diamond
                payme.add = add
                payme.time = createAt
                payme.status = status
                payme.orderId = orderId
                payme.waterId = thirdNo
                payme.longOrderId = longOrderId
                payme.goldCate = diamondCate
                payme.description = description
                payme.type = 1
                payme.gameId = gameId
                payme.gameName = gameName
            }
            mDataList.add(payme)
        }
        adapter?.addAll(mDataList.subList(start, mDataList.size))
        adapter?.notifyDataSetChanged()
        // Exactly 20 rows counts as a full page: mSkip moves on (20 becomes 40) and load-more
        // stays on. Any shorter page, including an empty one, turns load-more off and shows the
        // no-more-data footer.
        if (size == 20){
            mIsMore = true;
            mSkip += size
            canLoadMore(true);
        } else {
            mIsMore = false;
            canLoadMore(false);
        }
    }

    // Same flow as createData for bean orders: beansLong goes to bean, beansCate into goldCate,
    // and rows get type 2.
    private fun createBeanData(listList: List<Charge.beans_order>) {
        val size = listList.size
        LogUtil.d(TAG, "createBeanData listList size:$size")
        // 本页数据在 mDataList 中的起始位置
        val start = mDataList.size
        for (data in listList){
            var payme = ReceiptsAndPayments()
            data.run {
                payme.bean = beansLong
                payme.add = add
                payme.time = createAt
                payme.status = status
                payme.orderId = orderId
                payme.waterId = thirdNo
                payme.longOrderId = longOrderId
                payme.goldCate = beansCate
                payme.description = description
                payme.type = 2
                payme.gameId = gameId
                payme.gameName = gameName
            }
            mDataList.add(payme)
        }
        adapter?.addAll(mDataList.subList(start, mDataList.size))
        adapter?.notifyDataSetChanged()
        if (size == 20){
            mIsMore = true;
            mSkip += size
            canLoadMore(true);
        } else {
            mIsMore = false;
            canLoadMore(false);
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    // Routes replies by their state string, one for the diamond list and one for the bean list;
    // any other state is ignored. Indicators are stopped before the rows are built.
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread(Runnable {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c42" -> {
                        hideRefLoad(true)
                        createData(data as List<Charge.order>)
                    }
                    "a7778c4e" ->{
                        hideRefLoad(true)
                        createBeanData(data as List<Charge.beans_order>)
                    }
                }

            }
        })
    }

    // Stops both indicators as failed and shows the error text. mSkip and mIsMore are left
    // unchanged, so a retry asks for the same offset again.
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread(Runnable {
            if (targetImpl.toString().contains(TAG)){
                hideRefLoad(false)
                ToastShow(error)
            }
        })
    }

    /**
     * 停止 上下刷新
     *
     * @param suc 是否成功
     */
    private fun hideRefLoad(suc: Boolean) {
        // Both are finished because the reply does not say whether a refresh or a load-more sent
        // the request.
        refresh.finishRefresh(suc)
        refresh.finishLoadMore(suc)
    }

    /**
     * @param loadmore 如果为否，在界面上显示最后一条为已经加载完毕
     */
    private fun canLoadMore(loadmore: Boolean) {
        // Turning load-more off together with setNoMoreData(true) shows the end-of-list footer
        // instead of a loading row.
        refresh.setEnableLoadMore(loadmore)
        refresh.setNoMoreData(!loadmore)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the TAG registration made in onCreate, so replies are no longer delivered to this
        // finished screen.
        MsgService.closeListener(TAG)
    }
}
