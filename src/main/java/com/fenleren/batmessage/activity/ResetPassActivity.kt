/*
 * Lets the user set a new password using an authToken passed in the Intent, then sends it through
 * TcpRequestHelper and moves to LoginActivity on success. onCreate registers the activity with
 * MsgService under TAG before building the views, and onDestroy unregisters that same TAG. Server
 * replies come back through ResNoData, Error and dialogTimeOut. Each of these posts its work with
 * runOnUiThread, and the first two act only when targetImpl's text contains TAG, so replies meant
 * for other screens are ignored.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.encryption.ShaEncryUtils
import com.fenleren.batlibrary.statusbar.StatusBarHelper
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.PasswordView

class ResetPassActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    private var uid: Int = 0
    private var authToken:String = ""
    private var uuid:String=""
    companion object {
        const val TAG: String = "ResetPassActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pass)
        MsgService.setDataListener(this, TAG)
        initViews()
        initListener()
        initData()
    }

    private fun initViews() {
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white))
        StatusBarHelper.setLightStatusBar(this, true)

    }

    private fun initListener() {
        findViewById<TMRTextView>(R.id.tv_done).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.back_btn).setOnClickListener(onClickListener)
    }
    private fun initData() {
        // This token is the only credential sent with the new password. It is read once here and
        // kept for later clicks.
        authToken= intent.getStringExtra("authToken")
    }


    override fun injectIn(appComponent: AppComponent?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**
     * 监听事件
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.back_btn -> {
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }
            R.id.tv_done -> {
                val passwordNew = findViewById<PasswordView>(R.id.pass_new).inputText
                val passwordConfirm = findViewById<PasswordView>(R.id.pass_confirm).inputText
                // Both fields must be non-empty. If either is empty, the password_not_null toast
                // is shown and nothing is sent.
                if (!TextUtils.isEmpty(passwordNew) and!TextUtils.isEmpty(passwordConfirm)) {
                    //非空则判断再次输入密码，若输入密码不一致则取消，并且提示：两次密码输入不一致；若一致则密码校验通过，进入下一步
                    val pwd = ShaEncryUtils.shaEncry(passwordNew, "SHA-1")
                    val repwd = ShaEncryUtils.shaEncry(passwordConfirm, "SHA-1")
                    // Both entries are hashed with SHA-1 and the digests compared, so equal typed
                    // text gives equal digests. Only the digest is passed to setNewPassword.
                    if (pwd.equals(repwd)) {
                        TcpRequestHelper.getInstance().setNewPassword(authToken,pwd)
                    } else {
                        toastShow(getResources().getString(R.string.Two_cipher_inconsistencies))
                    }

                } else {//为空则提示输入密码~
                    toastShow(getResources().getString(R.string.password_not_null))
                }

            }
        }
    }


    /**
     * Only state "78001236" with flag true is handled: it opens LoginActivity and finishes this
     * screen. Any other state, or a false flag, does nothing here.
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            // A null targetImpl becomes the text "null", which does not contain TAG, so such
            // replies are skipped.
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "78001236" ->

                        if (flag) {
                            AppManager.getAppManager().simpleStartActivity(mActivity, Intent(mActivity, LoginActivity::class.java))
                            AppManager.getAppManager().simpleFinishActivity(mActivity)
                        }
                }
            }
        }
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            // Error text is shown only for replies addressed to this screen.
            if (targetImpl.toString().contains(TAG)) {
                toastShow(error)
            }
        }
    }

    /**
     * Unlike the other callbacks, this timeout toast is not filtered by TAG.
     */
    override fun dialogTimeOut() {
        runOnUiThread {
            toastShow(
                resources.getString(
                    R.string.request_failed_by_network
                )
            )
        }
    }

    /**
     * Responses that carry data are ignored by this screen.
     */
    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }
}
