/*
 * Lets the user pick a gender, sends it to the server, and once the server answers, saves it
 * locally and moves on to ShakeActivity. The two gender views behave like a pair of radio buttons.
 * The OK button maps them to 2 if the female view is checked, or 1 otherwise, before calling
 * updateUserInfo. The activity listens to MsgService only between onResume and onPause, so replies
 * that arrive while it is in the background are not delivered here.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batlibrary.utils.SPUserUtils
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.service.MsgService
import com.fenleren.batmessage.utils.TcpRequestHelper
import com.fenleren.batmessage.view.CustomTitleBar
import kotlinx.android.synthetic.main.activity_gender_select.*

class GenderSelectActivity : MvpActivity(),MsgService.ResDataListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender_select)
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                when (titlePos) {
                    // Only the left image closes the screen. Other title bar positions do nothing.
                    CustomTitleBar.TitleBar.LEFT_IMG ->
                        AppManager.getAppManager().finishActivity()
                    else -> {
                    }
                }
            }
        })
        btn_ok.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // If neither view has been tapped, iv_female's initial checked state decides, and
                // an unchecked female view gives 1.
                val gender = if (iv_female.isChecked) 2 else 1
                TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().GENDER,gender.toString(),0)
            }
        })
        iv_female.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Checking one view and clearing the other leaves exactly one choice checked after
                // either tap.
                iv_female.isChecked = true
                iv_male.isChecked = false
            }
        })
        iv_male.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                iv_female.isChecked = false
                iv_male.isChecked = true
            }
        })
    }

    override fun onResume() {
        super.onResume()
        MsgService.setDataListener(this, TAG)
    }

    override fun onPause() {
        super.onPause()
        MsgService.closeListener(TAG)
    }

    override fun ResWithData(state: String?, data: Any?, targetImpl: Any?) {
        // Every reply is handled the same way, whatever its state. The data is read as the gender
        // in decimal text, such as "2", which is parsed and stored.
        if (!isFinishing) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    try {
                        val gender = Integer.parseInt(data as String)
                        SPUserUtils.getInstance().setGender(gender)
                        // ShakeActivity is started before this activity is finished.
                        AppManager.getAppManager().simpleStartActivity(this@GenderSelectActivity, Intent(this@GenderSelectActivity, ShakeActivity::class.java))
                        AppManager.getAppManager().finishActivity(this@GenderSelectActivity)
                    } catch (e: NumberFormatException) {
                        LogUtil.d(TAG, "性别toInt失败， 服务器传了个寂寞::e -> $e")
                    }
                }
            })
        }
    }

    override fun ResNoData(state: String?, flag: Boolean, targetImpl: Any?) {

    }

    override fun Error(state: Int, error: String?, targetImpl: Any?) {
    }
    companion object{
        const val TAG = "GenderSelectActivity"
    }
}
