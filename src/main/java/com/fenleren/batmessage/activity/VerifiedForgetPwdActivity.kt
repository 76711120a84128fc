/*
 * Drives the verification-code step of password recovery: it reads the account id and the phone or
 * email target from the launching intent, asks the server over TCP to send a code, and sends the
 * code the user types back for checking. Server replies arrive through MsgService callbacks
 * registered under TAG, are filtered by that tag and are handled on the UI thread. The reqId from
 * a successful send acknowledgement is stored and reused when the typed code is submitted, so a
 * send must succeed before verification can. A successful check opens ResetPassActivity with the
 * returned authToken and closes this screen.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import batprotobuf.Setting

import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.statusbar.StatusBarHelper
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.netty.ServiceHandler
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.PasswordView

class VerifiedForgetPwdActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Set when the first request is deferred because the TCP link was down. The connection
     * callbacks in ResNoData only retry doRequest while it is true, and doRequest clears it so the
     * retry happens once.
     */
    var isNeedRequest = false
    override fun injectIn(appComponent: AppComponent) {}

    /**
     * False selects the six-digit screen with the email wording, true the four-digit one with the
     * phone wording. It is also passed with every request.
     */
    private var type = false
    private var batId: String = ""
    private var value: String = ""
    /**
     * Copy of value, sent as the target of both the send and the verify requests.
     */
    private var reSend: String = ""
    /**
     * Stays empty until a successful send acknowledgement fills it in ResWithData.
     */
    private var reqId: String = ""

    /**
     * Created in initData. The send-code listener posts to it, which works because onCreate runs
     * initData before any click can arrive.
     */
    lateinit var mDelayHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_code)
        // Registering under TAG before initData matters, because the first request is sent from
        // initData and its reply must find a listener.
        MsgService.setDataListener(this, TAG)
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the callbacks so replies that arrive after the screen closes are not handled
        // here, then drops any loading dialog still shown.
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().dismiss()
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(onClickListener)
        findViewById<PasswordView>(R.id.pass_verified).setOnSendCodeListener(onSendCodeListener)
        findViewById<PasswordView>(R.id.pass_verified).setOnVerificationCodeListener(
            onVerificationCodeListener
        )
    }

    private fun initView() {
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white))
        StatusBarHelper.setLightStatusBar(this, true)
        // The layout also holds the code login's field, which this screen does not use.
        findViewById<View>(R.id.edt_password_input).visibility = View.GONE

        // The countdown starts right away because initData sends the first code request during
        // creation.
        findViewById<PasswordView>(R.id.pass_verified).startTimer()

        type = intent.getBooleanExtra("type", false)
        // Both extras are required. A missing batID or value throws here on the non-null
        // assertion.
        batId = intent.getStringExtra("batID")!!
        value = intent.getStringExtra("value")!!
        reSend = value
        if (!type) {
            findViewById<TMRTextView>(R.id.tv_title_mark).text =
                String.format(
                    resources.getString(R.string.verification_code_limit),
                    DEFAULT_CODE_LEN_6
                )
            findViewById<TMRTextView>(R.id.tv_content).text =
                String.format(resources.getString(R.string.verification_code_email), value)
            findViewById<PasswordView>(R.id.pass_verified).setMarkTxt(
                String.format(resources.getString(R.string.verification_code_limit_1), DEFAULT_CODE_LEN_6)
            )
            findViewById<PasswordView>(R.id.pass_verified).setInputHint(
                String.format(resources.getString(R.string.verification_code_limit), DEFAULT_CODE_LEN_6)
            )
            findViewById<PasswordView>(R.id.pass_verified).setVerifiedCodeLen(DEFAULT_CODE_LEN_6)
            findViewById<PasswordView>(R.id.pass_verified).setPassType(5)
        } else {
            findViewById<TMRTextView>(R.id.tv_title_mark).text =
                String.format(resources.getString(R.string.verification_code_limit), DEFAULT_CODE_LEN_4)
            findViewById<TMRTextView>(R.id.tv_content).text =
                String.format(resources.getString(R.string.verification_code_phone), value)
            findViewById<PasswordView>(R.id.pass_verified).setMarkTxt(
                String.format(resources.getString(R.string.verification_code_limit_1), DEFAULT_CODE_LEN_4)
            )
            findViewById<PasswordView>(R.id.pass_verified).setInputHint(
                String.format(resources.getString(R.string.verification_code_limit), DEFAULT_CODE_LEN_4)
            )
            findViewById<PasswordView>(R.id.pass_verified).setVerifiedCodeLen(DEFAULT_CODE_LEN_4)
            findViewById<PasswordView>(R.id.pass_verified).setPassType(5)
        }
    }

    private fun initData() {
        mDelayHandler = Handler()
        requestVerifiedCode()
    }

    private fun requestVerifiedCode() {
        // When the link is not usable, the request is deferred. A new API service is started, and
        // ResNoData resends once the connection reports back.
        if (!ServiceHandler.getInstance().tcpServerIsOk("ImageVerificationActivity")) {
            LogUtil.d("ImageVerificationActivity", "need reconnect tcp server")
            isNeedRequest = true
            ServiceHandler.getInstance().startNewApiService(
                TAG,
                SPCommonUtils.getInstance().currentConnectIPIndex
            )
        } else {
            doRequest()
        }
    }

    fun doRequest() {
        isNeedRequest = false
        // batId must hold an integer string, because toInt throws otherwise.
        TcpRequestHelper.getInstance().getVerifiedCode(batId.toInt(), type, reSend)
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            // A null targetImpl becomes the text null and never matches. Only replies tagged for
            // this screen are handled, including those under the suffixed DC tag used below.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "success" -> {
                        TcpRequestHelper.getInstance().syncTime()
                    }
                    "56789012" -> {
                        if (isNeedRequest) {
                            LogUtil.d(TAG, "do request regist by reset DC")
                            doRequest()
                        }
                    }
                    "66678a0f" -> {
                        // After a 500 ms delay, a nonzero stored authKeyId means the request can
                        // go straight out. With 0, the DC flag is cleared and a DC request is sent
                        // first, tagged with TAG plus a suffix so its reply still passes the
                        // contains(TAG) filter.
                        Iapplication.getInstance().delyHander.postDelayed({
                            if (isNeedRequest) {
                                if (0L != SPUserUtils.getInstance().authKeyId) {
                                    LogUtil.d(TAG, "do request regist by reconnect tcp server")
                                    doRequest()
                                } else {
                                    LogUtil.d(TAG, "need request dc before do regist")
                                    SPCommonUtils.getInstance().putIsDC(false)
                                    TcpRequestHelper.getInstance()
                                        .requestDC(TAG + "_CRC_SYNC_TIME_ACK")
                                }
                            }
                        }, 500)
                    }
                }
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "78001232" -> {
                        // The loading dialog opened by a resend is closed on this acknowledgement,
                        // whether the send succeeded or not.
                        DialogUtils.getInstence().dismiss()
                        val ack = data as Setting.Verification_phone_email_ack
                        val status = ack.status
                        LogUtil.d(TAG, "CRC_VERIFICATION_PHONE_EMAIL_ACK status:$status")
                        if (status) {
                            // Kept for forgetPwdVerifiedCode. A later successful resend replaces
                            // it.
                            reqId = ack.reqId
                            toastShow(resources.getString(R.string.Send_verification_code_success))
                        } else {
                            toastShow(resources.getString(R.string.error))
                        }
                    }
                    "78001234" -> {
                        val ack = data as Setting.Verification_code_ack
                        val status = ack.status
                        LogUtil.d(TAG, "CRC_VERIFICATION_CODE_ACK status:$status")
                        if (status) {
                            val intent =
                                Intent(mActivity, ResetPassActivity::class.java)
                            // ResetPassActivity receives the authToken, and batId is saved before
                            // this screen is finished.
                            intent.putExtra("authToken", ack.authToken)
                            AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                            SPUserUtils.getInstance().PutBatMsgNub(batId)
                            AppManager.getAppManager().simpleFinishActivity(mActivity)
                        } else {
                            toastShow(resources.getString(R.string.verification_error))
                        }
                    }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                // Shows the server's error text as it is. The numeric state is not inspected.
                toastShow(error)
            }
        }
    }

    private val onSendCodeListener = object : PasswordView.OnSendCodeListener {
        override fun onSendCode() {
            DialogUtils.getInstence().showDialog(this@VerifiedForgetPwdActivity, "")
            // Posted rather than called directly, so the dialog is shown first. This resend skips
            // the connection check in requestVerifiedCode.
            mDelayHandler.post { doRequest() }
        }
    }

    private val onVerificationCodeListener = object : PasswordView.OnVerificationCodeListener {
        override fun onVerificationCode(verificationCode: String?) {
            LogUtil.d(
                TAG,
                "reqId:$reqId type:$type reSend:$reSend"
            )
            // Pairs the typed code with the reqId from the last successful send acknowledgement
            // and with the same type and target as the send request.
            TcpRequestHelper.getInstance()
                .forgetPwdVerifiedCode(reqId, type, reSend, verificationCode)
        }

    }

    override fun dialogTimeOut() {
        // Shows a network-failure toast when DialogUtils reports a dialog timeout. The toast goes
        // through runOnUiThread like the other callbacks.
        runOnUiThread { toastShow(resources.getString(R.string.request_failed_by_network)) }
    }

    private val onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.back_btn -> AppManager.getAppManager()
                .simpleFinishActivity(this@VerifiedForgetPwdActivity)
        }
    }

    companion object {
        private const val DEFAULT_CODE_LEN_4 = 4
        private const val DEFAULT_CODE_LEN_6 = 6
        /**
         * Key for the MsgService listener and the substring that each reply's targetImpl is
         * checked against.
         */
        const val TAG = "VerifiedForgetPwdActivity"
    }
}
