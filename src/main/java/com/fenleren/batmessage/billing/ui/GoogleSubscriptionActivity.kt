/*
 * Shows a full-screen-width subscription dialog with six swipeable PlusFragment pages, a row of
 * dot indicators that tracks the current page, and buy and cancel buttons. initView builds the
 * pages, the dots and the click handlers, and the page-change listener keeps the dots in step with
 * the ViewPager through changeTab. Tapping buy asks TcpRequestHelper to create an order for the
 * held SkuDetails, and the reply comes back through MsgService into ResWithData, which stores the
 * order id or closes the screen. The MsgService and DialogUtils listeners set in onCreate are
 * removed in onDestroy.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import batprotobuf.User
import com.android.billingclient.api.SkuDetails
import com.fenleren.agora.util.UIUtils
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.base.PlusFragmentAdapter
import com.fenleren.batmessage.fragment.PlusFragment
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import kotlinx.android.synthetic.main.activity_google_subscription.*

/**
 *  <p>
 *  谷歌支付界面
 *  <p/>
 */
class GoogleSubscriptionActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut
{
    companion object
    {
        // TAG is the key this listener is registered and closed under with MsgService, and the
        // text ResWithData looks for in targetImpl to pick out replies meant for this screen.
        const val TAG = "GoogleSubscriptionActivity"
    }

    private var isSubscription: Boolean = false
    // Its sku is what the buy button sends when creating an order; while it is null the button
    // only shows a connection error toast.
    private var subscriptionGood: SkuDetails? = null
    // Set from the order-creation reply in ResWithData; starts empty.
    private var plusOrderId = ""
    private var originalJson = ""
    private var signature = ""

    private lateinit var mViewPager: ViewPager
    private lateinit var mFragments: ArrayList<Fragment>
    // Holds one dot per fragment, added in the same order, so child i stands for page i.
    private lateinit var llMain: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_google_subscription)
        initView()
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        MsgService.setDataListener(this, TAG)
    }

    private fun initView()
    {
        mViewPager = findViewById(R.id.plus_viewpager)
        llMain = findViewById(R.id.ll_main)
        mFragments = ArrayList()
        // Pages are numbered 1 to 6, while ViewPager positions and dot indices run 0 to 5.
        for (i in 1..6)
        {
            mFragments.add(PlusFragment.newInstance(i))
        }
        mViewPager.offscreenPageLimit = 0
        val adapter = PlusFragmentAdapter(supportFragmentManager, mFragments)
        mViewPager.adapter = adapter
        // Must run after mFragments is filled, since it adds one dot per fragment.
        initPoints()

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageScrollStateChanged(state: Int)
            {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
            {

            }

            override fun onPageSelected(position: Int)
            {
                changeTab(position)
            }
        })
        // 弹窗宽度设为屏幕宽度，高度自适应
        var linearParams = ll_vip_dialog.layoutParams
        linearParams.width = UIUtils.getScreenWidth(this)
        linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
        ll_vip_dialog.layoutParams = linearParams
        // The backdrop is sized to the whole screen in both directions.
        var llAlphaParams = re_vip_alpha_bg.layoutParams
        llAlphaParams.width = UIUtils.getScreenWidth(this) + dip2px(this, 0F)
        llAlphaParams.height = UIUtils.getScreenHeight(this) + dip2px(this, 0F)
        var fadeIn = AnimationUtils.loadAnimation(this, R.anim.alpha)
        // fillAfter keeps the backdrop at the fade's final alpha instead of snapping back when the
        // animation ends.
        fadeIn.setFillAfter(true);
        re_vip_alpha_bg.animation = fadeIn
        buy_vip_ll.setOnClickListener {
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
        tv_plus_cancel.setOnClickListener {
            finish()
        }
        // An empty listener makes the backdrop consume taps so they do not reach views behind it.
        re_vip_alpha_bg.setOnClickListener { }
    }

    private fun initPoints() //初始化tab索引点(原点)
    {
        for (i in mFragments.indices)
        {
            val view = View(this)
            // Sizes and margins are raw pixels, not dp: each dot is 20 by 20 with 10 on every
            // side.
            val lp = LinearLayout.LayoutParams(20, 20)
            lp.setMargins(10, 10, 10, 10)
            view.setBackgroundResource(R.drawable.start_selsect)
            view.layoutParams = lp //小圆点的布局倍置
            llMain.addView(view)
        }
        //将第一个选中
        llMain.getChildAt(0).isSelected = true
    }

    // Selects only the dot at position and clears the rest, then moves the pager; for example
    // position 2 selects child 2 and deselects children 0, 1, 3, 4 and 5.
    fun changeTab(position: Int)
    {
        for (i in mFragments.indices)
        {
            if (position == i)
            {
                llMain.getChildAt(position).isSelected = true
            } else
            {
                llMain.getChildAt(i).isSelected = false
            }
        }
        mViewPager.currentItem = position
    }

    override fun onDestroy()
    {
        super.onDestroy()
        DialogUtils.getInstence().removeDialogTimeOutListener()
        MsgService.closeListener(TAG)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?)
    {
        // Posted to the main thread because the handling touches views and can finish the
        // activity.
        runOnUiThread {
            // Replies whose targetImpl text lacks TAG are ignored.
            if (targetImpl.toString().contains(TAG))
            {
                // Any progress dialog is dismissed for every matching reply, whatever its state.
                DialogUtils.getInstence().dismiss()
                when (state)
                {
                    "a7778d07" ->
                    {
                        // The cast assumes this state carries a Create_vip_order_res; other data
                        // would throw ClassCastException here.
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

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?)
    {

    }

    // Converts dp to pixels using the display density and truncates; for example 10 dp at density
    // 2.0 gives 20.
    private fun dip2px(context: Context, dipValue: Float): Int
    {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dipValue,
            context.getResources().getDisplayMetrics()
        ).toInt()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?)
    {

    }

    override fun dialogTimeOut()
    {
        // On the dialog timeout it is only dismissed, with no retry.
        DialogUtils.getInstence().dismiss()
    }

}
