/*
 * Displays one local image for a fixed number of seconds while a progress bar counts down, then
 * returns to the caller and erases the image file. The caller passes the image path, the seconds
 * and an fp value. The timer's finish, a title-bar tap and the back key all end the activity the
 * same way, with result code 210 carrying fp and localPath back. Screenshots are blocked while the
 * screen is open, and destroying the activity deletes the file and stops the timer.
 */
package com.fenleren.batmessage.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.fenleren.batlibrary.utils.AppManager
import com.fenleren.batmessage.R
import com.fenleren.batmessage.base.MvpActivity
import com.fenleren.batmessage.dagger.component.AppComponent
import com.fenleren.batmessage.view.CustomTitleBar
import kotlinx.android.synthetic.main.activity_count_timer_img.*
import java.io.File

class CountTimerImgActivity : MvpActivity() {

    private var customCountDownTimer: CustomCountDownTimer? = null
    private var deleteTime: Int = 0
    private var localPath: String = ""
    private var fp: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and shows it blank
        // in the recent-apps list.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_count_timer_img)
        // initData must run before showView, because showView reads the deleteTime and localPath
        // values that initData fills in.
        initView()
        initData()
        showView()
    }

    private fun initView() {
        photoView.enable()
        photoView.enableRotate()
        // Any title-bar position ends the activity, because titlePos is never checked.
        title_bar.setOnTitleBarListener(object : CustomTitleBar.OnTitleBarListener {
            override fun onTitleBar(titlePos: CustomTitleBar.TitleBar) {
                val intent = Intent()
                intent.putExtra("fp", fp)
                intent.putExtra("localPath", localPath)
                setResult(210, intent)
                AppManager.getAppManager().finishActivity()
            }
        })
    }

    private fun initData() {
        localPath = intent.getStringExtra("localPath")
        // A missing deleteTime extra gives 0, which makes the countdown zero length and sets the
        // bar's maximum to 0.
        deleteTime = intent.getIntExtra("deleteTime", 0)
        fp = intent.getStringExtra("fp")
    }

    private fun showView() {
        // The bar counts in whole seconds. Its maximum is deleteTime, and each tick sets it to the
        // seconds still left, so it shrinks toward zero.
        progress_bar.max = deleteTime
        Glide.with(this).load(localPath).into(photoView)
        // For example, a deleteTime of 5 gives a 5000 ms timer that ticks every 1000 ms, and a
        // tick with 3400 ms left sets the bar to 3 by integer division.
        customCountDownTimer = CustomCountDownTimer(deleteTime * 1000L, 1000, progress_bar, object : CustomCountListener {
            override fun Success() {
                val intent = Intent()
                intent.putExtra("fp", fp)
                intent.putExtra("localPath", localPath)
                setResult(210, intent)
                AppManager.getAppManager().finishActivity()
            }
        })
        customCountDownTimer?.start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = Intent()
            intent.putExtra("fp", fp)
            intent.putExtra("localPath", localPath)
            setResult(210, intent)
            AppManager.getAppManager().finishActivity()
        }
        // The back event still reaches super after the result is set and the finish is requested.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The image file is removed on every destroy, however the activity ended, so it cannot be
        // reopened from this path.
        val file = File(localPath)
        if (file.exists()) {
            file.delete()
        }

        // Cancelling stops a pending onFinish from setting a result and finishing an activity that
        // is already destroyed.
        if (customCountDownTimer != null) {
            customCountDownTimer?.cancel()
            customCountDownTimer = null
        }
    }

    /**
     * Wraps CountDownTimer so that each tick drives the progress bar and the finish is handed to a
     * listener.
     */
    private inner class CustomCountDownTimer : CountDownTimer {

        private val progressBar: ProgressBar
        private val customCountListener: CustomCountListener

        constructor(millisInFuture: Long, countDownInterval: Long, progressBar: ProgressBar
                    , customCountListener: CustomCountListener) : super(millisInFuture, countDownInterval) {
            this.progressBar = progressBar
            this.customCountListener = customCountListener
        }

        override fun onTick(millisUntilFinished: Long) {
            progressBar.progress = (millisUntilFinished / 1000).toInt()
        }

        override fun onFinish() {
            customCountListener.Success()
        }
    }
    /**
     * A single callback that fires when the countdown ends.
     */
    private interface CustomCountListener {
        fun Success()
    }

    override fun injectIn(appComponent: AppComponent) {
    }

    companion object {
        private const val TAG = "CountTimerImgActivity"
    }

}
