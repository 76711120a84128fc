/*
 * Shows a captcha image sent by the server and submits the typed code to register the account over
 * the app's TCP connection. Both the captcha fetch and the registration first check the
 * connection. If it is down, they set needRequestCaptcha or needRequestRegist, start a reconnect,
 * and post ConnectRunnable to retry after 6 seconds. If the stored server public key, client
 * private key or a nonzero authKeyId is missing, they call syncTime instead. MsgService answers
 * through ResNoData, ResWithData and Error, each running on the UI thread, and the pending flags
 * decide which request is resumed; once the attempt counter passes 4 the user is offered a proxy
 * screen.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils
import com.fenleren.batlibrary.statusbar.StatusBarHelper
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.NettyMsgUtils
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.netty.ServiceHandler
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.SizeUtils
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.dialog.GeneralDialog
import batprotobuf.User
import kotlinx.android.synthetic.main.activity_image_verification.*
import java.io.ByteArrayOutputStream
import java.lang.ref.SoftReference

/**
 * Registers itself with MsgService under TAG in onCreate and removes that listener in onDestroy.
 * ResNoData and Error only log callbacks whose targetImpl string lacks TAG, while ResWithData
 * handles any target.
 */
class ImageVerificationActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Created once in initViews. Every postDelayed and removeCallbacks goes through get(), so the
     * instance that gets cancelled is the same one that is reposted.
     */
    private var softconnectRunnable: SoftReference<ConnectRunnable>? = null
    /**
     * Created by showProxyNotify on first use and reused afterwards; onDestroy dismisses it and
     * clears it.
     */
    private var mGeneralDialog: GeneralDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_verification)
        // The listener must be in place before the first captcha request below, so that the reply
        // reaches this activity.
        MsgService.setDataListener(this, TAG)
        initViews()
        initListener()
        initData()
        // initData must run first, because the requested captcha size is the width and height that
        // dynamicImgHeight computes.
        requestCaptcha(wight, height)
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        // Cancels the timeout listener, the pending retry on the application-wide handler and the
        // proxy dialog, so none of them acts after this activity is gone.
        DialogUtils.getInstence().removeDialogTimeOutListener()
        softconnectRunnable?.let {
            if (it.get() != null) {
                Iapplication.getInstance().delyHander.removeCallbacks(it.get())
                softconnectRunnable = null
            }
        }
        mGeneralDialog?.let {
            it.dismiss()
            mGeneralDialog = null
        }

        // Also finishes any ProxyActivity opened from the proxy dialog.
        AppManager.getAppManager().finishActivity(ProxyActivity::class.java)
    }

    private fun initViews() {
        // Must exist before any request, because requestCaptcha posts it right after initViews
        // returns.
        softconnectRunnable = SoftReference(ConnectRunnable())
        (loading_iv.background as AnimationDrawable).start()
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white))
        StatusBarHelper.setLightStatusBar(this, true)
    }

    private fun initListener() {
        back_btn.setOnClickListener(onClickListener)
        tv_login.setOnClickListener(onClickListener)
        iv_next.setOnClickListener(onClickListener)
        iv_code.setOnClickListener(onClickListener)
    }

    private fun initData() {
        dynamicImgHeight()
    }

    private var wight: Int = 0
    private var height: Int = 0

    private fun dynamicImgHeight() {
        val param = iv_code.layoutParams
        // The width is the screen width minus 40dp, and the height keeps a 4:1 ratio with
        // truncation. For example, a 1080px screen where dip2px gives 120 yields 960 wide and 960
        // / 4 = 240 high.
        wight = ScreenUtils.getScreenWidth() - SizeUtils.getInstance().dip2px(mActivity, 40f)
        height = (wight / RADIO_IMG).toInt()
        // Only the height is changed; the view keeps its layout width.
        param.height = height
        iv_code.layoutParams = param
    }

    private var captchaId = ""
    private var captchaTv = ""
    /**
     * Reached from the next button, which is disabled first. The empty-code path here re-enables
     * it, as do ResNoData, Error and dialogTimeOut.
     */
    private fun requestRegistAcount() {
        captchaTv = pass_code.inputText.trim()
        if (TextUtils.isEmpty(captchaTv)) {
            iv_next.isEnabled = true
            toastShow(getString(R.string.The_verifying_code_cannot_be_empty))
            return
        }

        // The timeout listener is set before the dialog shows, so dialogTimeOut can clear the
        // dialog and re-enable the button if no answer arrives.
        DialogUtils.getInstence().setDialogTimeOutListener(this)
        DialogUtils.getInstence().showDialog(this@ImageVerificationActivity, null)

        // When the socket is down, needRequestRegist marks registration as pending. The
        // reconnect's result in ResNoData or Error, or ConnectRunnable 6 seconds later, drives the
        // retry.
        if (!ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
            LogUtil.d(TAG, "requestRegistAcount::need reconnect tcp server")
            needRequestRegist = true
            ServiceHandler.getInstance().startNewApiService(TAG, SPCommonUtils.getInstance().currentConnectIPIndex)
            Iapplication.getInstance().delyHander.postDelayed(softconnectRunnable?.get(), 6000)
        } else {
            val sPubKey = SPUserUtils.getInstance().serverPubKey
            val dbKey = SPCommonUtils.getInstance().clientPriKey
            // Registration needs all three pieces of stored key state. Without them a time sync
            // runs first, and the pending flag lets a later ResNoData callback resume doRequest.
            if (sPubKey != null && dbKey != null && SPUserUtils.getInstance().authKeyId != 0L) {
                LogUtil.d(TAG, "requestRegistAcount::do request regist")
                doRequest()
            } else {
                needRequestRegist = true
                LogUtil.d(TAG, "need request sync before do regist")
                TcpRequestHelper.getInstance().syncTime()
            }
        }
    }

    private var needRequestRegist = false
    private var needRequestCaptcha = false
    /**
     * Clears the pending flag before sending, so later callbacks with a resume state no longer
     * resend. A fresh password from ServerMessageUtils is stored, then sent with the typed code
     * and the captchaId from the latest captcha reply.
     */
    private fun doRequest() {
        LogUtil.d(TAG, "do request regist")
        needRequestRegist = false
        var clientPwd = ServerMessageUtils.getPassword();
        SPCommonUtils.getInstance().putLoginPassword(clientPwd)
        TcpRequestHelper.getInstance().initPassword(clientPwd, captchaTv, captchaId)
    }

    /**
     * The parameters shadow the size fields. This follows the same dialog and connection check as
     * registration, but sets needRequestCaptcha instead.
     */
    private fun requestCaptcha(wight: Int, height: Int) {
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        DialogUtils.getInstence().showDialog(this@ImageVerificationActivity, null);
        if (!ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
            needRequestCaptcha = true
            LogUtil.d(TAG, "requestCaptcha::need reconnect tcp server")
            ServiceHandler.getInstance().startNewApiService(TAG, SPCommonUtils.getInstance().currentConnectIPIndex)
            Iapplication.getInstance().delyHander.postDelayed(softconnectRunnable?.get(), 6000)
        } else {
            LogUtil.d(TAG, "requestCaptcha::tcp server is ok")
            getCaptcha(wight, height)
        }
    }

    /**
     * Also called directly from the image click and from the resume paths in ResNoData, without
     * showing a dialog. needRequestCaptcha ends up cleared only when the key state is present and
     * the request is sent.
     */
    private fun getCaptcha(wight: Int, height: Int) {
        LogUtil.d(TAG, "do request getCaptcha")
        val sPubKey = SPUserUtils.getInstance().serverPubKey
        val dbKey = SPCommonUtils.getInstance().clientPriKey
        if (sPubKey != null && dbKey != null && SPUserUtils.getInstance().authKeyId != 0L) {
            needRequestCaptcha = false
            TcpRequestHelper.getInstance().getCaptcha(wight, height)
        } else {
            needRequestCaptcha = true
            TcpRequestHelper.getInstance().syncTime()
        }
    }

    /**
     * Stores the registered state and clears the go-out flag before opening ShowBatIdActivity and
     * finishing this screen.
     */
    private fun toShowBatActivty() {
        SPCommonUtils.getInstance().putIsRegisted(true);
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        AppManager.getAppManager().simpleStartActivityNotSetFlag(this@ImageVerificationActivity, Intent(this@ImageVerificationActivity, ShowBatIdActivity::class.java));
        AppManager.getAppManager().simpleFinishActivityNotSetFlag(this@ImageVerificationActivity);
    }

    /**
     * 服务端无数据返回的回调
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        // Acts only when targetImpl's string contains TAG. Any such state re-enables the next
        // button, even one with no branch below.
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                if (iv_next != null) {
                    iv_next.isEnabled = true
                }
                state?.let {
                    when (it) {
                        "success" -> {
                            // A successful reconnect cancels the pending ConnectRunnable retry and
                            // starts a time sync. The pending flags stay set, so a later callback
                            // can resume the request.
                            Iapplication.getInstance().delyHander.removeCallbacks(softconnectRunnable?.get())
                            TcpRequestHelper.getInstance().syncTime()
                        }
                        "77901234" -> {
                            // This state dismisses the loading dialog. A true flag moves on to
                            // ShowBatIdActivity; false shows the verification error toast.
                            DialogUtils.getInstence().dismiss()
                            if (flag) {
                                toShowBatActivty()
                            } else {
                                toastShow(getString(R.string.verification_error_change))
                            }
                        }
                        "56789012" -> {
                            // Resumes whichever request is pending, checking registration first.
                            // With neither flag set, nothing happens.
                            if (needRequestRegist) {
                                LogUtil.d(TAG, "do request regist by reset DC")
                                doRequest()
                            } else if (needRequestCaptcha) {
                                LogUtil.d(TAG, "do request captcha by reset DC")
                                getCaptcha(wight, height)
                            } else {}
                        }
                        "66678a0f" -> {
                            // After 500 ms it rechecks the key state. If present, the pending
                            // request is resumed directly. Otherwise putIsDC(false) is stored and
                            // requestDC is called with a tag naming which request is pending.
                            Iapplication.getInstance().delyHander.postDelayed({
                                if (needRequestRegist) {
                                    val sPubKey = SPUserUtils.getInstance().serverPubKey
                                    val dbKey = SPCommonUtils.getInstance().clientPriKey
                                    if (sPubKey != null && dbKey != null && SPUserUtils.getInstance().authKeyId != 0L) {
                                        LogUtil.d(TAG, "do request regist by reconnect tcp server")
                                        doRequest()
                                    } else {
                                        LogUtil.d(TAG, "need request dc before do regist")
                                        SPCommonUtils.getInstance().putIsDC(false)
                                        TcpRequestHelper.getInstance().requestDC("${TAG}_CRC_SYNC_TIME_ACK_needRequestRegist")
                                    }
                                } else if (needRequestCaptcha) {
                                    val sPubKey = SPUserUtils.getInstance().serverPubKey
                                    val dbKey = SPCommonUtils.getInstance().clientPriKey
                                    if (sPubKey != null && dbKey != null && SPUserUtils.getInstance().authKeyId != 0L) {
                                        LogUtil.d(TAG, "do request captchat by reconnect tcp server")
                                        getCaptcha(wight, height)
                                    } else {
                                        LogUtil.d(TAG, "do request dc before do get captcha")
                                        SPCommonUtils.getInstance().putIsDC(false)
                                        TcpRequestHelper.getInstance().requestDC("${TAG}_CRC_SYNC_TIME_ACK_needRequestCaptcha")
                                    }
                                }
                            }, 500)
                        }
                        else -> {}
                    }

                }
            } else {
                LogUtil.e(TAG, "impl ResNoData listener error in RegisterActivity")
            }
        }
    }

    /**
     * Unlike the other callbacks, this one does not check targetImpl. captchaId is updated before
     * the image bytes are checked, so the next submission uses the newest id even if the image is
     * missing.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            when (state) {
                "56789a12" -> {
                    data?.let {
                        val resBody = it as User.Res_captcha

                        captchaId = resBody.captchaId;
                        if (resBody.captchaBytes == null) return@let

                        val captchaBytes = resBody.captchaBytes.toByteArray()
                        // Bytes that do not decode end the block here, leaving the loading dialog
                        // and spinner up.
                        val bitmap: Bitmap = BitmapFactory.decodeByteArray(captchaBytes, 0, captchaBytes.size) ?: return@let
                        // The bitmap is re-encoded as JPEG at quality 100, and Glide loads those
                        // bytes, so the crossfade and the disk cache apply to the re-encoded data.
                        val baos = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                        val datas = baos.toByteArray()


                        Glide.with(this)
                            .asBitmap()
                            .load(datas)
                            .listener(object : RequestListener<Bitmap> {
                                // Both outcomes dismiss the dialog and hide the spinner. Returning
                                // false lets Glide still update iv_code itself.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap?>?, isFirstResource: Boolean): Boolean {
                                    DialogUtils.getInstence().dismiss();
                                    loading_iv.visibility = View.GONE
                                    return false
                                }

                                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    DialogUtils.getInstence().dismiss();
                                    loading_iv.visibility = View.GONE
                                    return false
                                }

                            })
                            .transition(BitmapTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_code)


                    }
                }
            }
        }
    }


    /**
     * Reconnect attempt counter, shared by Error(CONNECT_SERVER_ERROR) and ConnectRunnable. It is passed as the IP
     * index to startNewApiService, so attempts 0..4 use indexes 0..4. Only onCancel in
     * showProxyNotify sets it back to 0.
     */
    private var connect_timeout_time = 0

    /**
     * Every matching error hides the spinner, shows the message, re-enables next and dismisses the
     * dialog. Only CONNECT_SERVER_ERROR goes on to retry.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl?.toString()?.contains(TAG) == true) {
                loading_iv.visibility = View.GONE
                ToastShow(error)
                if (iv_next != null) {
                    iv_next.isEnabled = true
                }
                DialogUtils.getInstence().dismiss();
                when (state) {
                    NettyMsgUtils.CONNECT_SERVER_ERROR -> {
                        LogUtil.d(TAG, "CONNECT_SERVER_ERROR::$error")
                        // For example, the first error reconnects with index 0 and the counter
                        // becomes 1. After attempts 0 to 4 the counter is 5, so the next error
                        // resets the stored IP index to 0 and offers the proxy dialog.
                        if ( connect_timeout_time > 4){
                            LogUtil.d(TAG, "CONNECT_SERVER_ERROR show proxy notify")
                            SPCommonUtils.getInstance().putCurrentConnectIPIndex(0)
                            showProxyNotify()
                        }else {
                            ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time)
                            // Removing before posting keeps at most one ConnectRunnable of this
                            // instance queued.
                            Iapplication.getInstance().delyHander.removeCallbacks(softconnectRunnable?.get())
                            Iapplication.getInstance().delyHander.postDelayed(softconnectRunnable?.get(), 6000)
                        }
                        // Incremented on both branches, so the counter keeps growing while the
                        // proxy dialog is offered.
                        connect_timeout_time ++
                    }
                }
            } else {
                LogUtil.e(TAG, "impl ResNoData listener error in RegisterActivity")
            }
        }
    }

    /**
     * Triggered through the listener set before each dialog is shown. It resets the same UI state
     * as Error but leaves the pending flags and any queued retry untouched.
     */
    override fun dialogTimeOut() {
        runOnUiThread {
            DialogUtils.getInstence().dismiss();
            if (iv_next != null) {
                iv_next.isEnabled = true
            }
            loading_iv.visibility = View.GONE
            toastShow(resources.getString(R.string.request_failed_by_network))
        }
    }


    /**
     * Runs 6 seconds after a reconnect starts, unless a success in ResNoData or a repost removes
     * it. It mirrors the CONNECT_SERVER_ERROR branch of Error and shares its counter, so both a
     * timeout and an error count as an attempt.
     */
    inner class ConnectRunnable : Runnable {
        override fun run() {
            softconnectRunnable?.let {
                if ( connect_timeout_time > 4){
                    LogUtil.d(TAG, "ConnectRunnable::show proxy notify")
                    SPCommonUtils.getInstance().putCurrentConnectIPIndex(0)
                    runOnUiThread { showProxyNotify() }
                }else {
                    ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time)
                    Iapplication.getInstance().delyHander.removeCallbacks(softconnectRunnable?.get())
                    Iapplication.getInstance().delyHander.postDelayed(softconnectRunnable?.get(), 6000)
                }
                connect_timeout_time ++
            } ?: LogUtil.d(TAG, "ConnectRunnable::no net work")

        }
    }

    /**
     * Each button's action; the force-unwrap assumes the listener always receives a view.
     */
    private val onClickListener = View.OnClickListener { v: View? ->
        when (v!!.id) {
            R.id.back_btn -> {
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }
            // Refreshes the captcha at the same size and restarts the spinner. It calls getCaptcha
            // directly, skipping the connection check and the loading dialog.
            R.id.iv_code -> {
                loading_iv.visibility = View.VISIBLE
                (loading_iv.background as AnimationDrawable).start()
                getCaptcha(wight, height)
            }
            R.id.tv_login -> {
                AppManager.getAppManager().simpleStartActivity(this@ImageVerificationActivity, Intent(this@ImageVerificationActivity, LoginActivity::class.java));
                AppManager.getAppManager().simpleFinishActivity(this@ImageVerificationActivity);
            }
            R.id.iv_next -> {
                // Stays disabled until empty input or a callback re-enables it, so repeated taps
                // cannot queue requests.
                iv_next.isEnabled = false
                requestRegistAcount()
            }
        }
    }

    /**
     * Injects nothing for this screen.
     */
    override fun injectIn(appComponent: AppComponent?) {
    }

    companion object {
        const val TAG = "ImageVerificationActivity"
        /**
         * Width-to-height ratio used to size the captcha view.
         */
        private const val RADIO_IMG = 4f
    }

    /**
     * With no network it only shows a toast and returns. Otherwise it reuses one GeneralDialog,
     * refreshing its texts and listener on each call.
     */
    private fun showProxyNotify() {
        if (!NetworkUtils.isConnected()) {
            ToastShow(this.resources.getString(R.string.no_network))
            return
        }

        try {
            if (mGeneralDialog == null) {
                mGeneralDialog = GeneralDialog(this, false)
            }

            mGeneralDialog?.run {
                setTitle(this@ImageVerificationActivity.resources.getString(R.string.is_use_proxy))
                setContent(this@ImageVerificationActivity.resources.getString(R.string.use_proxy_hint))
                setOkTxt(this@ImageVerificationActivity.resources.getString(R.string.using_proxy))
                setCancelTxt(this@ImageVerificationActivity.resources.getString(R.string.Cancel))
            }

            mGeneralDialog?.setOnGeneralDialogListener(object : GeneralDialog.OnGeneralDialogListener {
                // Cancel resets the counter to 0, reconnects with index 0 and queues a fresh
                // 6-second retry, so the attempt cycle starts over.
                override fun onCancel() {
                    connect_timeout_time = 0
                    ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time)
                    Iapplication.getInstance().delyHander.removeCallbacks(softconnectRunnable?.get())
                    Iapplication.getInstance().delyHander.postDelayed(softconnectRunnable?.get(), 6000)
                }

                // Opens ProxyActivity with from_welcome set to true; this activity's onDestroy
                // finishes it.
                override fun onEnsure() {
                    val intent = Intent(this@ImageVerificationActivity, ProxyActivity::class.java)
                    intent.putExtra("from_welcome", true)
                    AppManager.getAppManager().simpleStartActivity(this@ImageVerificationActivity, intent)
                }

            })
            mGeneralDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
