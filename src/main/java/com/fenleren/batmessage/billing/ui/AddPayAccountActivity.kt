/*
 * Screen for adding an email withdrawal account that doubles as a result page for a withdrawal
 * order, chosen by the "from" intent extra. In the normal mode the user enters an email, which is
 * checked locally and sent through TcpRequestHelper; replies come back through the MsgService
 * listener registered under TAG in onCreate and removed in onDestroy. An add acknowledgment stores
 * the new account and optionally triggers a set-default request before goNext returns the account
 * to the caller and finishes. The review, fail and success modes only fill in the result panel.
 */
package com.fenleren.batmessage.billing.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import batprotobuf.Game

import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.GameUtil
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemTwo

import kotlinx.android.synthetic.main.activity_add_pay_account.*

import java.util.regex.Pattern

/**
 * 添加提现方式
 */
class AddPayAccountActivity : MvpActivity(), MsgService.ResDataListener {
    /**
     * Filled from the add acknowledgment and read by goNext to build the result intent.
     */
    var account: String = ""

    var accountId = 0L

    private var from = 0

    /**
     * Read only in the normal mode; when true the default switch is forced on and locked, so every
     * added account is also sent as the default.
     */
    private var isMustSetDefault = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pay_account)
        MsgService.setDataListener(this, TAG)
        initView()
    }

    private fun initView() {
        // A missing extra falls back to the normal add flow. The other three modes hide the title
        // and the create panel and show the result panel with the order id, which defaults to 0
        // when absent.
        val type = intent.getIntExtra("from", TYPE_NOMAL)
        from = type
        when (type) {
            TYPE_NOMAL -> {
                isMustSetDefault = intent.getBooleanExtra("isMustSetDefault", false)
            }
            TYPE_REVIEW -> {
                custom_title.showTitle(false)
                water_id_tv.visibility = View.GONE
                val orderId = intent.getLongExtra("orderId", 0)
                success_ll.visibility = View.VISIBLE
                create_ll.visibility = View.GONE
                result_iv.setImageResource(R.mipmap.submit_success)
                order_number_tv.text = String.format(resources.getString(R.string.order_id), orderId)
                result_tv.text = resources.getString(R.string.add_congratulations)
            }
            TYPE_FAIL -> {
                custom_title.showTitle(false)
                val content = intent.getStringExtra("failResult")
                val orderId = intent.getLongExtra("orderId", 0)
                water_id_tv.visibility =View.GONE
                des_tv.text = content
                success_ll.visibility = View.VISIBLE
                create_ll.visibility = View.GONE
                result_iv.setImageResource(R.mipmap.submit_fail)
                order_number_tv.text = String.format(resources.getString(R.string.order_id), orderId)
                result_tv.text = resources.getString(R.string.withdraw_review_fail)
            }
            TYPE_SUCCESS -> {
                custom_title.showTitle(false)
                val orderId = intent.getLongExtra("orderId", 0)
                val water = intent.getStringExtra("waterId")
                des_tv.text = resources.getString(R.string.withdraw_review_success)
                water_id_tv.visibility =View.VISIBLE
                water_id_tv.text = String.format(resources.getString(R.string.water_id),water)
                success_ll.visibility = View.VISIBLE
                create_ll.visibility = View.GONE
                result_iv.setImageResource(R.mipmap.submit_success)
                order_number_tv.text = String.format(resources.getString(R.string.order_id), orderId)
                result_tv.text = resources.getString(R.string.add_congratulations)
            }


        }


        // Any title-bar tap closes this screen, whatever titlePos is.
        custom_title.setOnTitleBarListener { titlePos ->
            AppManager.getAppManager().finishActivity()
        }
        input_address_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Enables the submit button only while the field is non-empty; the email format is
            // checked on click, not here.
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(input_address_et.text.toString())) {
                    changeSubmitBtn(true)
                } else {
                    changeSubmitBtn(false)
                }
            }
        })
        create_now.setOnClickListener(onClickListener)
        address_confirm_btn.setOnClickListener(onClickListener)
        Ok_Btn.setOnClickListener(onClickListener)
        if (isMustSetDefault){
            set_default_item.setChecked(true)
            set_default_item.setEnabled(false)
        }else{
            set_default_item.setChecked(false)
        }
    }


    /**
     * Colour, background and enabled state are switched together so the button never looks active
     * while disabled, or the reverse.
     */
    private fun changeSubmitBtn(isOK: Boolean) {
        if (isOK) {
            address_confirm_btn.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            address_confirm_btn.setBackgroundResource(R.drawable.bg_round_corner_blue)
            address_confirm_btn.isEnabled = true
        } else {
            address_confirm_btn.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.color_808080
                )
            )
            address_confirm_btn.setBackgroundResource(R.drawable.bg_round_corner_gray)
            address_confirm_btn.isEnabled = false
        }
    }

    /**
     * One listener serves three buttons. create_now swaps to the input panel, the confirm button
     * validates and sends the email, and Ok_Btn closes both WithdrawActivity and this screen.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (view == create_now) {
            create_ll.visibility = View.GONE
            add_ll.visibility = View.VISIBLE
            custom_title.setTitle(resources.getString(R.string.add_account_title))
        } else if (view == address_confirm_btn) {
            val account = input_address_et.text.toString()
            // Invalid input only shows a toast; nothing is sent, so no reply arrives and the
            // screen stays open.
            if (isEmail(account)) {
                TcpRequestHelper.getInstance().addWithdrawAccount(account)
            } else {
                ToastShow(resources.getString(R.string.is_email))
            }
        } else if (view == Ok_Btn) {
            AppManager.getAppManager().finishActivity(WithdrawActivity::class.java)
            AppManager.getAppManager().finishActivity()
        }
    }


    override fun ResWithData(
        state: String?,
        data: Any?,
        targetImpl: Any?
    ) {
        // Replies are handled on the UI thread because they update fields and read the switch. A
        // null targetImpl becomes "null", which never contains TAG, so it is ignored.
        runOnUiThread {
            // Only handle responses addressed to this screen
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c58" -> {
                        val add_withdraw_account_ack =
                            data as Game.add_withdraw_account_ack
                        // The stored values come from the acknowledgment, not from the text field,
                        // so goNext returns what the server reported.
                        account = add_withdraw_account_ack.account
                        accountId = add_withdraw_account_ack.accountId

                        // Both safe calls mean the notification is skipped when no GameUtil
                        // instance or listener exists.
                        GameUtil.getInstance()?.getNewAccountListener()?.addAccount(account, accountId)

                        // With the switch on, the screen stays open until the data-less reply
                        // handled in ResNoData arrives. With it off, it finishes at once.
                        if (set_default_item.isChecked){
                            TcpRequestHelper.getInstance().setDefaultAccount(accountId)
                        }else{
                            goNext()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun ResNoData(
        state: String?,
        flag: Boolean,
        targetImpl: Any?
    ) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778c5c" -> {
                        // Finishes the screen on this reply, using the account and id already
                        // saved from the add acknowledgment.
                        goNext()
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Sends the saved account and id back to the caller with result code 2156, then closes the
     * screen through AppManager.
     */
    private fun goNext() {
        val intent = Intent()
        intent.putExtra("account", account)
        intent.putExtra("accountId", accountId)
        setResult(2156, intent)
        AppManager.getAppManager().finishActivity()
    }

    override fun Error(
        state: Int,
        error: String?,
        targetImpl: Any?
    ) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the setDataListener call in onCreate, so replies stop reaching this destroyed
        // screen.
        MsgService.closeListener(TAG)
    }


    private fun isEmail(email: String): Boolean {
        var flag: Boolean
        val stCheck = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"
        // The pattern is compiled again on each call. Matches() requires the whole string to fit,
        // not just a part of it.
        val regularExp = Pattern.compile(stCheck)
        val m = regularExp.matcher(email)
        flag = m.matches()
        return flag
    }

    companion object {
        /**
         * Used both to register with MsgService and to filter replies by targetImpl.
         */
        const val TAG = "AddPayAccountActivity"
        /**
         * Values of the "from" extra: 0 is the add flow, and 1 to 3 select the review, fail and
         * success result layouts.
         */
        const val TYPE_NOMAL = 0
        const val TYPE_REVIEW = 1
        const val TYPE_FAIL = 2
        const val TYPE_SUCCESS = 3

    }
}
