/*
 * Shows a full-width billing screen that lists the products the server returns and shows the
 * user's coin balance; tapping a product asks the server for a payment order and opens PayActivity
 * with the returned pay URL. Requests go out through TcpRequestHelper. Replies come back through
 * the MsgService listener callbacks, which are registered under TAG in init and removed in
 * onDestroy. Each reply is handled on the UI thread only when its targetImpl string contains TAG.
 * The adapter, dataListFromServer and selectedData are shared between the click handler and these
 * callbacks.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import batprotobuf.Charge
import batprotobuf.Game

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.PayActivity
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.BillingCenterHolder
import com.fenleren.batmessage.billing.utils.GoodsBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UiChangeControlUtils
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.activity_center_google_billing.*

class GoogleBillingCenterActivity : MvpActivity(), MsgService.ResDataListener {
    private var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    private var mOrderId: Long = 0
    // Null until the first item tap; toBuyByGoogle reads it both after a tap and when Error
    // retries.
    private var selectedData: Charge.product? = null
    // Filled by the products reply and indexed by adapter position on click, so it must stay in
    // the same order as the adapter's items.
    private var dataListFromServer = mutableListOf<GoodsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        // Sent after init so the listener is already registered when the balance reply arrives.
        TcpRequestHelper.getInstance().getBalance()

    }

    fun init() {
        MsgService.setDataListener(this, TAG)
        //硬件加速
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        // 透明导航栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
// 透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        //Activity取消默认样式
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_center_google_billing)
        //大小设置成全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val wm = windowManager
        val d = wm.defaultDisplay // 获取屏幕宽、高用
        val p: WindowManager.LayoutParams = window.attributes // 获取对话框当前的参数值
        val point: android.graphics.Point = Point()
        d.getSize(point)
        // Only the width is replaced with the display width; the height keeps the MATCH_PARENT set
        // just above.
        p.width = point.x // 宽度设置为屏幕宽度
        window.attributes = p
        // initView runs before initData so the adapter exists before the products request can be
        // answered.
        initView()
        initData()
    }

    fun initData() {
        //获取商品列表数据
        getGoodsList()
    }


    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out animation applies to this exit; 0 gives the
        // incoming screen no animation.
        overridePendingTransition(0, R.anim.bottom_dialog_out)
    }


    fun initView() {
        val layoutManager = LinearLayoutManager(this)
        // Shows the cached coin string right away; the balance reply overwrites it later.
        show_diamond_tv.text = SPUserUtils.getInstance()!!.coin
        UserNameUtils.getInstance()!!.setTextColorOrange(findViewById(R.id.show_diamond_tv) as TextView)
        recycler_view.layoutManager = layoutManager

        adapter = object : RecyclerArrayAdapter<GoodsBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return BillingCenterHolder(parent, this@GoogleBillingCenterActivity)
            }
        }

        recycler_view.adapter = adapter
        adapter?.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val data = dataListFromServer[position].data
                selectedData = data
                val innerSelectedThirdId = data?.thirdId

                // Marks selected every item whose thirdId equals the tapped one and clears the
                // rest. Two products sharing a thirdId would both show as selected.
                for (goodsBean in dataListFromServer) {
                    val itemData: Charge.product? = goodsBean?.data
                    if (innerSelectedThirdId == itemData?.thirdId) {
                        goodsBean?.isSelected = true
                    } else {
                        goodsBean?.isSelected = false
                    }
                }

                // Redraws every row so the previously selected row loses its mark.
                adapter?.notifyDataSetChanged()

                // A tap orders immediately; there is no separate confirm step.
                toBuyByGoogle()
            }
        })

        close_ll.setOnClickListener { view: View? ->
            UiChangeControlUtils.getCenterBillingListener()?.payResult(false)
            finish()
        }
        back_iv.setOnClickListener { view: View? ->
            UiChangeControlUtils.getCenterBillingListener()?.payResult(false)
            finish()
        }
    }


    /**
     * 获取商品列表
     */
    private fun getGoodsList() {
        TcpRequestHelper.getInstance().getProducts(1)
    }

    /**
     * 为选中的商品创建服务端支付订单
     */
    private fun toBuyByGoogle() {
        // Ignores the call if no product has been tapped yet.
        if (selectedData != null) {
            TcpRequestHelper.getInstance().createOrderBySerPay(selectedData!!.id)
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")
        runOnUiThread(object : Runnable {
            override fun run() {
                // Replies go to listeners by target, so anything not meant for this activity is
                // dropped.
                if (targetImpl.toString().contains(TAG)) {
                    when (state) {
                        // For state 223 the same order request is sent again for the current
                        // selectedData.
                        223 -> {
                            toBuyByGoogle()
                        }
                    }
                }
            }
        })
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("GoogleBillingActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode)
        when (requestCode) {
            // 9862 is the request code used when PayActivity is started in ResWithData.
            9862 -> {
                AppManager.getAppManager().finishActivity()
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread(object : Runnable {
            override fun run() {
                if (targetImpl.toString().contains(TAG)) {
                    when (state) {
                        "a7778d26" -> {
                            // This cast smart-casts data for the rest of the branch and throws
                            // ClassCastException if the reply has another type.
                            data as Charge.create_charge_order_by_ser_pay_ack
                            val intent = Intent(this@GoogleBillingCenterActivity, PayActivity::class.java)
                            intent.putExtra("payUrl", data.busContent)
                            AppManager.getAppManager().simpleStartActivityForResult(this@GoogleBillingCenterActivity, intent, 9862)
                        }
                        "a7778c3e" -> {
                            LogUtil.d(TAG, "checkChargeOrder success start")
                            data as Charge.check_charge_order_ack
                            var coins = data.coins
                            var text = SPUserUtils.getInstance()!!.coin
                            LogUtil.d(TAG, "checkChargeOrder success coins:$coins text:$text")
                            // The coin is stored as a string, so it is parsed and the credited
                            // amount is added. For example, "10.5" plus 5 gives 15.5. A
                            // non-numeric stored value throws NumberFormatException here.
                            val d = text.toDouble() + coins
                            SPUserUtils.getInstance()!!.setCoin(d)
                            var templeGoodSku = SPCommonUtils.getInstance()!!.templeGoodSku
                            // A pending SKU is recorded through setOrderInfo and then cleared, so
                            // it is handled only once.
                            if (!TextUtils.isEmpty(templeGoodSku)) {
                                SPCommonUtils.getInstance()!!.setOrderInfo("", templeGoodSku)
                                SPCommonUtils.getInstance()!!.templeGoodSku = ""
                            }
                            show_diamond_tv.text = SPUserUtils.getInstance()!!.coin
                        }
                        "a7778c40" -> {
                            data as Charge.get_products_ack
                            val goods = data.listList
                            LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:$goods")
                            for (productBean in goods) {
                                LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goodsInfo:" + productBean.thirdId)
                                // Each product is wrapped in a new GoodsBean whose selection flag
                                // keeps its default.
                                dataListFromServer.add(GoodsBean().apply { this.data = productBean })
                            }
                            // The whole accumulated list is passed to the adapter.
                            adapter?.addAll(dataListFromServer)
                        }
                        "a7778c6e" -> {
                            data as Game.get_balance_ack
                            // Replaces the cached balance with the server's value instead of
                            // adding to it, unlike the order-check branch.
                            SPUserUtils.getInstance()!!.setCoin(data.diamond)
                            show_diamond_tv.text = SPUserUtils.getInstance()!!.coin

                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters by TAG so replies stop reaching this destroyed activity.
        MsgService.closeListener(TAG)
    }

    companion object {
        const val TAG = "GoogleBillingCenterActivity"
    }
}
