/*
 * Shows a centered, non-cancelable loading dialog whose label starts as the load_data string and
 * can be replaced with setContent. show starts a CustomCountDownTimer, by default for 2000 ms.
 * When it ends, the dialog is dismissed and OnFinishListener is notified. A manual dismiss cancels
 * the timer first, so the listener is then skipped and the next show builds a new timer.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.fenleren.batmessage.R

import java.lang.ref.WeakReference

import me.jessyan.autosize.AutoSize

class WaitDialog( private var activity: Activity ) {

    private val dialog : Dialog = Dialog( activity, R.style.BackList_Dialog )
    private val view : View = LayoutInflater.from( activity ).inflate( R.layout.dialog, null )
    private var tvContent : TextView? = null
    private var countDownTimer: CustomCountDownTimer? = null
    /**
     * Read only when startTimer creates a timer, so a value from setTotleTime takes effect from
     * the next show that builds one.
     */
    private var defaultTime:Long=2000
    private var listener: OnFinishListener? = null

    init {
        // Turns off AutoSize density adaptation for the activity. dismiss re-enables global
        // conversion, but only when the dialog was showing.
        AutoSize.cancelAdapt(activity)
        dialog.setContentView( view )
        tvContent = view.findViewById( R.id.id_tv_loadingmsg )
        tvContent?.text=activity.getString(R.string.load_data)
        dialog.setCancelable( false )
        val window = dialog.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        layoutParams?.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    fun isShow() : Boolean {

        return dialog.isShowing

    }
    fun show() {

        if ( !isShow() ) {

            dialog.show()
            startTimer()

        }

    }
    fun dismiss() {

        if ( isShow() ) {

            dialog.dismiss()
            stopTimer()
            AutoSize.autoConvertDensityOfGlobal(activity)

        }

    }
    fun setContent( content : String ) {

        if ( TextUtils.isEmpty( content ) ) {

            return

        }
        tvContent?.text = content

    }

    private fun startTimer() {
        // The field is null after every dismiss, so each show normally builds a timer with the
        // current defaultTime. Ticks come every 1000 ms and are ignored.
        if (countDownTimer == null) {
            countDownTimer =
                CustomCountDownTimer(
                    this,
                    defaultTime,
                    1000
                )
        }
        if (countDownTimer != null) {
            countDownTimer!!.start()
        }
    }

    private fun stopTimer() {
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            if (countDownTimer != null) {
                countDownTimer!!.clear()
                countDownTimer = null
            }
        }
    }

    private class CustomCountDownTimer(
        successDialog: WaitDialog, millisInFuture: Long,
        countDownInterval: Long
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        private var weakReference: WeakReference<WaitDialog>? = null

        init {
            weakReference = WeakReference(successDialog)
        }

        fun clear() {
            weakReference?.clear()
        }

        override fun onTick(millisUntilFinished: Long) {

        }

        /**
         * The dialog is dismissed first, which cancels this timer and clears its weak reference.
         * The listener is then read from the local instance, which is still held.
         */
        override fun onFinish() {
            val dialog = weakReference!!.get()
            if (dialog != null) {
                dialog.dismiss()
                if (dialog.listener != null) {
                    dialog.listener!!.onFinish()
                }
            }
        }
    }

    /**
     * Declared as a fun interface, so callers may pass a lambda to setOnFinishListener.
     */
    fun interface OnFinishListener {
        fun onFinish()
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        this.listener = listener
    }
    /**
     * Takes milliseconds; for example, setTotleTime(5000) before show makes the dialog close
     * itself about five seconds later.
     */
    fun setTotleTime(startTime:Long){
        defaultTime = startTime
    }
}
