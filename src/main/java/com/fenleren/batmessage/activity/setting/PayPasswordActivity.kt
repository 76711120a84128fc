/*
 * Walks the user through entering a pay password in steps. Each time the input reaches six
 * characters, the current step either advances locally (first entry of a new password) or sends a
 * request through TcpRequestHelper. Replies arrive through the MsgService.ResDataListener
 * callbacks, registered under TAG. Those callbacks switch to the UI thread, ignore targets not
 * matching TAG, and then advance the step, open WithdrawActivity, return a result or finish. type
 * holds the current step, and the password fields carry entries between steps and into the
 * outgoing intents.
 */
package com.fenleren.batmessage.activity.setting

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.ui.WithdrawActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import kotlinx.android.synthetic.main.activity_pay_password.*

class PayPasswordActivity : MvpActivity(), MsgService.ResDataListener {
    // Current step, one of the six private constants. It selects the handler in afterTextChanged
    // and is changed by createPassword, createNewPassword and the reply handler.
    private var type = 0
    // First entry of a new password; the second entry is compared against it, and it is forwarded
    // as the "password" extra once creation succeeds.
    private var firstPassword: String = ""
    // Kept from the verify step so changeWithdrawPassword can send old and new passwords together.
    private var oldPassword: String = ""
    // Entry sent by confirmPayPassword, forwarded as the "password" extra once verification
    // succeeds.
    private var payPassword: String = ""
    // Which caller opened the screen: SET, PAY or CHANGE; it defaults to PAY when the extra is
    // missing.
    private var from:Int = PAY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_password)
        // Registered before any request can be sent, under the same TAG key that onDestroy closes.
        MsgService.setDataListener(this,TAG)
        initAll()
    }

    private fun initAll() {
        from = intent.getIntExtra("from", PAY)
        title_bar.setOnTitleBarListener {
            AppManager.getAppManager().finishActivity()
        }
        val sp = SPCommonUtils.getInstance()
        val isSetPayPassword = sp.isSetPayPassword
        LogUtil.d(TAG, "isSetPayPassword:$isSetPayPassword from:$from")
        // A stored password with SET starts by verifying the old one. A stored password with PAY
        // or CHANGE starts by verifying the entered one. With no stored password, any caller
        // starts at creation; for example, CHANGE with nothing stored begins at CREATE_PASSWORD.
        if (isSetPayPassword&&from==SET) {
            type = CONFIRM_OLD_PASSWORD
            pay_password_title.text = resources.getString(R.string.confirm_old_pay_password)
            pay_password_info.text = resources.getString(R.string.confirm_old_pay_password_info)
        } else if (isSetPayPassword&&(from==PAY||from==CHANGE)) {
            type = CONFIRM_PAY_PASSWORD
            pay_password_title.text = resources.getString(R.string.input_pay_password)
            pay_password_info.text = resources.getString(R.string.input_pay_password_info)
        }else{
            type = CREATE_PASSWORD
            pay_password_title.text = resources.getString(R.string.create_pay_password)
            pay_password_info.text = resources.getString(R.string.create_pay_password_info)
        }
        edtTxtVerify.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val code = s.toString()
                // Clearing the field with setText("") comes back through here with length 0, so it
                // does not trigger a handler.
                if (code.length >= 6) {
                    when (type) {
                        CREATE_PASSWORD -> createPassword(code)
                        CONFIRM_PASSWORD -> confirmPassword(code)
                        CREATE_NEW_PASSWORD -> createNewPassword(code)
                        CONFIRM_NEW_PASSWORD -> confirmNewPassword(code)
                        CONFIRM_OLD_PASSWORD -> confirmOldPassword(code)
                        CONFIRM_PAY_PASSWORD -> confirmPayPassword(code)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun confirmPayPassword(password: String) {
        // Saved so a successful reply can forward the same value.
        this.payPassword = password
        TcpRequestHelper.getInstance().verifyWithdrawPassword(password)
    }

    /**
     * 创建密码
     */
    private fun createPassword(password: String) {
        // Nothing is sent yet; the field is emptied for the repeat entry and the step moves to
        // CONFIRM_PASSWORD.
        edtTxtVerify.setText("")
        type = CONFIRM_PASSWORD
        firstPassword = password
        pay_password_title.text = resources.getString(R.string.confirm_pay_password)
        pay_password_info.text = resources.getString(R.string.confirm_pay_password_info)
    }

    /**
     * 确认密码
     */
    private fun confirmPassword(password: String) {
        // On a mismatch the step and firstPassword stay as they are, so the next six-character
        // entry is checked against the same first entry.
        if (password == firstPassword) {
            TcpRequestHelper.getInstance().createWithdrawPassword(password)
        }else{
            toastShow(resources.getString(R.string.Two_cipher_inconsistencies))
        }
    }

    /**
     * 确定旧密码
     */
    private fun confirmOldPassword(password: String) {
        // With from SET, a successful reply to this verify moves the screen on to
        // CREATE_NEW_PASSWORD.
        oldPassword = password
        TcpRequestHelper.getInstance().verifyWithdrawPassword(password)
    }

    /**
     * 创建新密码
     */
    private fun createNewPassword(password: String) {
        firstPassword = password
        edtTxtVerify.setText("")
        type = CONFIRM_NEW_PASSWORD
        pay_password_title.text = resources.getString(R.string.confirm_new_pay_password)
        pay_password_info.text = resources.getString(R.string.confirm_new_pay_password_info)
    }

    /**
     * 确认新密码
     */
    private fun confirmNewPassword(password: String) {
        if (firstPassword == password) {
            // Only sent when both new entries match; it pairs them with the old password saved by
            // confirmOldPassword.
            TcpRequestHelper.getInstance().changeWithdrawPassword(oldPassword,password)
        }else{
            toastShow(resources.getString(R.string.Two_cipher_inconsistencies))
        }
    }


    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        LogUtil.d(TAG,"Error state:$state error:$error")
        runOnUiThread {
            // Errors meant for other screens are ignored. Here closeJp is called and the input is
            // cleared, while type is left alone, so the user retries the same step.
            if (targetImpl.toString().contains(TAG)){
                Utils.getInstance().closeJp(this)
                edtTxtVerify.setText("")
                toastShow(error)
            }
        }
    }

    override fun ResNoData(state: String?, issuccess: Boolean, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)){
                when(state){
                    "a7778c52" -> {
                        // This reply records that a pay password is set, then routes by from. SET
                        // just finishes; PAY opens WithdrawActivity with firstPassword. Any other
                        // value returns firstPassword to the caller with result code 2579.
                        SPCommonUtils.getInstance().setPayPassword(true)
                        LogUtil.d(TAG,"CRC_CREATE_WITHDRAW_PSWD_ACK from:$from")
                        when(from){
                            SET ->{
                                AppManager.getAppManager().finishActivity()
                            }
                            PAY ->{
                                val intent = Intent(this, WithdrawActivity::class.java)
                                intent.putExtra("password",firstPassword)
                                AppManager.getAppManager().simpleStartActivity(this,intent)
                                AppManager.getAppManager().finishActivity()
                            }
                            else ->{
                                val intent = Intent()
                                intent.putExtra("password",firstPassword)
                                setResult(2579, intent)
                                AppManager.getAppManager().finishActivity()
                            }
                        }


                    }
                    "a7778c62" -> {
                        // Here from decides the follow-up. SET means the old password was
                        // accepted, so the screen switches to entering a new one. PAY forwards
                        // payPassword to WithdrawActivity; other callers get it back with result
                        // code 2579.
                        when(from){
                            SET ->{
                                edtTxtVerify.setText("")
                                type = CREATE_NEW_PASSWORD
                                pay_password_title.text = resources.getString(R.string.create_new_pay_password)
                                pay_password_info.text = resources.getString(R.string.create_new_pay_password_info)
                            }
                            PAY ->{
                                val intent = Intent(this, WithdrawActivity::class.java)
                                intent.putExtra("password",payPassword)
                                AppManager.getAppManager().simpleStartActivity(this,intent)
                                AppManager.getAppManager().finishActivity()
                            }
                            else ->{
                                val intent = Intent()
                                intent.putExtra("password",payPassword)
                                setResult(2579, intent)
                                AppManager.getAppManager().finishActivity()
                            }
                        }
                    }
                    "a7778c64" -> {
                        // Reached after changeWithdrawPassword; the screen shows a message and
                        // closes.
                        ToastShow(resources.getString(R.string.changed_success))
                        AppManager.getAppManager().finishActivity()
                    }
                }
            }

        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
    }

    companion object {
        /**
         * Step values for type; only this class uses them.
         */
        private const val CREATE_PASSWORD = 1
        private const val CONFIRM_PASSWORD = 2
        private const val CREATE_NEW_PASSWORD = 3
        private const val CONFIRM_NEW_PASSWORD = 4
        private const val CONFIRM_OLD_PASSWORD = 5
        private const val CONFIRM_PAY_PASSWORD = 6
        /**
         * Public so callers can pass them as the "from" extra.
         */
        const val SET = 1
        const val PAY = 2
        const val CHANGE = 3
        /**
         * Used for logging, as the listener key, and as the string that replies' targetImpl must
         * contain.
         */
        const val TAG = "PayPasswordActivity"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the listener registered under TAG in onCreate.
        MsgService.closeListener(TAG)
    }
}
