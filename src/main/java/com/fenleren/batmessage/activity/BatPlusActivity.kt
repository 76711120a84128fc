/*
 * Shows a membership upgrade screen with the user's nickname, avatar and either a buy button or
 * the membership expiry date. onCreate registers with MsgService under TAG and sends two requests
 * through TcpRequestHelper, one for membership status and one for the product list. Replies come
 * back asynchronously in ResWithData, which updates the views and the shared vipId and busContent
 * fields. A buy click needs a vipId from the product reply, creates an order, and opens
 * PayActivity with the returned pay URL. When PayActivity returns, membership status is requested
 * again. onDestroy removes both listeners that onCreate registered.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import batprotobuf.Charge
import batprotobuf.User
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.DateTime
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.UserNameUtils
import com.fenleren.batmessage.view.BatAvatarView

/**
 * 升级蝙蝠会员
 */
class BatPlusActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Assigned in initAvatar, so nothing may read them before onCreate has called it.
     */
    private lateinit var tvName :TextView//昵称
    private lateinit var tvTime :TextView
    private var busContent: String = ""//支付url
    /**
     * -1 means no product reply has arrived yet; the buy click checks this before ordering.
     */
    private var vipId = -1

    companion object {
        const val TAG = "BatPlusActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bat_plus)

        // The same TAG is passed to closeListener in onDestroy, and ResWithData only handles
        // replies whose target contains it, so these three uses must stay in step.
        MsgService.setDataListener(this, TAG)

        DialogUtils.getInstence().setDialogTimeOutListener(this)

        immersive()

        initView()
        initAvatar()

        // Both replies arrive later in ResWithData; until the product reply sets vipId, the buy
        // button only shows a toast.
        TcpRequestHelper.getInstance().getPlusInfo()//获取会员信息
        TcpRequestHelper.getInstance().getProducts(2)//获取产品列表
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.buy_vip_ll).setOnClickListener {
            // For example, a click before the product reply finds vipId still -1, shows the error
            // string and sends no order.
            if (vipId > -1){//商品id返回后才可下单
                TcpRequestHelper.getInstance().createVipOrderBySerPay(vipId)
            } else {
                ToastShow(resources.getString(R.string.is_subscription_Good_error))
            }
        }

        findViewById<LinearLayout>(R.id.iv_back).setOnClickListener {
            AppManager.getAppManager().simpleFinishActivity(this)
        }
    }

    private fun initAvatar() {
        var avatar = SPUserUtils.getInstance().avatar
        val userName = SPUserUtils.getInstance().nickName.toString()

        tvName = findViewById(R.id.tv_store_name)

        tvName.text = userName
        //设置颜色样式
        UserNameUtils.getInstance().setTextColorStylesPlus(tvName)

        tvTime = findViewById(R.id.vip_time)
        //设置颜色样式
        UserNameUtils.getInstance().setTextColorStylesPlus(tvTime)

        // An empty avatar falls back to "5", so the check below always passes after this step.
        if (TextUtils.isEmpty(avatar)) {
            avatar = 5.toString()
        }
        if (!TextUtils.isEmpty(avatar)) {
            // Strips every double quote, so a stored value of "\"3\"" becomes "3".
            avatar = avatar.replace("\"".toRegex(), "")
            LogUtil.d("SettingMainActivity", "the head is: $avatar")
        }

        findViewById<BatAvatarView>(R.id.iv_bat_avatar).showAvatar(avatar,userName, this, SPUserUtils.getInstance().plusCircle)
    }

    private fun immersive() {
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            // Uses raw flag values to change the window flags, then makes the status bar colour
            // transparent and lets the content draw behind it.
            window.clearFlags(67108864)
            window.addFlags(Integer.MIN_VALUE)
            window.statusBarColor = 0
            val decorViewEnable :View = window.decorView
            // ORs the new bits into the existing visibility so other flags already set are kept.
            val option: Int = (decorViewEnable.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorViewEnable.systemUiVisibility = option
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    //设置支付按钮的显示
    private fun setBuyView(flag: Boolean){
        // True means the user is a member, so the expiry text replaces the buy button.
        if(flag){
            findViewById<LinearLayout>(R.id.buy_vip_ll).visibility = View.GONE
            findViewById<TextView>(R.id.vip_time).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.buy_vip_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.vip_time).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogUtils.getInstence().removeDialogTimeOutListener()
        MsgService.closeListener(TAG)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("GoogleBillingActivity", "onActivityResult requestCode:$requestCode resultCode:$resultCode")
        // 9862 is the request code used when PayActivity is started, so returning from payment
        // refreshes membership status whatever the resultCode.
        if (requestCode == 9862) {
            TcpRequestHelper.getInstance().getPlusInfo()//获取会员信息
        }
    }


    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // The handler touches views, so the work is posted to the UI thread, and the progress
        // dialog is dismissed for every reply.
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            if ("$targetImpl".contains(TAG)) {
                when(state) {
                    //用户会员状态返回
                    "a7778d05" -> {
                        val getVip:User.Get_vip_res = data as User.Get_vip_res
                        val grade = getVip.grade//0：非会员
                        // Grade and expiry are saved before the check, so a non-member's values
                        // are stored too.
                        SPUserUtils.getInstance().plusStep = grade
                        SPUserUtils.getInstance().plusTime = getVip.expiredAt
                        LogUtil.d(TAG, "CRC_RES_GET_VIP grade:$grade")
                        // For example, grade 1 hides the buy button and fills vip_time_show with
                        // the expiry formatted as year-month-day; grade 0 shows the buy button
                        // instead.
                        if (grade != 0) {
                            setBuyView(true)
                            val expiredAt = getVip.expiredAt//到期日时间戳
                            val s = DateTime.getInstens().formaTimeYMD(expiredAt)
                            findViewById<TextView>(R.id.vip_time).text = String.format(resources.getString(R.string.vip_time_show), s)
                        } else {
                            setBuyView(false)
                        }
                    }
                    //获取商品列表
                    "a7778c40" -> {
                        val getProductsAck = data as Charge.get_products_ack
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK getProductsAck:$getProductsAck")
                        //只需要拿一个id就可以了
                        val product = getProductsAck.listList[0] as Charge.product
                        vipId = product.id

                    }
                    //创建会员订单
                    "a7778d28" -> {
                        val orderByPay = data as Charge.create_charge_order_by_ser_pay_ack
                        LogUtil.d(TAG, "CRC_GET_PRODUCTS_ACK CRC_GET_VIP_LAST_DAY_EARN_BEANS_SERPAY_ACK:$orderByPay")
                        // The code is compared as the string "200"; any other code only dismisses
                        // the dialog and opens no payment screen.
                        if (orderByPay.code == "200") {
                            busContent = orderByPay.busContent
                            val intent = Intent(this, PayActivity::class.java)
                            intent.putExtra("payUrl", busContent)
                            AppManager.getAppManager().simpleStartActivityForResult(this, intent, 9862)
                        }
                    }
                }
            }
        }
    }

    /**
     * Replies without data are ignored on this screen.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }


}
