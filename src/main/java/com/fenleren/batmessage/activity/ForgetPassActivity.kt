/*
 * Shows a screen where the user enters a Bat ID and, if it is not empty, opens
 * VerifiedPhoneEmailActivity with it as the "bat_id" extra. onCreate sets the layout, styles the
 * status bar, wires the listeners and computes keyHeight. The layout listener needs keyHeight to
 * tell the soft keyboard apart from a small resize. When the scroll view's height shrinks or grows
 * by more than that amount, ll_content slides up or back down over 300 ms.
 */
package com.fenleren.batmessage.activity

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ScreenUtils
import com.fenleren.batlibrary.statusbar.StatusBarHelper
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batlibrary.utils.LogUtil
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import kotlinx.android.synthetic.main.activity_forget_pass.*
import java.util.regex.Pattern

class ForgetPassActivity : MvpActivity() {

    /**
     * Pixel threshold for treating a height change as the keyboard opening or closing. It stays 0
     * until initData runs.
     */
    private var keyHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pass)
        initViews()
        initListener()
        initData()
    }

    private fun initViews() {
        StatusBarHelper.translucent(this, ContextCompat.getColor(this,R.color.white))
        //设置状态栏中字体及图标颜色
        StatusBarHelper.setLightStatusBar(this,true)
    }

    override fun injectIn(appComponent: AppComponent) {
    }
    private fun initListener() {
        back_btn.setOnClickListener(onClickListener)
        iv_next.setOnClickListener(onClickListener)
        // Returning true consumes every touch, so the scroll view never scrolls by drag. Content
        // moves only through the translation animations below.
        scrollView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                return true
            }
        })
        scrollView.addOnLayoutChangeListener(onLayoutChangeListener)
    }

    private fun initData() {
        // One third of the screen height. For example, a 1920-pixel screen gives 640, and any
        // resize of 640 pixels or less is ignored.
        keyHeight = ScreenUtils.getScreenHeight() / 3

    }

    private val onLayoutChangeListener =
            View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
                    val dis = ll_content.bottom - bottom
                    LogUtil.d(TAG, "up------>$dis")
                    if (dis > 0) {
                        val mAnimatorTranslateY = ObjectAnimator.ofFloat(ll_content, "translationY", 0f, -dis.toFloat())
                        mAnimatorTranslateY.duration = 300
                        mAnimatorTranslateY.interpolator = LinearInterpolator()
                        mAnimatorTranslateY.start()
                    }
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
                    val dis = bottom - oldBottom
                    LogUtil.d(TAG, "down------>$dis")
                    // The content animates from its current translation back to 0. This happens
                    // only when the content reached below the shrunken bottom, which is the same
                    // case that moved it up.
                    if (ll_content.bottom - oldBottom > 0) {
                        val mAnimatorTranslateY = ObjectAnimator.ofFloat(ll_content,
                                "translationY", ll_content.translationY, 0f)
                        mAnimatorTranslateY.duration = 300
                        mAnimatorTranslateY.interpolator = LinearInterpolator()
                        mAnimatorTranslateY.start()
                    }
                }
            }

    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.back_btn -> {
                AppManager.getAppManager().simpleFinishActivity(mActivity)
            }
            R.id.iv_next -> {
                val intent = Intent(mActivity,VerifiedPhoneEmailActivity::class.java)
                val inputText = pass_bat_id.inputText
                // An empty entry shows a toast and keeps the user here. A non-empty entry is
                // passed on as typed, with no format check.
                if (!TextUtils.isEmpty(inputText)){
                    intent.putExtra("bat_id",inputText)
                    AppManager.getAppManager().simpleStartActivity(mActivity,intent)
                } else
                    toastShow(resources.getString(R.string.The_batid_password_cannot_be_empty))
            }
        }
    }

    /**
     * 验证 BatId 格式
     */
    private fun checkBatId(batId: String): Boolean {
        return Pattern.compile("^[-+]?[0-9]").matcher(batId).matches()
    }
}
