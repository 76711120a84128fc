/*
 * Shows a centered, non-cancelable message dialog that closes itself about two seconds after show.
 * show starts a CustomCountDownTimer, and when it finishes, onFinish dismisses the dialog and then
 * calls OnFinishListener. dismiss cancels and drops the timer. A manual dismiss before the time is
 * up therefore skips the listener, and the next show builds a fresh timer.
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

class SuccessDialog ( private var activity: Activity) {

    private val dialog : Dialog = Dialog( activity, R.style.BackList_Dialog )
    private val view : View = LayoutInflater.from( activity ).inflate( R.layout.success_dialog_layout, null )
    private var tvContent : TextView? = null
    private var countDownTimer: CustomCountDownTimer? = null
    private var listener: OnFinishListener? = null

    init {
        // Switches off AutoSize adaptation for the activity while the dialog is in use; dismiss
        // turns global density conversion back on.
        AutoSize.cancelAdapt(activity)
        dialog.setContentView( view )
        tvContent = view.findViewById( R.id.success_tv_title )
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

        // An empty string leaves the current text unchanged.
        if ( TextUtils.isEmpty( content ) ) {

            return

        }
        tvContent?.text = content

    }

    private fun startTimer() {
        // A timer exists only between show and dismiss, since stopTimer sets the field to null. It
        // runs 2000 ms in total with 1000 ms ticks, and the ticks do nothing.
        if (countDownTimer == null) {
            countDownTimer =
                CustomCountDownTimer(
                    this,
                    2000,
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
        successDialog: SuccessDialog, millisInFuture: Long,
        countDownInterval: Long
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Holds the dialog weakly so a pending timer does not keep the dialog and its activity
         * reachable.
         */
        private var weakReference: WeakReference<SuccessDialog>? = null

        init {
            weakReference = WeakReference(successDialog)
        }

        fun clear() {
            weakReference?.clear()
        }

        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            // The dismiss below calls stopTimer, which cancels this timer and clears this
            // reference. The local dialog variable still holds the instance, so the listener can
            // be read afterwards.
            val dialog = weakReference!!.get()
            if (dialog != null) {
                dialog.dismiss()
                if (dialog.listener != null) {
                    dialog.listener!!.onFinish()
                }
            }
        }
    }

    interface OnFinishListener {
        fun onFinish()
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        this.listener = listener
    }
}
