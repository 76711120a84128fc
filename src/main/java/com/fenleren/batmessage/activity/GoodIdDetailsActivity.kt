/*
 * Shows whether the user has invited enough people to claim a good ID, lets them bind it over the
 * TCP helper, and offers to save and share an image. The required count comes from the intent and
 * the current count from shared preferences, and comparing them picks the starting screen state.
 * nowStatus records that state and decides what the tv_expand button sends. Server replies arrive
 * through the MsgService listener registered under TAG. One reply moves the screen to its success
 * state, and another closes all connections and reopens the login flow. Both listeners are
 * registered in initView and cleared in onDestroy.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.feeds.FeedsShare
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.netty.ServiceHandler
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar
import razerdp.util.UIHelper

/**
 * Description: 现靓号界面
 */
class GoodIdDetailsActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Read from the intent and shown as text; the bind request needs it to parse as an integer.
     */
    private var goodId: String? = null
    private var type: Int? = 0
    private var grade: Int? = -1
    /**
     * Required invitee count, defaulting to 0, so without the extra any stored count of zero or
     * more reaches state 1.
     */
    private var number: Int? = 0
    private var nowNumber: Int? = 0
    /**
     * Screen state: 0 means not enough invitees, 1 means ready to bind, 2 means bound and waiting
     * for a restart.
     */
    private var nowStatus: Int? = 0

    companion object {
        /**
         * Serves as the log tag, as the key for registering and closing the MsgService listener,
         * and as the text that callback targets must contain.
         */
        const val TAG = "GoodIdDetailsActivity"
    }

    /**
     * Inflated once on the first share tap with no parent, then reused on every later tap.
     */
    private val shareView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_share, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_id_details)
        goodId = intent.getStringExtra("goodId")
        type = intent.getIntExtra("type", 0)
        grade = intent.getIntExtra("grade", -1)
        number = intent.getIntExtra("number", 0)
        nowNumber = SPCommonUtils.getInstance().shareNumber
        initView()
        initListener()
    }

    private fun initListener() {
        findViewById<CustomTitleBar>(R.id.title_bar)
            .setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
                override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                    if (titlePos == CustomTitleBar.TitleBar.LEFT_IMG) {
                        AppManager.getAppManager().simpleFinishActivity(this@GoodIdDetailsActivity)
                    }
                }
            })
    }

    private fun initView() {
        MsgService.setDataListener(this, TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(this)

        findViewById<TMRTextView>(R.id.tv_id)
            .text = goodId
        LogUtil.d(TAG, "nowNumber:${nowNumber} number:${number}")
        // With number 5, a nowNumber of 5 gives state 1: the done crown, the count text and a
        // visible expand button. A nowNumber of 3 gives state 0, with the expand button hidden.
        if (nowNumber!! >= number!!) {
            nowStatus = 1
            findViewById<ImageView>(R.id.iv_icon)
                .setImageResource(R.mipmap.crown_done)
            findViewById<TMRTextView>(R.id.tv_describe)
                .text = String.format(resources.getString(R.string.invitee_number_had), nowNumber)
            findViewById<TMRTextView>(R.id.tv_expand)
                .visibility = View.VISIBLE
            findViewById<TMRTextView>(R.id.tv_expand)
                .text = resources.getString(R.string.change_bat_id)
            findViewById<TMRTextView>(R.id.tv_share)
                .setBackgroundResource(R.drawable.tv_bg_round7_frame_green_a6d049)
            findViewById<TMRTextView>(R.id.tv_share)
                .setTextColor(resources.getColor(R.color.color_A6D049))
        } else {
            nowStatus = 0
            findViewById<ImageView>(R.id.iv_icon)
                .setImageResource(R.mipmap.crown_night)
            findViewById<TMRTextView>(R.id.tv_describe)
                .text =
                String.format(resources.getString(R.string.invitee_number), number, nowNumber)
            findViewById<TMRTextView>(R.id.tv_expand)
                .visibility = View.GONE
            findViewById<TMRTextView>(R.id.tv_share)
                .setBackgroundResource(R.drawable.tv_bg_round7_green_a6d049)
            findViewById<TMRTextView>(R.id.tv_share)
                .setTextColor(resources.getColor(R.color.white))
        }

        // The button is hidden in state 0, and the when ignores any value other than 1 or 2.
        findViewById<TMRTextView>(R.id.tv_expand).setOnClickListener {
            when (nowStatus) {
                1 -> {//确定成为靓号
                    TcpRequestHelper.getInstance().bindGoodNum(goodId!!.toInt())
                }
                2 -> {//确定重启
                    TcpRequestHelper.getInstance().loginOut()
                }
            }
        }

        // Draws shareView into a bitmap at full screen size and stores it in the media store
        // before sharing it.
        findViewById<TMRTextView>(R.id.tv_share).setOnClickListener {
            val shareBitmap = Utils.getInstance().obtainShareBitmap(
                this, shareView,
                UIHelper.getScreenWidth(this), UIHelper.getScreenHeight(this)
            )
            val path = MediaStore.Images.Media.insertImage(
                contentResolver,
                shareBitmap,
                null,
                null
            ) ?: return@setOnClickListener
            toastShow(resources.getString(R.string.Save_success))
            val uri = Uri.parse(path)
            // With the safe call, a null FeedsShare instance skips sharing even though the image
            // was already saved.
            FeedsShare.getInstance()
                ?.shareImg(this, uri)
        }
    }

    override fun ResNoData(flag: String?, isOk: Boolean, target: Any?) {
        // Views are updated only on the UI thread, whichever thread delivers the callback.
        runOnUiThread {
            // String templating turns a null target into "null", so replies meant for other
            // screens are dropped.
            if (!"$target".contains(TAG)) {
                return@runOnUiThread
            }
            when (flag) {
                "a7778c00" -> {
                    // Switching to state 2 makes the next tv_expand tap send the logout request
                    // instead of the bind request.
                    nowStatus = 2
                    findViewById<ImageView>(R.id.iv_icon)
                        .setImageResource(R.mipmap.chenggong)
                    findViewById<TMRTextView>(R.id.tv_describe)
                        .text = resources.getString(R.string.invitee_success)
                    findViewById<TMRTextView>(R.id.tv_expand)
                        .visibility = View.VISIBLE
                    findViewById<TMRTextView>(R.id.tv_expand)
                        .text = resources.getString(R.string.confirm_restart)
                    findViewById<TMRTextView>(R.id.tv_share)
                        .setBackgroundResource(R.drawable.tv_bg_round7_frame_green_a6d049)
                    findViewById<TMRTextView>(R.id.tv_share)
                        .setTextColor(resources.getColor(R.color.color_A6D049))
                }
                "a6678b04" -> {
                    exitLogin(false)
                }
            }
        }
    }

    override fun ResWithData(flag: String?, response: Any?, target: Any?) {
        runOnUiThread {
            if (!"$target".contains(TAG)) {
                return@runOnUiThread
            }
        }
    }

    /**
     * No TAG check here, so every error reported to this listener dismisses the dialog and shows
     * the message.
     */
    override fun Error(flag: Int, message: String?, target: Any?) {
        runOnUiThread {
            DialogUtils.getInstence().dismiss()
            toastShow(message)
        }
    }

    /**
     * The isDestroy value is passed straight to closeAll; this screen always passes false.
     */
    private fun exitLogin(isDestroy: Boolean) {
        LogUtil.d(TAG, "exitLogin and set login out status to true")
        ServiceHandler.getInstance().closeAll(isDestroy)
        val intent = Intent(this, ChooseLoginActivity::class.java)
        intent.putExtra("code", 3)
        // All activities are finished first, and then ChooseLoginActivity is started with code 3,
        // using this activity as the context.
        AppManager.getAppManager().finishAllActivity()
        AppManager.getAppManager().simpleStartActivity(this, intent)
        DialogUtils.getInstence().dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing both singleton listeners stops later callbacks from reaching a destroyed
        // activity.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().setDialogTimeOutListener(null)
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    override fun dialogTimeOut() {

    }

}
