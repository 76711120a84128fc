/*
 * Shows a full-width, dialog-style screen with a three-column product grid and the user's diamond
 * balance, and starts a server-side payment when a product is tapped. On creation it registers
 * with MsgService under TAG, then asks TcpRequestHelper for the balance and the product list.
 * Replies arrive in ResWithData, which switches on a state string and updates the views on the UI
 * thread. A tap sets selectedData and requests an order, and the order reply opens PayActivity for
 * a result. A check-order reply adds the credited coins to the stored balance, and onDestroy
 * removes the listener.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import batprotobuf.Charge
import batprotobuf.Game
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.PayActivity
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.BillingHolder
import com.fenleren.batmessage.billing.utils.GoodsBean
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_dialog_google_billing.*
import java.util.ArrayList

class GoogleBillingDialogActivity : MvpActivity(), MsgService.ResDataListener {
    companion object {
        const val TAG = "GoogleBillingDialogActivity"
    }

    private var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    /**
     * Click positions index straight into this list, so it must hold the same items in the same
     * order as the adapter.
     */
    private var dataListFromServer: MutableList<GoodsBean> = ArrayList()
    /**
     * The product the next order is created for, set by a tap or by the preselected sku when
     * products arrive.
     */
    private var selectedData: Charge.product? = null
    private var mOrderId: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        // The balance request is sent after init, so the listener registered there is already in
        // place when the reply arrives.
        TcpRequestHelper.getInstance().getBalance()
    }

    fun init() {
        // Each handler below ignores callbacks whose targetImpl text does not contain TAG.
        MsgService.setDataListener(this, TAG)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog_google_billing)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Reads the default display's pixel width and applies it to the window, so the dialog
        // spans the full screen width.
        val dm = windowManager.defaultDisplay
        val p = window.attributes
        val point = Point()
        dm.getSize(point)
        p.width = point.x
        window.attributes = p
        initView()
        initData()
    }

    fun initData() {
        getGoodsList()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the bottom_dialog_out exit animation plays, with no enter
        // animation for the activity underneath.
        overridePendingTransition(0, R.anim.bottom_dialog_out)
    }

    fun initView() {
        val context: Context = this
        val gridLayoutManager = GridLayoutManager(context, 3)
        // Shows the cached coin value until the balance reply refreshes it.
        show_diamond_tv.text = SPUserUtils.getInstance().coin
        recycler_view.layoutManager = gridLayoutManager
        adapter = object : RecyclerArrayAdapter<GoodsBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return BillingHolder(parent, this@GoogleBillingDialogActivity)
            }
        }
        recycler_view.adapter = adapter
        adapter?.setOnItemClickListener(object :RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                selectedData = dataListFromServer[position].data
                val thirdId = selectedData?.thirdId
                // Selection is matched by thirdId, so only beans with the tapped thirdId stay
                // selected; tapping the second of three distinct items leaves just that one
                // marked.
                for (bean in dataListFromServer) {
                    bean.isSelected = thirdId == bean.data?.thirdId
                }
                adapter?.notifyDataSetChanged()
                // The order is requested on the tap itself, with no confirmation step.
                toBuyByGoogle()
            }
        })

        close_ll.setOnClickListener { finish() }
    }

    /**从服务器获取商品数据*/
    private fun getGoodsList(){
        TcpRequestHelper.getInstance().getProducts(1)
    }

    private fun toBuyByGoogle() {
        // Nothing is sent while no product is selected.
        selectedData?.run {
            TcpRequestHelper.getInstance().createOrderBySerPay(id)
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")
        // Retries order creation only when the error belongs to this screen and its state is 223.
        runOnUiThread { if (targetImpl.toString().contains(TAG) && state == 223) toBuyByGoogle() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(
            "GoogleBillingActivity",
            "onActivityResult requestCode:$requestCode resultCode:$resultCode"
        )
        // 9862 is the request code used when PayActivity is launched below, so returning from
        // payment calls AppManager's finishActivity.
        if (requestCode == 9862) {
            AppManager.getAppManager().finishActivity()
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {}
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread(Runnable {
            if (!targetImpl.toString().contains(TAG)) return@Runnable
            when (state) {
                "a7778c6e" -> {
                    var balance = data as Game.get_balance_ack
                    // The diamond count is stored as a Double, and the label then reads it back
                    // from SPUserUtils, so it shows the stored format.
                    SPUserUtils.getInstance().setCoin(balance.diamond.toDouble())
                    show_diamond_tv.text = SPUserUtils.getInstance().coin
                }
                "a7778c40" -> {
                    var goods = (data as Charge.get_products_ack)?.listList
                    LogUtil.d(TAG,"CRC_GET_PRODUCTS_ACK goods:$goods")
                    // Each product is wrapped in a GoodsBean; "com.bat.diamond3" is marked
                    // recommended and selected and becomes selectedData.
                    goods?.forEach {
                        var bean = GoodsBean().apply {
                            this.data = it
                            val sku = it.thirdId
                            LogUtil.d("GoogleBillingActivity","sku:$sku")
                            isRecommend = sku == "com.bat.diamond3"
                            isSelected = sku == "com.bat.diamond3"
                            if (sku == "com.bat.diamond3") selectedData = it
                        }
                        dataListFromServer.add(bean)
                    }
                    // The adapter receives the whole accumulated list in one addAll.
                    adapter?.addAll(dataListFromServer)
                    adapter?.notifyDataSetChanged()
                }
                "a7778d26" ->{
                    (data as Charge.create_charge_order_by_ser_pay_ack).run {
                        val intent = Intent(this@GoogleBillingDialogActivity,PayActivity::class.java)
                        // The ack's busContent is handed to PayActivity as its payUrl extra.
                        intent.putExtra("payUrl",busContent)
                        AppManager.getAppManager().simpleStartActivityForResult(this@GoogleBillingDialogActivity,intent, 9862)
                    }
                }
                "a7778c3e"->{
                    LogUtil.d(TAG,"checkChargeOrder success start")
                    (data as Charge.check_charge_order_ack).run {
                        val coins = this.coins
                        val preText = SPUserUtils.getInstance().coin
                        LogUtil.d(TAG,"checkChargeOrder success coins:$coins text:$preText")
                        // The stored coin text is parsed and the credited coins are added; for
                        // example, "120.0" plus 30 stores 150.0.
                        var afterText = preText.toDouble().plus(coins)
                        SPUserUtils.getInstance().setCoin(afterText)
                        //验证好了之后，从订单表清除
                        val tempSku = SPCommonUtils.getInstance().templeGoodSku
                        // Only when a temporary sku is stored are its order info and the temporary
                        // sku itself cleared.
                        if(!TextUtils.isEmpty(tempSku)){
                            SPCommonUtils.getInstance().setOrderInfo("", tempSku)
                            SPCommonUtils.getInstance().templeGoodSku=""
                        }
                        //显示到金额上
                        show_diamond_tv.text = SPUserUtils.getInstance().coin
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the TAG listener stops replies from reaching this activity after it is
        // destroyed.
        MsgService.closeListener(TAG)
    }
}
