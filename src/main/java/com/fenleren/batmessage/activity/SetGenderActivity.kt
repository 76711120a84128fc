/*
 * Lets the user choose male or female and saves the choice to the server and then locally. Tapping
 * a gender option sets mGender and swaps the highlight between the two options; the next button
 * opens a confirm dialog. When confirmed while online, it shows a loading dialog and sends
 * updateUserInfo with GENDER. The reply is handled in ResNoData for the "a7778b17" state, which
 * stores mGender in SPUserUtils and closes the screen; Error and dialogTimeOut only dismiss the
 * loading dialog. Replies are acted on only when targetImpl's text contains TAG.
 */
package com.fenleren.batmessage.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.fenleren.batlibrary.FontView.TMRTextView
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.DialogUtils
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.dialog.NewGeneralDialog

/**
 * 性别设置页面
 */

class SetGenderActivity : MvpActivity(), MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    companion object {
        /**
         * These values are sent as the strings "1" or "2" and stored as the int gender in
         * SPUserUtils.
         */
        const val MALE = 1
        const val FEMALE = 2
        const val TAG = "SetGenderActivity"
    }

    private var genderDialog: NewGeneralDialog? = null

    /**
     * If the user never taps an option, confirming sends FEMALE (2).
     */
    private var mGender = FEMALE //选择的性别		默认女

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_gender)

        MsgService.setDataListener(this, TAG)
        initView()
    }

    /**
     * 初始化view
     */
    fun initView() {
        // No request is made here; the server call happens only after the confirm dialog's ensure
        // button.
        findViewById<TMRTextView>(R.id.bt_next).setOnClickListener {
            goNext()
        }

        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            AppManager.getAppManager().finishActivity()
        }

        findViewById<RelativeLayout>(R.id.female_rl).setOnClickListener {
            chooseGender(FEMALE)
        }

        findViewById<RelativeLayout>(R.id.male_rl).setOnClickListener {
            chooseGender(MALE)
        }
    }

    /**
     * gotoNext
     */
    private fun goNext() {
        setDialog()
    }

    /**
     * 选择性别
     */
    private fun chooseGender(gender: Int) {
        // Any value other than FEMALE is treated as MALE.
        if (gender == FEMALE) {
            mGender = FEMALE
            findViewById<RelativeLayout>(R.id.female_rl)?.setBackgroundResource(R.drawable.bg_round_corner_25_blue)
            findViewById<TextView>(R.id.female_tv)
                ?.setTextColor(ContextCompat.getColor(this@SetGenderActivity, R.color.color_2b88fa))

            findViewById<RelativeLayout>(R.id.male_rl)?.setBackgroundResource(R.drawable.bg_round_corner_25_gray)
            findViewById<TextView>(R.id.male_tv)
                ?.setTextColor(ContextCompat.getColor(this@SetGenderActivity, R.color.color_CCCCCC))
        } else {
            mGender = MALE
            findViewById<RelativeLayout>(R.id.female_rl)?.setBackgroundResource(R.drawable.bg_round_corner_25_gray)
            findViewById<TextView>(R.id.female_tv)
                ?.setTextColor(ContextCompat.getColor(this@SetGenderActivity, R.color.color_CCCCCC))

            findViewById<RelativeLayout>(R.id.male_rl)?.setBackgroundResource(R.drawable.bg_round_corner_25_blue)
            findViewById<TextView>(R.id.male_tv)
                ?.setTextColor(ContextCompat.getColor(this@SetGenderActivity, R.color.color_2b88fa))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MsgService.closeListener(TAG)
        // Removes the DialogUtils timeout listener, so dialogTimeOut is no longer called on this
        // activity after it is destroyed.
        DialogUtils.getInstence().removeDialogTimeOutListener()
    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
        runOnUiThread {
            // Replies for other screens are ignored; a null targetImpl turns into the text "null",
            // which fails this check.
            if (targetImpl.toString().contains(TAG)) {
                DialogUtils.getInstence().dismiss()
                ToastShow(error)
            }
        }
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {

    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {
        runOnUiThread {
            if (targetImpl.toString().contains(TAG)) {
                when (state) {
                    "a7778b17" -> {
                        DialogUtils.getInstence().dismiss()
                        // The local gender changes only after the server acknowledges, using
                        // whatever mGender holds at that moment.
                        SPUserUtils.getInstance().gender = mGender
                        AppManager.getAppManager().finishActivity()
                    }
                }
            }
        }
    }

    /**
     * dialog
     */
    private fun setDialog() {
        // A new dialog is built on every tap of next, and it replaces the previous reference.
        genderDialog = NewGeneralDialog(this, true)
        genderDialog?.show()
        genderDialog?.hideTitle(true)
        genderDialog?.setContent(getString(R.string.choose_gender_title_tips))
        genderDialog?.setCancelTxt(getString(R.string.Cancel))
        genderDialog?.setOkTxt(getString(R.string.ok))
        genderDialog?.setOnGeneralDialogListener(object : NewGeneralDialog.OnGeneralDialogListener {
            override fun onCancel() {

            }

            override fun onEnsure() {
                if (NetworkUtils.isConnected()) {
                    // The loading dialog stays up until the acknowledgement in ResNoData, an Error
                    // for this screen, or dialogTimeOut.
                    DialogUtils.getInstence().showDialog(this@SetGenderActivity, null)
                    TcpRequestHelper.getInstance()
                        .updateUserInfo(TcpRequestHelper.getInstance().GENDER, mGender.toString(), 0)
                } else {
                    toastShow(resources.getString(R.string.no_network))
                }
            }
        })
    }

    override fun dialogTimeOut() {
        // A timeout only closes the loading dialog; nothing is retried and the local gender is
        // left unchanged.
        DialogUtils.getInstence().dismiss()
    }
}
