/*
 * Shows the account's bound phone number and email in masked form and lets the user turn a
 * password-protection setting on or off. onCreate registers this screen with MsgService and
 * GetAuthenticaActivity, wires the clicks and sets the switch from the saved flag. onResume
 * re-reads phone and email from SPCommonUtils, copies them into SPUserUtils and fills the two
 * items. A switch change goes to the server through TcpRequestHelper behind a progress dialog, and
 * ResNoData saves the flag once the reply for this screen arrives. Protection may only stay on
 * while isProtect finds a bound phone or email, and it reads the items' displayed text, so that
 * text also serves as state.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPCommonUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.activity.setting.BindEmailActivity
import com.fenleren.batmessage.activity.setting.GetAuthenticaActivity
import com.fenleren.batmessage.activity.setting.PhoneNumActivity
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import com.fenleren.batmessage.view.SettingItemOne
import com.fenleren.batmessage.view.SettingItemTwo
import com.fenleren.batmessage.view.dialog.GeneralDialog

class PassProtectActivity : MvpActivity() , GetAuthenticaActivity.GetPhoneValue ,SettingItemTwo.OnCheckedChangeListener, MsgService.ResDataListener,DialogUtils.IDialogTimeOut  {



    companion object {
        const val TAG = "PassProtectActivity"
    }

    override fun injectIn(appComponent: AppComponent) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_protect)
        // Registered under TAG so replies can be matched to this screen in ResNoData; onDestroy
        // removes it with the same key.
        MsgService.setDataListener(this, TAG)
        initViews()
        initListener()
        initData()
    }

    private fun initViews() {
        // Lets GetAuthenticaActivity hand a value to getvalue, which overwrites header; onDestroy
        // clears it.
        GetAuthenticaActivity.setInterFace(this)
        showSettingRed(findViewById<SettingItemOne>(R.id.phone_number_id))
        showSettingRed(findViewById<SettingItemOne>(R.id.email_ll))
    }

    /**
     * Last switch state; ResNoData persists whatever this holds when the reply arrives, not the
     * value that was sent.
     */
    private var isChecked = false
    private fun initListener() {
        findViewById<SettingItemOne>(R.id.phone_number_id).setOnClickListener(onClickListener)
        findViewById<SettingItemOne>(R.id.email_ll).setOnClickListener(onClickListener)
        findViewById<CustomTitleBar>(R.id.title_bar).setOnTitleBarListener(onTitleListener)
        DialogUtils.getInstence().setDialogTimeOutListener(this)
    }

    private fun initData() {

        // Runs in onCreate, before onResume fills the items, so isProtect here sees whatever the
        // items hold at that point; a saved "on" with nothing bound is switched off on the server
        // at once.
        val secretProtection = SPCommonUtils.getInstance().setting_SecretProtection
        LogUtil.d(TAG, "sp password protection $secretProtection")

        if(secretProtection && !isProtect()) {
            isChecked = false
            openSwitch(isChecked)
            findViewById<SettingItemTwo>(R.id.setting_protect).setChecked(isChecked)
        }else{
            isChecked = secretProtection
            findViewById<SettingItemTwo>(R.id.setting_protect).setChecked(secretProtection)
        }

        // Attached after the initial setChecked calls above.
        findViewById<SettingItemTwo>(R.id.setting_protect).setOnCheckedChangeListener(this)
    }

    override fun onResume() {
        super.onResume()

        setViewData()
    }

    private fun setViewData() {
        // Stored as code and number joined by an underscore, e.g. "86_13812345678" gives header
        // "86", mobile "13812345678" and display "*******5678"; a number of four digits or fewer
        // displays as an empty string.
        var phoneInfo = SPCommonUtils.getInstance().getAccountPhoneNumber()
        var tempPhone = ""
        if (!TextUtils.isEmpty(phoneInfo)) {
            var position = phoneInfo.indexOf("_")
            // Without an underscore, header falls back to "86", the cached mobile is cleared and
            // the item shows an empty string rather than the not-linked text.
            if (position == -1) {
                header = "86"
                SPUserUtils.getInstance().putMobile("")
                tempPhone = ""
            } else {
                header = phoneInfo.substring(0, position)
                tempPhone = phoneInfo.substring(position + 1)
                SPUserUtils.getInstance().putMobile(tempPhone)
                SPUserUtils.getInstance().putMobileHead(header)
                var length = tempPhone.length
                tempPhone = if (length > 4) {
                    "*******" + tempPhone.substring(length - 4)
                } else
                    ""
            }
        } else {
            tempPhone = resources.getString(R.string.not_linked)
            SPUserUtils.getInstance().putMobile("")
        }
        var tempEmail = ""
        var email = SPCommonUtils.getInstance().getAccountEmail()
        // Copied first, then overwritten with "" below when empty.
        SPUserUtils.getInstance().putEmail(email)
        if (TextUtils.isEmpty(email)) {
            tempEmail = resources.getString(R.string.not_linked)
            SPUserUtils.getInstance().putEmail("")
        } else {
            var length = email.length
            var prefix = email.substring(0, email.indexOf("@"))
            var superfix = email.substring(email.indexOf("@"), length)
            length = prefix.length
            prefix = if (length > 4) {
                prefix.substring(length - 4)
            } else {
                ""
            }
            tempEmail = "******" + prefix + superfix
        }
        findViewById<SettingItemOne>(R.id.phone_number_id).setContent(tempPhone)
        findViewById<SettingItemOne>(R.id.email_ll).setContent(tempEmail)

        // Re-evaluated because tapping an item sets showSecurityRed.
        showSettingRed(findViewById<SettingItemOne>(R.id.phone_number_id))
        showSettingRed(findViewById<SettingItemOne>(R.id.email_ll))
    }

    private val onTitleListener = object : CustomTitleBar.OnTitleBarListener {
        override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
            AppManager.getAppManager().simpleFinishActivity(this@PassProtectActivity)
        }

    }
    /**
     * Each tap hides the red marker on the next refresh, then opens the bind screen when the item
     * shows the not-linked text, otherwise PhoneAndEmailActivity with state 0 for phone or 1 for
     * email; request codes 108 and 109 are matched in onActivityResult.
     */
    private val onClickListener = object : View.OnClickListener {

        override fun onClick(view: View) {
            when (view.id) {
                R.id.phone_number_id -> {
                    SPCommonUtils.getInstance().showSecurityRed = true
                    var phoneNum = findViewById<SettingItemOne>(R.id.phone_number_id).getContent().toString()
                    if(resources.getString(R.string.not_linked) == phoneNum){
                        val intent = Intent(this@PassProtectActivity, PhoneNumActivity::class.java)
                        AppManager.getAppManager().simpleStartActivityForResult(this@PassProtectActivity,intent,108)

                    }else {
                        val intent = Intent(this@PassProtectActivity, PhoneAndEmailActivity::class.java)
                        intent.putExtra("state",0);
                        AppManager.getAppManager().simpleStartActivityForResult(this@PassProtectActivity,intent,108);
                    }
                }
                R.id.email_ll -> {
                    SPCommonUtils.getInstance().showSecurityRed = true
                    var email = findViewById<SettingItemOne>(R.id.email_ll).getContent().toString()
                    if(resources.getString(R.string.not_linked) == email){
                        val intent = Intent(this@PassProtectActivity, BindEmailActivity::class.java)
                        AppManager.getAppManager().simpleStartActivityForResult(this@PassProtectActivity,intent,109)

                    }else {
                        val intent = Intent(this@PassProtectActivity, PhoneAndEmailActivity::class.java)
                        intent.putExtra("state",1);
                        AppManager.getAppManager().simpleStartActivityForResult(this@PassProtectActivity,intent,109);
                    }
                }
            }
        }
    }

    /**
     * Only results that carry an Intent are handled. The item text is rebuilt from SPUserUtils
     * with the same masking as setViewData; onResume runs after this and rebuilds both items again
     * from SPCommonUtils.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 108) {
            if (data == null)
                return

            var phone = SPUserUtils.getInstance().getMobile()
            var tempPhone = ""
            if (!TextUtils.isEmpty(phone)) {
                var length = phone.length
                var suffix = if (length > 4) {
                    phone.substring(length - 4)
                } else ""
                tempPhone = "*******" + suffix
                findViewById<SettingItemOne>(R.id.phone_number_id).setContent(tempPhone)
            } else {
                tempPhone = resources.getString(R.string.not_linked)
                findViewById<SettingItemOne>(R.id.phone_number_id).setContent(tempPhone)
            }

            // After the bind screen, if nothing is bound any more while the switch is on,
            // protection is turned off on the server and the switch is cleared.
            if(!isProtect() && isChecked){
                isChecked = false
                openSwitch(isChecked)
                findViewById<SettingItemTwo>(R.id.setting_protect).setChecked(isChecked)
            }
        }else if(requestCode == 109){
            if (data == null)
                return
            var email = SPUserUtils.getInstance().getEmail()
            var tempEmail = ""
            if (!TextUtils.isEmpty(email)) {

                var length = email.length
                var prefix = email.substring(0, email.indexOf("@"))
                var superfix = email.substring(email.indexOf("@"), length)
                length = prefix.length
                prefix = if (length > 4) {
                    prefix.substring(length - 4)
                } else ""
                tempEmail = "******" + prefix + superfix
                findViewById<SettingItemOne>(R.id.email_ll).setContent(tempEmail)
            } else {
                tempEmail = resources.getString(R.string.not_linked)
                findViewById<SettingItemOne>(R.id.email_ll).setContent(tempEmail)
            }
            // Same rule as for the phone result.
            if(!isProtect() && isChecked){
                isChecked = false
                openSwitch(isChecked)
                findViewById<SettingItemTwo>(R.id.setting_protect).setChecked(isChecked)
            }
        }
    }


    /**
     * Country-code prefix, set from the stored phone in setViewData or from GetAuthenticaActivity;
     * a null value passed to getvalue becomes the text "null".
     */
    private var header: String = ""
    override fun getvalue(value: String?) {
        this.header = value.toString()
    }

    /**
     * With a phone or email bound, every change goes to the server; with none bound, only turning
     * on reacts, by showing the warning dialog, and isChecked keeps the new value.
     */
    override fun onCheckedChanged(settingTwo: SettingItemTwo, isChecked: Boolean) {
        this.isChecked = isChecked
        if(isProtect()) {
            //go to TcpServer request setting password protection
           openSwitch(isChecked)
        }else{
            if(isChecked)
                showDialog()
        }
    }

    /**
     * The progress dialog stays until ResNoData, Error or dialogTimeOut dismisses it.
     */
    private fun openSwitch(isChecked: Boolean) {
        DialogUtils.getInstence().showDialog(this@PassProtectActivity,"")
        TcpRequestHelper.getInstance().setSecretProtection(isChecked)
    }

    /**
     * Replies are handled on the UI thread. The dialog is dismissed for any reply, but the flag is
     * only saved when targetImpl's text contains TAG and state is "secretProtection".
     */
    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
         runOnUiThread(Runnable {
             DialogUtils.getInstence().dismiss()

             if (!"$targetImpl".contains(TAG)) {
                 return@Runnable
             }
             when (state) {
                 "secretProtection" -> {
                     LogUtil.d(TAG,"setting password protection")
                     SPCommonUtils.getInstance().putSetting_SecretProtection(isChecked)
                 }
             }
         })
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    /**
     * On failure the switch is left as the user set it and no flag is saved; only the message is
     * shown.
     */
    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread(Runnable {
            DialogUtils.getInstence().dismiss()
            toastShow(error.toString())
        })
    }

    /**
     * Called by DialogUtils when the progress dialog times out; only hides it.
     */
    override fun dialogTimeOut() {
        DialogUtils.getInstence().dismiss()
    }

    /**
     * Drops every static registration made in onCreate and initListener so none keeps a reference
     * to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        GetAuthenticaActivity.removeInterFace()
        MsgService.closeListener(TAG)
        if (generalDialog != null){
            generalDialog?.dismiss()
            generalDialog = null
        }
        DialogUtils.getInstence().dismiss()
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    /**
     * phone number or email has bind
     */
    private fun isProtect(): Boolean {
        // Bound means the displayed text differs from the not-linked string, so a masked value or
        // an empty string both count as bound.
        var phone = findViewById<SettingItemOne>(R.id.phone_number_id).getContent().toString()
        var emails = findViewById<SettingItemOne>(R.id.email_ll).getContent().toString()

        if(phone != getString(R.string.not_linked) || emails != getString(R.string.not_linked)){
            return true
        }else{
            return false
        }
    }

    private var generalDialog: GeneralDialog? =null
    /**
     * One dialog instance is reused; texts and listener are set again on each call. Cancel leaves
     * the screen, while OK only unchecks the switch.
     */
    private fun showDialog() {
        if (generalDialog == null) {
            generalDialog = GeneralDialog(mActivity, false)
        }

        generalDialog?.setTitle(getString(R.string.password_protect_title))
        generalDialog?.setContent(getString(R.string.password_protect_content))
        generalDialog?.setOkTxt(getString(R.string.ok))
        generalDialog?.setCancelTxt(getString(R.string.Cancel))

        generalDialog?.show()
        generalDialog?.setOnGeneralDialogListener(object :GeneralDialog.OnGeneralDialogListener{
            override fun onCancel() {
                AppManager.getAppManager().simpleFinishActivity(this@PassProtectActivity)
            }

            override fun onEnsure() {
                (findViewById<SettingItemTwo>(R.id.setting_protect)).setChecked(false)
            }

        })
    }

    /**
     * Back on key-down finishes through AppManager and consumes the event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //监听back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            AppManager.getAppManager().simpleFinishActivity(this)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The red marker shows until showSecurityRed has been set by tapping either item.
     */
    private fun showSettingRed(settingItem: SettingItemOne) {
        if(!SPCommonUtils.getInstance().showSecurityRed) {
            settingItem.showSettingRed(true)
        } else {
            settingItem.showSettingRed(false)
        }
    }
}
