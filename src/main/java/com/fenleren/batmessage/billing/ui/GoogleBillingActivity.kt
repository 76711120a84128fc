/*
 * Shows a purchase screen with three switchable panels: a three-column grid of products fetched
 * from the server, a fixed grid of six locally built items, and a bean earnings and withdrawal
 * panel. onCreate registers the activity with MsgService under TAG, builds views and adapters,
 * then sends balance, yesterday-income and product requests through TcpRequestHelper. Replies
 * arrive in ResWithData, ResNoData and Error, which act only on TAG-matched callbacks and update
 * views on the UI thread. A tap makes an item the single selection in selectedData or
 * selectedUsdtData, which the buy buttons act on. Charge orders open PayActivity for result with
 * code 9862.
 */
package com.fenleren.batmessage.billing.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batprotobuf.Charge
import batprotobuf.Game
import com.google.gson.Gson
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.NettyMsgUtils
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.PayActivity
import com.fenleren.batmessage.activity.TronActivity
import com.fenleren.batmessage.activity.setting.PayPasswordActivity
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.BillingHolder
import com.fenleren.batmessage.billing.utils.GameUtil
import com.fenleren.batmessage.billing.utils.GoodsBean
import com.fenleren.batmessage.billing.utils.UsdtBean
import com.fenleren.batmessage.billing.utils.UsdtHolder
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.ImmersionUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.BaseViewHolder
import com.fenleren.batmessage.widget.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * Receives MsgService data callbacks and DialogUtils timeout callbacks; the MsgService
 * registration is made in init and removed in onDestroy under the same TAG.
 */
class GoogleBillingActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Adapter for the server products grid, created in initView and filled from the products
     * reply.
     */
    private var adapter: RecyclerArrayAdapter<GoodsBean>? = null
    /**
     * Backing list for the products grid; the item click handler indexes it by adapter position,
     * so its order must match the adapter's items.
     */
    private val dataListFromServer: MutableList<GoodsBean> = ArrayList()

    /**
     * Adapter for the local grid; its items come from dataListUsdt, built by initUsdtData.
     */
    private var usdtAdapter: RecyclerArrayAdapter<UsdtBean>? = null
    private val dataListUsdt: MutableList<UsdtBean> = ArrayList()

    /**
     * Product that toBuyByGoogle and showBottomDialog order; null until the product with sku
     * "com.bat.diamond9" arrives or a grid item is tapped.
     */
    private var selectedData: Charge.product? = null
    /**
     * Item whose goodId is passed on by the local buy button; initUsdtData starts it as the item
     * with goodId 3.
     */
    private var selectedUsdtData: UsdtBean? = null

    /**
     * Order id from the most recent charge order reply, overwritten by each new one.
     */
    private var orderId: Long = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, because initView looks views up by id.
        setContentView(R.layout.activity_google_billing)

        ImmersionUtils.immersive(this)
        // The timeout listener is registered before toBuyByGoogle can show a loading dialog.
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        init()
    }

    fun init() {
        // Registration comes before initData so replies to the requests sent there reach this
        // activity; initView also runs before initData so the adapters exist when the products
        // reply arrives.
        MsgService.setDataListener(this, TAG)
        initView()
        initData()


    }

    /**
     * The three requests are sent without waiting; their results arrive later in ResWithData in
     * whatever order the server replies.
     */
    fun initData() {
        TcpRequestHelper.getInstance().getBalance()
        TcpRequestHelper.getInstance().queryBalanceYesterday()
        getGoodsList()

    }

    /**
     * Wires the title bar, both grids, both buy buttons, the tab and history rows, applies theme
     * backgrounds, then seeds the local grid.
     */
    fun initView() {

        val title = findViewById<CustomTitleBar>(R.id.custom_title)
        title.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                // Whichever part of the title bar is tapped, the current activity is closed
                // through AppManager.
                AppManager.getAppManager().finishActivity()
            }

        })

        // Two separate layout managers are needed because a LayoutManager can be attached to only
        // one RecyclerView; both lay items out in three columns.
        val glm: RecyclerView.LayoutManager = GridLayoutManager(this, 3)
        val glm2: RecyclerView.LayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.tron_recycler_view).layoutManager = glm2
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = glm
        adapter = object : RecyclerArrayAdapter<GoodsBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
                return BillingHolder(parent, this@GoogleBillingActivity)
            }
        }

        usdtAdapter = object : RecyclerArrayAdapter<UsdtBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
                return UsdtHolder(parent, this@GoogleBillingActivity)
            }
        }

        findViewById<RecyclerView>(R.id.tron_recycler_view).adapter = usdtAdapter
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Single selection keyed by thirdId: the tapped product becomes selectedData, every entry
        // whose thirdId equals it is marked selected and all others are cleared.
        adapter?.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val data = dataListFromServer[position]
                selectedData = data.data
                val sku = selectedData?.thirdId
                for (b in dataListFromServer) {
                    val id = b.data?.thirdId == sku
                    b.isSelected = id
                }

                // The whole grid is redrawn because both the old and the new selection change.
                adapter?.notifyDataSetChanged()
            }
        })

        // Same single-selection scheme for the local grid, keyed by goodId; since initUsdtData
        // gives each item a distinct goodId, exactly one item ends up selected.
        usdtAdapter?.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val data = dataListUsdt[position]
                val selectedId = data.goodId
                selectedUsdtData = data
                for (b in dataListUsdt) {
                    val id = b.goodId == selectedId
                    b.isSelected = id
                }

                usdtAdapter?.notifyDataSetChanged()
            }
        })



        // Ordering needs selectedData to be set, see toBuyByGoogle.
        findViewById<LinearLayout>(R.id.to_buy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toBuyByGoogle()
            }
        })
        // Does nothing while no local item is selected; otherwise the selected item's goodId is
        // sent as the "goodId" extra.
        findViewById<LinearLayout>(R.id.tron_to_buy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (selectedUsdtData != null) {
                    val intent = Intent(this@GoogleBillingActivity, TronActivity::class.java)
                    intent.putExtra("goodId", selectedUsdtData?.goodId)
                    AppManager.getAppManager().simpleStartActivity(this@GoogleBillingActivity, intent)
                }
            }
        })
        // One shared listener handles all tab rows, history rows and the withdraw label by
        // checking which view was clicked.
        findViewById<LinearLayout>(R.id.diamond_ll).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.bean_ll).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.tron_ll).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.diamond_history).setOnClickListener(onClickListener)
        findViewById<LinearLayout>(R.id.bean_history_tv).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.withdraw_tv).setOnClickListener(onClickListener)
        // Backgrounds follow the night-theme flag as read once here; a later theme change does not
        // update them on this screen.
        if (SPCommonUtils.getInstance().themeNight) {
            findViewById<LinearLayout>(R.id.diamond_bg_ll).setBackgroundResource(R.mipmap.diamond_bg_night)
            findViewById<LinearLayout>(R.id.bean_bg_ll).setBackgroundResource(R.mipmap.bean_bg_night)
        } else {
            findViewById<LinearLayout>(R.id.diamond_bg_ll).setBackgroundResource(R.mipmap.diamond_bg)
            findViewById<LinearLayout>(R.id.bean_bg_ll).setBackgroundResource(R.mipmap.bean_bg)
        }

        // Must run after usdtAdapter is assigned above; with a null adapter the safe calls inside
        // would skip filling the grid.
        initUsdtData()
    }


    /**
     * A tab row shows its own panel and sets the other two to GONE, gives its label the strong
     * color for the current theme and the others the muted one, and shows only its own underline.
     * History rows and the withdraw label open other screens.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Each branch compares the clicked view by identity with a fresh lookup of one id, and
            // the first match wins.
            if (view == findViewById<LinearLayout>(R.id.diamond_ll)) {
                findViewById<LinearLayout>(R.id.diamond_mode).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.bean_mode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tron_mode).visibility = View.GONE
                if (SPCommonUtils.getInstance().themeNight) {
                    findViewById<TextView>(R.id.diamond_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_A6A6A6))
                    findViewById<TextView>(R.id.bean_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_808080))
                    findViewById<TextView>(R.id.tron_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_808080))
                } else {
                    findViewById<TextView>(R.id.diamond_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_000000))
                    findViewById<TextView>(R.id.bean_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_7a868c))
                    findViewById<TextView>(R.id.tron_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_7a868c))
                }
                // INVISIBLE rather than GONE keeps the space of the hidden underlines, so the tab
                // row does not shift when switching.
                findViewById<View>(R.id.diamond_line).visibility = View.VISIBLE
                findViewById<View>(R.id.bean_line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tron_line).visibility = View.INVISIBLE

            } else if (view == findViewById<LinearLayout>(R.id.bean_ll)) {
                findViewById<LinearLayout>(R.id.diamond_mode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bean_mode).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.tron_mode).visibility = View.GONE
                if (SPCommonUtils.getInstance().themeNight) {
                    findViewById<TextView>(R.id.bean_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_A6A6A6))
                    findViewById<TextView>(R.id.diamond_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_808080))
                    findViewById<TextView>(R.id.tron_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_808080))
                } else {
                    findViewById<TextView>(R.id.bean_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_000000))
                    findViewById<TextView>(R.id.diamond_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_7a868c))
                    findViewById<TextView>(R.id.tron_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_7a868c))
                }
                findViewById<View>(R.id.bean_line).visibility = View.VISIBLE
                findViewById<View>(R.id.diamond_line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tron_line).visibility = View.INVISIBLE
            } else if (view == findViewById<LinearLayout>(R.id.tron_ll)) {
                findViewById<LinearLayout>(R.id.diamond_mode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bean_mode).visibility = View.GONE
                findViewById<LinearLayout>(R.id.tron_mode).visibility = View.VISIBLE
                if (SPCommonUtils.getInstance().themeNight) {
                    findViewById<TextView>(R.id.tron_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_A6A6A6))
                    findViewById<TextView>(R.id.diamond_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_808080))
                    findViewById<TextView>(R.id.bean_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_808080))
                } else {
                    findViewById<TextView>(R.id.tron_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_000000))
                    findViewById<TextView>(R.id.diamond_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_7a868c))
                    findViewById<TextView>(R.id.bean_tv).setTextColor(ContextCompat.getColor(this@GoogleBillingActivity, R.color.color_7a868c))
                }
                findViewById<View>(R.id.diamond_line).visibility = View.INVISIBLE
                findViewById<View>(R.id.bean_line).visibility = View.INVISIBLE
                findViewById<View>(R.id.tron_line).visibility = View.VISIBLE
            } else if (view == findViewById<LinearLayout>(R.id.diamond_history)) {

                // Both history rows open the same details screen; the "from" extra tells them
                // apart, 1 here and 2 for the bean history row.
                val intent = Intent(this@GoogleBillingActivity, ReceiptsPaymentsDetailsActivity::class.java)
                intent.putExtra("from", 1)
                AppManager.getAppManager().simpleStartActivity(this@GoogleBillingActivity, intent)
            } else if (view == findViewById<LinearLayout>(R.id.bean_history_tv)) {
                val intent = Intent(this@GoogleBillingActivity, ReceiptsPaymentsDetailsActivity::class.java)
                intent.putExtra("from", 2)
                AppManager.getAppManager().simpleStartActivity(this@GoogleBillingActivity, intent)
            } else if (view == findViewById<TextView>(R.id.withdraw_tv)) {
                showWithdrawDialog()
            }
        }
    }


    /**
     * Each time the screen returns to the foreground, the labels are redrawn from values cached in
     * SPUserUtils and the withdraw rate is requested, whose reply fills the withdraw split labels.
     */
    override fun onResume() {
        super.onResume()
        TcpRequestHelper.getInstance().getWithdrawRate()
        findViewById<TextView>(R.id.money_tv).text = SPUserUtils.getInstance().coin
        findViewById<TextView>(R.id.u_money_tv).text = SPUserUtils.getInstance().coin
        findViewById<TextView>(R.id.bean_balance_tv).text = Utils.getInstance().doubleToString(SPUserUtils.getInstance().bean.toDouble(), 1)
    }


    /**
     * The reply is handled by the get_products_ack branch of ResWithData.
     */
    private fun getGoodsList() {
        TcpRequestHelper.getInstance().getProducts(1)
    }

    /**
     * Precondition: selectedData must be non-null, since the !! throws otherwise.
     */
    private fun toBuyByGoogle() {
        // The loading dialog stays up until a TAG-matched reply or error dismisses it.
        DialogUtils.getInstence().showDialog(this, "")

        // The country code passed with the order comes from NettyMsgUtils for this context.
        TcpRequestHelper.getInstance().createChargeOrder(selectedData!!.id, 8,
            NettyMsgUtils.getInstance(Gson()).getCountryCode(this)
        )
    }


    /**
     * After TAG filtering, the loading dialog is always hidden; state 223 also clears the stored
     * order info and at once sends the same order again, which shows the dialog anew. Other states
     * only close the dialog.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG, "Error state:$state error:$error")
        runOnUiThread {
            // Callbacks meant for other listeners are skipped; targetImpl is matched by whether
            // its string form contains TAG.
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
                when (state) {
                    223 -> {
                        SPCommonUtils.getInstance().setOrderInfo("", "")
                        toBuyByGoogle()
                    }


                }
            }

        }
    }


    /**
     * Request code 9862 is the one used when PayActivity is opened in ResWithData; on its return a
     * new balance request is sent, whose reply refreshes the labels. Result code and data are not
     * checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d(TAG, "onActivityResult requestCode:$requestCode resultCode:$resultCode")
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().getBalance()
        }
    }


    /**
     * Dispatches replies by state string and casts data to the message type that matches each
     * state. Every TAG-matched reply closes the loading dialog, including states with no branch
     * below.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {

            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
                when (state) {

                    "a7778c40" -> {
                        // Products reply: only products priced at 50 or more are kept. The price
                        // string carries a leading currency mark that is dropped before parsing,
                        // so "$60.00" becomes 60.0 and is kept, while "$9.99" becomes 9.99 and is
                        // skipped.
                        val ack = data as Charge.get_products_ack
                        val goods = ack.listList
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK goods:$goods")
                        for (productItem in goods) {
                            var price = productItem.price
                            price = price.substring(1) //disregard the $mark
                            if (price.toDouble() >= 50) {
                                val good = GoodsBean()
                                good.data = productItem
                                val sku = productItem.thirdId
                                LogUtil.d(TAG, "sku:$sku")
                                // The product with sku "com.bat.diamond9" is shown as recommended,
                                // preselected, and stored as selectedData so the buy button works
                                // without a tap; if it is missing or priced under 50, selectedData
                                // stays as it was.
                                good.isRecommend = sku == "com.bat.diamond9"
                                good.isSelected = sku == "com.bat.diamond9"
                                if (sku == "com.bat.diamond9") {
                                    selectedData = productItem
                                }
                                dataListFromServer.add(good)
                            }
                        }
                        // All products that passed the filter are handed to the grid at once after
                        // the loop.
                        adapter?.addAll(dataListFromServer)
                        adapter?.notifyDataSetChanged()
                    }
                    "a7778c3c" -> {
                        LogUtil.d(TAG, "CRC_CREATE_CHARGE_ORDER_ACK success start")
                        // Charge order reply: the order id is kept and PayActivity opens with the
                        // returned payUrl, expecting a result under request code 9862.
                        val ack = data as Charge.create_charge_order_ack
                        val param = ack.payUrl
                        orderId = ack.orderId
                        LogUtil.d(TAG, "CRC_CREATE_CHARGE_ORDER_ACK payUrl:$param")
                        val intent = Intent(this, PayActivity::class.java)
                        intent.putExtra("payUrl", param)
                        AppManager.getAppManager().simpleStartActivityForResult(this, intent, 9862)
                    }
                    "a7778c6e" -> {
                        // Balance reply: the diamond amount is stored in SPUserUtils first and
                        // both labels are then read back from there, so they show the stored coin
                        // string.
                        val ack1 = data as Game.get_balance_ack
                        val diamod = ack1.diamond
                        SPUserUtils.getInstance().setCoin(diamod)
                        findViewById<TextView>(R.id.money_tv).text = SPUserUtils.getInstance().coin
                        findViewById<TextView>(R.id.u_money_tv).text = SPUserUtils.getInstance().coin
                    }
                    "a7778c68" -> {
                        // Withdraw rate reply: the left label shows withdrawBeans and the right
                        // one the cached bean balance minus it. Example: a bean balance of 120.5
                        // and withdrawBeans of 100 put 100 on the left and 20.5 on the right.
                        val ack2 = data as Game.get_withdraw_rate_ack
                        val withdrawBeans = ack2.withdrawBeans
                        findViewById<TextView>(R.id.withdraw_left_tv).text = Utils.getInstance().doubleToString(withdrawBeans, 1)
                        findViewById<TextView>(R.id.withdraw_right_tv).text = Utils.getInstance().doubleToString(
                            SPUserUtils.getInstance().bean.toDouble() - withdrawBeans, 1
                        )
                    }
                    "a800007f" -> {

                        // Income reply: the income map goes to setViewData, which reads four keys
                        // from it.
                        val ack2 = data as Charge.query_my_income_ack
                        val map = ack2.incomeMap
                        setViewData(map)
                    }

                    "a7778d26" -> {
                        LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK success start")
                        // The reply carries a code and a busContent used below.
                        val checkChargeOrderAck = data as Charge.create_charge_order_by_ser_pay_ack
                        LogUtil.d(TAG, "CRC_GET_LAST_DAY_EARN_BEANS_SERPAY_ACK checkChargeOrderAck:$checkChargeOrderAck")
                        // The coin value stored here is the number currently shown in money_tv,
                        // not a value from the reply; the label is then rewritten with two decimal
                        // places.
                        val beans = findViewById<TextView>(R.id.money_tv).text.toString().toDouble()
                        val b = beans + 0
                        SPUserUtils.getInstance().setCoin(b)
                        findViewById<TextView>(R.id.money_tv).text = Utils.getInstance().doubleToString(b, 2)
                        // A pending sku held in templeGoodSku is moved into the order info and
                        // then cleared, so it is carried over only once.
                        val tempSku = SPCommonUtils.getInstance().templeGoodSku
                        if (!TextUtils.isEmpty(tempSku)) {
                            SPCommonUtils.getInstance().setOrderInfo("", tempSku)
                            SPCommonUtils.getInstance().templeGoodSku = ""
                        }
                        // The buy-game listener is notified before the reply code is checked, so
                        // it fires for both outcomes.
                        GameUtil.getInstance()?.getBuyGameListener()?.success()
                        // Only code "200" opens PayActivity, using busContent as the payment URL
                        // and the same request code 9862; any other code shows a toast.
                        if (checkChargeOrderAck.code == "200") {
                            val intent = Intent(this, PayActivity::class.java)
                            intent.putExtra("payUrl", checkChargeOrderAck.busContent)
                            AppManager.getAppManager().simpleStartActivityForResult(this, intent, 9862)
                        } else {
                            ToastShow("error")
                        }
                        LogUtil.d(TAG, "checkChargeOrder success end")
                    }
                    "a7778d36" -> {
                        // The payload is cast to Int but its value is not used; only a fresh
                        // balance request follows.
                        data as Int
                        TcpRequestHelper.getInstance().getBalance()
                    }
                }
            }
        }
    }

    /**
     * When a balance request returns no data, the labels are redrawn from the cached SPUserUtils
     * values instead. Unlike ResWithData, the loading dialog is not dismissed here.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {

            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c6e" -> {
                        findViewById<TextView>(R.id.money_tv).text = SPUserUtils.getInstance().coin
                        findViewById<TextView>(R.id.u_money_tv).text = SPUserUtils.getInstance().coin
                        findViewById<TextView>(R.id.bean_balance_tv).text = Utils.getInstance().doubleToString(SPUserUtils.getInstance().bean.toDouble(), 1)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the MsgService registration made in init under the same TAG.
        MsgService.closeListener(TAG)
    }


    /**
     * Bottom sheet with three options: id_1 orders selectedData through createOrderBySerPay when a
     * product is selected, while id_2 and id_3 only close the sheet.
     */
    private fun showBottomDialog() {
        val dialog = Dialog(mActivity, R.style.BottomDialog)
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.bottom_pay_type_dialog, null)
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.id_1 -> {
                    if (selectedData != null) {
                        TcpRequestHelper.getInstance().createOrderBySerPay(selectedData!!.id)
                    }
                    dialog.dismiss()
                }
                R.id.id_2 -> {
                    val product = selectedData
                    dialog.dismiss()

                }
                R.id.id_3 -> {
                    dialog.dismiss()
                }


            }
        }
        contentView.findViewById<View>(R.id.id_1).setOnClickListener(listener)
        contentView.findViewById<View>(R.id.id_2).setOnClickListener(listener)
        contentView.findViewById<View>(R.id.id_3).setOnClickListener(listener)
        dialog.setContentView(contentView)
        val window = dialog.window

        // The sheet is pinned to the bottom edge with zero offsets and spans the full screen
        // width.
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.DialogAnimation)

        val params = window.getAttributes()

        params.x = 0
        params.y = 0

        val screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels


        params.width = screenWidth

        // Measuring with UNSPECIFIED specs yields the content's natural height, which becomes the
        // window height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        params.height = contentView.measuredHeight

        params.alpha = 9f


        window.setAttributes(params)

        dialog.show()


    }

    /**
     * Builds six local items with goodId 0 to 5; item 3 starts selected and recommended and
     * becomes selectedUsdtData, so the local buy button works before any tap.
     */
    fun initUsdtData() {
        for (i in 0..5) {
            val usdtBean = UsdtBean()
            usdtBean.goodId = i
            if (i == 3) {
                usdtBean.isSelected = true
                usdtBean.isRecommend = true
                selectedUsdtData = usdtBean
            } else {
                usdtBean.isSelected = false
                usdtBean.isRecommend = false
            }
            dataListUsdt.add(usdtBean)
        }

        usdtAdapter?.addAll(dataListUsdt)
        usdtAdapter?.notifyDataSetChanged()
    }

    /**
     * Withdraw bottom sheet: id_1 opens ExchangeBeanActivity, id_2 opens PayPasswordActivity with
     * "from" set to 2, and every option, including any other clicked id, closes the sheet.
     * Placement and sizing follow the same steps as showBottomDialog.
     */
    private fun showWithdrawDialog() {
        val dialog = Dialog(mActivity, R.style.BottomDialog)
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.bottom_withdraw_dialog, null) as LinearLayout
        val listener = View.OnClickListener {
            when (it.id) {
                R.id.id_1 -> {
                    AppManager.getAppManager().simpleStartActivity(this, Intent(this, ExchangeBeanActivity::class.java))
                    dialog.dismiss()
                }
                R.id.id_2 -> {
                    val intent = Intent(this@GoogleBillingActivity, PayPasswordActivity::class.java)
                    intent.putExtra("from", 2)
                    AppManager.getAppManager().simpleStartActivity(this@GoogleBillingActivity, intent)
                    dialog.dismiss()

                }
                R.id.id_3 -> {
                    dialog.dismiss()
                }

                else -> {
                    dialog.dismiss()
                }
            }
        }
        contentView.findViewById<View>(R.id.id_1).setOnClickListener(listener)
        contentView.findViewById<View>(R.id.id_2).setOnClickListener(listener)
        contentView.findViewById<View>(R.id.id_3).setOnClickListener(listener)
        dialog.setContentView(contentView)
        val window = dialog.window

        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.DialogAnimation)

        val params = window.getAttributes()

        params.x = 0
        params.y = 0

        val screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels


        params.width = screenWidth

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        params.height = contentView.measuredHeight

        params.alpha = 9f


        window.setAttributes(params)

        dialog.show()
    }

    /**
     * Fills yesterday's income labels; the map is expected to hold Double values under
     * "allowance", "call", "punishment" and "gift".
     */
    fun setViewData(data: Map<String, Double>) {
        val allowance = data.get("allowance") as Double
        val call = data.get("call") as Double
        val punishment = data.get("punishment") as Double
        val gift = data.get("gift") as Double
        // The total is allowance plus call plus gift minus punishment; for example 10, 5 and 3
        // with a punishment of 2 give 16.
        findViewById<TextView>(R.id.yesterday_bean_tv).text = Utils.getInstance().doubleToString(allowance + call + gift - punishment, 1)
        findViewById<TextView>(R.id.withdraw_match_tv).text = Utils.getInstance().doubleToString(allowance, 1)
        findViewById<TextView>(R.id.withdraw_gift_tv).text = Utils.getInstance().doubleToString(gift, 1)
        findViewById<TextView>(R.id.withdraw_call_tv).text = Utils.getInstance().doubleToString(call, 1)
        // Punishment gets a leading minus sign because it is subtracted in the total.
        findViewById<TextView>(R.id.withdraw_pun_tv).text = "-" + Utils.getInstance().doubleToString(punishment, 1)
    }

    /**
     * Required by DialogUtils.IDialogTimeOut; a dialog timeout causes no action here.
     */
    override fun dialogTimeOut() {
    }

    companion object {
        /**
         * Used both to register with MsgService and to filter incoming callbacks by targetImpl.
         */
        const val TAG = "GoogleBillingActivity"
    }
}
