/*
 * Runs a withdrawal screen that converts a typed cash amount into beans and submits a withdrawal
 * request over TCP. initView asks the server for the withdraw rate and, if no payout account is
 * cached, for the account list. MsgService delivers the replies to ResWithData, which fills in the
 * rate, the limits and the default account. The input watcher checks the typed amount against
 * those values and toggles the submit button. A withdraw acknowledgement deducts the spent beans
 * from the stored balance and hands off to AddPayAccountActivity with the order id.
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
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.billing.utils.AddNewAccountListener
import com.fenleren.batmessage.billing.utils.GameUtil
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.CustomTitleBar

import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : MvpActivity(), MsgService.ResDataListener, AddNewAccountListener {
    // Beans per unit of cash, from the rate acknowledgement, and replaced by the new rate in each
    // withdraw acknowledgement; it stays 0 until the first reply arrives.
    private var withdrawRate: Int = 0
    // minWithdraw and maxWithdraw also stay 0 until the rate acknowledgement is handled, so input
    // checks made before then compare against 0.
    private var minWithdraw: Int = 0
    private var maxWithdraw: Int = 0
    private var isMustSetDefault: Boolean = false//是否必须设置默认账户
    // Bean cost of the last submitted withdrawal; it is subtracted from the stored bean balance
    // when the withdraw acknowledgement comes back.
    private var payBean: Double = 0.toDouble()
    // Id of the payout account that submit sends; it is seeded from SPCommonUtils and overwritten
    // by the default account from the list reply or by addAccount.
    private var payAccount: Long = 0
    private var rate: Double = 0.toDouble()//可提现的最大金额，即金豆余额除以提现汇率
    private var payName: String = ""
    private var password: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        // Registers under TAG; ResWithData drops any reply whose targetImpl does not contain TAG,
        // and onDestroy removes this registration.
        MsgService.setDataListener(this, TAG)
        GameUtil.getInstance()?.setNewAccountListener(this)
        initView()
    }

    private fun initView() {
        // The password is kept only to be passed into each withdrawBeans request.
        password = intent.getStringExtra("password")
        LogUtil.d(TAG, "get password")

        payAccount = SPCommonUtils.getInstance().payAccount
        payName = SPCommonUtils.getInstance().payName
        // A cached account name fills the field directly; with none cached, the account-list reply
        // supplies the default account later.
        if (!TextUtils.isEmpty(payName)) {
            address_tv.text = payName
        } else {
            TcpRequestHelper.getInstance().getAccountList()
        }

        custom_title.setOnTitleBarListener(object: CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                AppManager.getAppManager().finishActivity()
            }
        })

        input_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                // Reads the text before any leading zero is stripped; replace() fires this watcher
                // again with the shortened text, which is then checked.
                val addressText = editable.toString()
                // Strips a leading zero unless a decimal point follows, so "05" becomes "5" while
                // "0.5" stays as it is.
                if (editable.toString().length > 1 && addressText.startsWith("0") && !addressText.startsWith("0.")) {
                    editable!!.replace(0, 1, "")
                }
                if (!TextUtils.isEmpty(addressText) && addressText != ".") {
                    // The submit button is enabled only for amounts between minWithdraw and 1500
                    // inclusive, and only when an account name is shown.
                    if (addressText.toDouble() >= minWithdraw&& addressText.toDouble() <= 1500 && !TextUtils.isEmpty(address_tv.text.toString())) {

                        changeSubmitBtn(true)

                        // The ceiling is the smaller of the affordable amount (rate) and the
                        // server's maxWithdraw. For example, withdrawRate 10 and 300 beans give
                        // rate 30; with maxWithdraw 100 the ceiling is 30, so typing 40 resets the
                        // field to 30 at one decimal.
                        var rightRate = 0.0
                        if (rate <= maxWithdraw) {
                            rightRate = rate
                        } else {
                            rightRate = maxWithdraw.toDouble()
                        }
                        if (addressText.toDouble() > rightRate) {//不能大于汇率
                            input_et.setText(Utils.getInstance().doubleToString(rightRate, 1))
                        } else if (addressText.toDouble() == rightRate && rightRate == rate){//在汇率的情况下显示金豆的余额
                            rate_bean_tv.text = bean_balance_tv.text.toString()
                        }else {

                            // For example, 20 typed at withdrawRate 10 shows a cost of 200 beans.
                            val beans = addressText.toDouble() * withdrawRate
                            rate_bean_tv.text = String.format(resources.getString(R.string.show_bean_rate), Utils.getInstance().doubleToString(beans, 1))

                        }
                    } else if(addressText.toDouble() > 1500){
                        // Setting the text re-runs this watcher, which then checks the capped
                        // value against the other limits.
                        input_et.setText("1500")
                    }else{
                        // Amounts below minWithdraw, or any amount while no account is shown,
                        // still show their bean cost but keep submit disabled.
                        changeSubmitBtn(false)

                        val rate_bean = addressText.toDouble() * withdrawRate
                        rate_bean_tv.text = String.format(resources.getString(R.string.show_bean_rate), Utils.getInstance().doubleToString(rate_bean, 1))
                    }


                } else {
                    changeSubmitBtn(false)
                    rate_bean_tv.text = String.format(resources.getString(R.string.show_bean_rate), Utils.getInstance().doubleToString(0.0, 1))

                }


            }
        })
        all_tv.setOnClickListener(onClickListener)

        submit_btn.setOnClickListener(onClickListener)

        choose_account_ll.setOnClickListener(onClickListener)

        TcpRequestHelper.getInstance().getWithdrawRate()

        changeSubmitBtn(false)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2156 is the request code that the submit handler uses to open AddPayAccountActivity; the
        // chosen account is cached and the withdrawal goes out at once with the returned
        // accountId.
        if ( requestCode == 2156
            && data != null ) {
            var account = data.getStringExtra("account")
            var accountId = data.getLongExtra("accountId", 0)
            SPCommonUtils.getInstance().setPayName(account)
            SPCommonUtils.getInstance().setPayAccount(accountId)

            payBean = input_et.text.toString().toDouble() * withdrawRate
            TcpRequestHelper.getInstance().withdrawBeans(password, payBean, accountId, withdrawRate)
        }
    }
    // Sets the colour, the background and the enabled state together, so the button's look always
    // matches whether it can be pressed.
    private fun changeSubmitBtn(isOK: Boolean) {
        if (isOK) {
            submit_btn.setTextColor(ContextCompat.getColor(this, R.color.white))
            submit_btn.setBackgroundResource(R.drawable.bg_round_corner_blue)
            submit_btn.isEnabled = true
        } else {
            submit_btn.setTextColor(ContextCompat.getColor(this, R.color.color_808080))
            submit_btn.setBackgroundResource(R.drawable.bg_round_corner_gray)
            submit_btn.isEnabled = false
        }
    }

    private val onClickListener = View.OnClickListener { view ->
        if (view == all_tv) {
            // Fills in the full affordable amount (rate) at two decimals and does not apply
            // maxWithdraw here; the watcher then clamps it to the ceiling.
            input_et.setText(Utils.getInstance().doubleToString(rate, 2))
        } else if (view == submit_btn) {
            if (!TextUtils.isEmpty(input_et.text.toString())) {

                // The amount must be a whole multiple of minWithdraw. For example, with minimum
                // 10, an entry of 25 leaves 5 and shows the error toast instead of sending a
                // request.
                if (input_et.text.toString().toDouble() % minWithdraw != 0.0) {
                    ToastShow(String.format(resources.getString(R.string.withdraw_input_error), minWithdraw.toString() + ""))
                } else {

                    payBean = input_et.getText().toString().toDouble() * withdrawRate
                    TcpRequestHelper.getInstance().withdrawBeans(password, payBean, payAccount, withdrawRate)

                }
            } else {
                var intent = Intent(this, AddPayAccountActivity::class.java)
                intent.putExtra("from", 0)
                intent.putExtra("isMustSetDefault", isMustSetDefault)
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 2156)
            }

        } else if (view == choose_account_ll) {
            var intent = Intent(this, ChooseAccountActivity::class.java)
            // Passes the shown account name so ChooseAccountActivity can mark it; a selection made
            // there returns through addAccount.
            intent.putExtra("choseAccount", address_tv.text.toString())
            AppManager.getAppManager().simpleStartActivity(this, intent)
        }
    }


    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Replies are handled on the UI thread because each branch writes to views.
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when(state) {
                    "a7778c68" -> {
                        // Rate reply: it sets the conversion rate, the affordable amount (bean
                        // balance divided by the rate) and the min and max limits, then shows
                        // them.
                        var ack = data as Game.get_withdraw_rate_ack
                        withdrawRate = ack.withdrawRate
                        var beanGold = ack.withdrawBeans
                        LogUtil.d(TAG, "CRC_GET_WITHDRAW_RATE_ACK withdrawRate:" + withdrawRate + " withdrawBeans:" + beanGold)
                        rate = (beanGold / withdrawRate).toDouble()
                        bean_balance_tv.text = Utils.getInstance().doubleToString(beanGold, 1)
                        rate_tv.text = String.format(resources.getString(R.string.show_rate), Utils.getInstance().doubleToString(rate, 2))

                        minWithdraw = ack.minWithdraw
                        maxWithdraw = ack.maxWithdraw

                        exchange_rule_tv.text = String.format(resources.getString(R.string.exchange_rule), minWithdraw, maxWithdraw)
                    }

                    "a7778c5e" -> {
                        LogUtil.d(TAG, "CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK")
                        // Account-list reply: the account flagged as default becomes the payout
                        // account and is cached; if more than one is flagged, the last one wins.
                        var ack = data as Game.get_withdraw_account_list_ack
                        if(ack.lstList.size > 0){
                            run {
                                ack.lstList.forEach {
                                    var accountId = it.accountId
                                    var account = it.account
                                    var accountType = it.accountType
                                    var defaltAccount = it.defaltAccount
                                    LogUtil.d(TAG, "CRC_GET_WITHDRAW_ACCOUNT_LIST_ACK accountId:" + accountId + " account:" + account + " defaultAccount:" + defaltAccount  )
                                    if ( defaltAccount ) {
                                        isMustSetDefault = false
                                        address_tv.text = account
                                        payAccount = accountId
                                        SPCommonUtils.getInstance().setPayName(account)//将默认的设置为最后选择的
                                        SPCommonUtils.getInstance().setPayAccount(accountId)
                                    }
                                }
                            }
                        }else{  //账户列表为空，需要添加默认账户
                            // With no accounts returned, the next account screen is told that a
                            // default account must be set.
                            isMustSetDefault = true
                        }

                    }

                    "a7778c50" -> {
                        // Withdraw reply: the stored bean balance is reduced by payBean and the
                        // new rate is kept, then the screen is replaced by AddPayAccountActivity
                        // in mode 1 carrying the order id.
                        var ack = data as Game.withdraw_beans_ack
                        var orderId = ack.orderId
                        withdrawRate = ack.newRate
                        LogUtil.d(TAG, "CRC_WITHDRAW_BEANS_ACK withdrawRate:" + withdrawRate )
                        var beans = SPUserUtils.getInstance().bean.toDouble() - payBean
                        SPUserUtils.getInstance().setBean(beans)
                        var intent = Intent(this@WithdrawActivity, AddPayAccountActivity::class.java)
                        intent.putExtra("from", 1)
                        intent.putExtra("orderId", orderId)
                        AppManager.getAppManager().simpleStartActivity(this@WithdrawActivity, intent)
                        AppManager.getAppManager().finishActivity()
                    }
                }
            }
        }
    }


    companion object {

        const val TAG = "WithdrawActivity"
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
    }


    override fun Error(state: Int, error: String?, targetImpl: Any?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes both listener registrations from onCreate so that later replies and new-account
        // events no longer reach this finished activity.
        MsgService.closeListener(TAG)
        GameUtil.getInstance()?.closeNewAccountListener()
    }


    // Called through GameUtil when an account is added or chosen. An empty name or id 0 is
    // ignored. Submit is enabled again only if the current amount passes the same range check as
    // the watcher; otherwise the button's state is left as it is.
    override fun addAccount(account: String, accountId: Long) {
        if(TextUtils.isEmpty(account) || accountId == 0L) return


        payAccount = accountId
        address_tv.text = account

        var beans = input_et.text.toString()
        if(!TextUtils.isEmpty(beans) && beans.toDouble() >= minWithdraw && beans.toDouble() <= 1500 && !TextUtils.isEmpty(address_tv.text.toString())){
            changeSubmitBtn(true)
        }
    }


}
