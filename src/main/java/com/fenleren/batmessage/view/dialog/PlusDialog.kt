/*
 * Shows a full-width dialog pinned to the bottom of the screen, with an ok view and a cancel view
 * whose taps are forwarded to OnPlusDialogListener. Neither tap closes the dialog, so the listener
 * or caller must call dismiss. show and dismiss check isShowing first, so repeated calls have no
 * extra effect.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.fenleren.batmessage.R

class PlusDialog( private var activity: Context, isCancel: Boolean ) {
    private val mDialog = Dialog( activity, R.style.general_notify_dialog )
    private val mContentView = LayoutInflater.from( activity ).inflate( R.layout.plus_layout, null )
    private var mTvOk : TextView? = null
    private var mTvCancel : TextView? = null

    init {
        mDialog.setContentView( mContentView )
        mDialog.setCancelable( isCancel )
        mTvOk = mContentView.findViewById( R.id.tv_plus_ok )
        mTvCancel = mContentView.findViewById( R.id.tv_plus_cancel )
        val window = mDialog.window
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams

        // Taps made before a listener is set do nothing, because of the safe call.
        mTvOk?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mOnPlusDialogListener?.onEnsure()
            }
        })
        mTvCancel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mOnPlusDialogListener?.onCancel()
            }
        })
    }

    interface OnPlusDialogListener{
        fun onEnsure()

        fun onCancel()
    }
    /**
     * Declared after init, so it is null once construction ends. The click handlers read it at tap
     * time, so it can be set any time before the user taps.
     */
    private var mOnPlusDialogListener : OnPlusDialogListener? = null
    fun setOnGeneralDialogListener(onGeneralDialogListener: OnPlusDialogListener) {
        this.mOnPlusDialogListener = onGeneralDialogListener
    }
    fun isShow() : Boolean {

        return mDialog.isShowing

    }
    fun show() {

        if ( !isShow() ) {

            mDialog.show()

        }

    }
    fun dismiss() {

        if ( isShow() ) {

            mDialog.dismiss()

        }

    }


}
