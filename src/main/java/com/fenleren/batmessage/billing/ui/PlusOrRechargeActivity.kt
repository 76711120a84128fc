/*
 * Shows a bottom-sheet-style dialog activity that lets the user buy a subscription or move on to
 * recharging. init registers with MsgService and DialogUtils, makes the window translucent,
 * title-less and as wide as the screen, then wires the buttons in initView. The buy button asks
 * TcpRequestHelper to create an order for the held SkuDetails, and ResWithData stores the returned
 * order id or closes the activity. The recharge button opens GoogleBillingDialogActivity and
 * closes this one, and finish adds the slide-out animation on every close.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import batprotobuf.User
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import kotlinx.android.synthetic.main.plus_recharge_dialog_layout.*

class PlusOrRechargeActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut
{
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?)
    {

    }

    companion object
    {
        // Key used with MsgService and matched against targetImpl in ResWithData.
        const val TAG = "PlusOrRechargeActivity"
    }

    private var isSubscription: Boolean = false
    private var subscriptionGood: SkuDetails? = null
    private var plusOrderId = ""
    private var originalJson = ""
    private var signature = ""
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init()
    {
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.plus_recharge_dialog_layout)
        //使dialog全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        // Width becomes the display width in pixels from getSize, for example 1080 on a 1080x1920
        // screen; the height stays as set by setLayout.
        val lp = window.attributes
        val point = Point()
        display.getSize(point)
        lp.width = point.x //设置dialog宽度为屏幕宽度
        window.attributes = lp
        // initView runs after setContentView because the synthetic view properties find their
        // views in the inflated layout.
        initView()
        initData()
    }

    fun initView()
    {
        buy_vip_ll.setOnClickListener {
            // With no SkuDetails held, a connection error toast is shown; with one held, an order
            // is only created when isSubscription is false.
            if (subscriptionGood != null)
            {
                if (isSubscription)
                {
                    ToastShow(resources.getString(R.string.is_subscription_Good_error))
                } else
                {
                    TcpRequestHelper.getInstance().createPlusOrder(subscriptionGood!!.sku)
                }
            } else
            {
                ToastShow(resources.getString(R.string.connect_google_pay_error))
            }
        }
        recharge_tv.setOnClickListener {
            AppManager.getAppManager().simpleStartActivity(this, Intent(this, GoogleBillingDialogActivity::class.java))
            // The enter animation is set right after starting the next activity, then this one
            // finishes and plays its own exit animation.
            overridePendingTransition(R.anim.bottom_dialog_in, 0);
            finish()
        }
    }

    override fun finish()
    {
        super.finish()
        // Every close, from the recharge button or from ResWithData, plays bottom_dialog_out as
        // the exit animation.
        overridePendingTransition(0, R.anim.bottom_dialog_out)
    }

    //订阅校验方法
    private fun checkSubscribeOrder(purchase: Purchase)
    {
        // Keeps the purchase's JSON and signature, then shows a failure toast only if no order id
        // has come back yet through ResWithData.
        originalJson = purchase.originalJson
        signature = purchase.signature
        LogUtil.d(TAG, "checkSubscribeOrder plusOrderId:" + plusOrderId)
        if (TextUtils.isEmpty(plusOrderId))
        {
            ToastShow(resources.getString(R.string.create_order_fail))
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?)
    {
        // Errors are logged for every target before the TAG check.
        LogUtil.d(TAG, "Error state:" + state + " error:" + error)
        runOnUiThread {
            if (targetImpl.toString().contains(TAG))
            {
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?)
    {
        // Switches to the main thread because the handling dismisses a dialog and can finish the
        // activity.
        runOnUiThread {
            if (targetImpl.toString().contains(TAG))
            {
                // Any progress dialog is dismissed for every reply whose targetImpl contains TAG,
                // whatever its state.
                DialogUtils.getInstence().dismiss()
                when (state)
                {
                    "a7778d07" ->
                    {
                        // The cast assumes this state carries a Create_vip_order_res; any other
                        // data would throw ClassCastException.
                        var plusOrderRes = data as User.Create_vip_order_res
                        plusOrderId = plusOrderRes.orderId

                    }

                    "a7778d15" ->
                    {
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Undoes the MsgService registration made in init.
        MsgService.closeListener(TAG)
    }

    override fun dialogTimeOut()
    {
        // On the dialog timeout it is only dismissed, with no retry.
        DialogUtils.getInstence().dismiss()
    }

    fun initData()
    {
    }

}
