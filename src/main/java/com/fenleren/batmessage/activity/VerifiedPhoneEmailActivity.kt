/*
 * Lets the user verify an account by phone number or by email, then passes the entered value to
 * VerifiedForgetPwdActivity. onCreate reads the bat id, fills the country list from a string
 * resource, builds the country-code picker and wires the click listeners. The currentSwitch field
 * is shared state: switchUI flips it and relabels the input, and the next-button handler reads it
 * to choose how to package the value. The country list must be filled before the picker or the
 * country dialog uses it.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.OptionsPickerView
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.bean.responsebean.CountryRep
import com.fenleren.batlibrary.statusbar.StatusBarHelper
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.setting.CountryBean
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.utils.Utils
import com.fenleren.batmessage.view.PasswordView
import com.fenleren.batmessage.view.dialog.ChoiceCountryDialog
import kotlinx.android.synthetic.main.activity_verified_phone_email.*

class VerifiedPhoneEmailActivity : MvpActivity() {
    /**
     * 当前切换的模式
     */
    private var currentSwitch = 0
    // Read from the launching intent's "bat_id" extra in initViews and forwarded unchanged as the
    // "batID" extra in both recovery branches.
    private var batId = ""

    /**
     * 选国家
     */
    var cardItem: ArrayList<CountryBean>? = null

    /**
     * 地区选择弹窗
     */
    private var choiceCountryDialog: ChoiceCountryDialog? = null

    //国家区号选择器
    lateinit var pvCustomOptions: OptionsPickerView<CountryBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verified_phone_email)
        initViews()
        initListener()
        initData()
    }

    private fun initViews() {
        batId = intent.getStringExtra("bat_id")

        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white))
        StatusBarHelper.setLightStatusBar(this, true)
        // Must run before initCustomOptionPicker, because setPicker hands it the cardItem list
        // that this call builds.
        getCountryList()
        initCustomOptionPicker()
    }

    private fun initListener() {
        back_btn.setOnClickListener(onClickListener)
        tv_switch.setOnClickListener(onClickListener)
        iv_next.setOnClickListener(onClickListener)
        pass_phone.setOnPhoneClickListener(onPhoneClickListener)
    }

    // Toggles between the two modes. currentSwitch starts at MOBILE_STATE, so the first tap moves
    // to email. Each branch rewrites the title, hint, input type and switch label, and clears the
    // input so text typed in one mode is not carried into the other.
    private fun switchUI() {
        when (currentSwitch) {
            MOBILE_STATE -> {
                currentSwitch = EMAIL_STATE
                tv_title_mark.text = getString(R.string.verified_email)
                tv_verified_hint.text = getString(R.string.verified_email_hint)
                pass_phone.setPassType(4)
                pass_phone.setMarkTxt(getString(R.string.Email_address))
                pass_phone.setInputHint(getString(R.string.Email_address))
                pass_phone.clearText()
                tv_switch.text = getString(R.string.mobile_recovery)
            }
            EMAIL_STATE -> {
                currentSwitch = MOBILE_STATE
                tv_title_mark.text = getString(R.string.verified_phone)
                tv_verified_hint.text = getString(R.string.verified_phone_hint)
                pass_phone.setPassType(3)
                pass_phone.setMarkTxt(getString(R.string.Phone_number))
                pass_phone.setInputHint(getString(R.string.Phone_number))
                pass_phone.clearText()
                tv_switch.text = getString(R.string.email_recovery)
            }
            else -> {
            }
        }
    }



    private fun initCustomOptionPicker() {//条件选择器初始化，自定义布局

        // The selection callback receives one index per picker level. Only the first is used, as a
        // position in cardItem, and that country's countryNumber becomes the phone prefix shown in
        // pass_phone.
        pvCustomOptions = OptionsPickerView.Builder(
            this
        ) { options1: Int, option2: Int, options3: Int, v: View? ->
            //返回的分别是三个级别的选中位置
            val country = cardItem?.get(options1)
            val head = country?.countryNumber
            pass_phone.setPhoneNumHead(head!!)

        }
            .setLayoutRes(
                R.layout.pickerview_custom_options
            ) { v: View ->
                val tvSubmit = v.findViewById<TMRTextView>(R.id.tv_finish)
                tvSubmit.setOnClickListener {//确定提交
                    // returnData fires the selection callback above with the current position, so
                    // the prefix is updated before the picker closes.
                    pvCustomOptions.returnData()
                    pvCustomOptions.dismiss()
                }
                val ivCancel = v.findViewById<TMRTextView>(R.id.iv_cancel)
                ivCancel.setOnClickListener {//关闭
                    pvCustomOptions.dismiss()
                }
            }
            .isDialog(false)
            .build() as OptionsPickerView<CountryBean>
        // Gives the picker a single level; the second and third indexes in the callback carry no
        // country data.
        pvCustomOptions.setPicker(cardItem)
    }

    // Each resource entry is split on "*": parts[0] and parts[1] are passed to CountryBean along
    // with the entry's position i. An entry without "*" yields one part, and reading parts[1]
    // throws IndexOutOfBoundsException.
    private fun getCountryList() {
        cardItem = ArrayList()

        val code = resources.getStringArray(R.array.country_code_list)
        for (i in code.indices) {
            val entry = code[i]
            val parts: List<String> = entry.split("*")
            cardItem?.add(
                CountryBean(
                    i,
                    parts[0],
                    parts[1]
                )
            )
        }
        // Names longer than 20 characters are cut to their first 20 characters plus "...". A
        // 25-character name becomes 23 characters, while a 20-character name is left as it is.
        for (item in cardItem!!) {
            if (item.countryName.length > 20) {

                item.countryName = item.countryName.substring(0, 20) + "..."
            }

        }

    }

    private val onPhoneClickListener: PasswordView.OnPhoneClickListener =
        object : PasswordView.OnPhoneClickListener {

            // Each tap builds a new dialog from cardItem and replaces the previous reference. The
            // choice listener is attached after show(). A chosen country's countryNum becomes the
            // prefix, the same field the picker callback writes.
            override fun onClick() {
                Utils.getInstance().closeJp(this@VerifiedPhoneEmailActivity)
                choiceCountryDialog = ChoiceCountryDialog(mActivity, cardItem!!)
                if (null != choiceCountryDialog) {
                    choiceCountryDialog!!.show()
                }
                if (null != choiceCountryDialog) {
                    choiceCountryDialog!!.setOnChoiceListener(object :
                        ChoiceCountryDialog.OnChoiceListener {
                        override fun onChoice(countryRep: CountryRep) {
                            findViewById<PasswordView>(R.id.pass_phone).setPhoneNumHead(
                                countryRep.countryNum)
                        }
                    })
                }
            }
        }

    // One listener serves the back, switch and next views and dispatches on the clicked view's id.
    private val onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.back_btn -> AppManager.getAppManager().simpleFinishActivity(mActivity)
            R.id.tv_switch -> {
                switchUI()
            }
            R.id.iv_next -> {
                // The mode set by switchUI decides the format of the value. Phone mode sends the
                // prefix and the number, and email mode sends the raw address.
                when (currentSwitch) {
                    MOBILE_STATE -> {
                        val phone = pass_phone.inputText
                        val phonePrefix = pass_phone.getPhoneNumHead()
                        if (!TextUtils.isEmpty(phone)) {
                            val intent = Intent(mActivity, VerifiedForgetPwdActivity::class.java)
                            intent.putExtra("batID", batId)
                            // The boolean "type" extra marks the value as a phone number here and
                            // as an email address in the email branch below.
                            intent.putExtra("type", true)
                            // The head loses its first character. If the head is "+86" and the
                            // input is "13800000000", the value is "86_13800000000".
                            intent.putExtra("value", "${phonePrefix.substring(1)}_$phone")
                            AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                        } else {
                            toastShow(resources.getString(R.string.Content_cannot_be_empty))
                        }
                    }
                    EMAIL_STATE -> {
                        val email = pass_phone.inputText
                        if (!TextUtils.isEmpty(email)) {
                            val intent = Intent(mActivity, VerifiedForgetPwdActivity::class.java)
                            intent.putExtra("batID", batId)
                            intent.putExtra("type", false)
                            intent.putExtra("value", email)
                            AppManager.getAppManager().simpleStartActivity(mActivity, intent)
                        } else {
                            toastShow(resources.getString(R.string.Content_cannot_be_empty))
                        }
                    }
                }

            }
        }
    }

    // Dismisses any open country dialog so it does not outlive the activity's window, then drops
    // the reference.
    override fun onDestroy() {
        super.onDestroy()

        if (null != choiceCountryDialog) {
            if (null != choiceCountryDialog) {
                choiceCountryDialog!!.dismiss()

            }
            choiceCountryDialog = null
        }
    }

    override fun injectIn(appComponent: AppComponent?) {
    }

    private fun initData() {
    }

    companion object {
        const val TAG = "VerifiedPhoneEmailActivity"
        /**
         * These values are compared against currentSwitch in switchUI and in the next-button
         * handler. Only these two states change the screen; any other value makes switchUI do
         * nothing.
         */
        private const val MOBILE_STATE = 0
        private const val EMAIL_STATE = 1

    }


}
