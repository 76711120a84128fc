/*
 * Builds a centred confirm dialog with a title, content and cancel and ok buttons, whose text and
 * visibility callers adjust through setters before or after show(). The init block inflates the
 * layout and looks up each view once. It wires both buttons to dismiss first and then call the
 * optional listener's onCancel or onEnsure. The setters skip views that were not found and ignore
 * empty text, so the layout's default text stays. Both dismissal and cancellation restore AutoSize
 * global density, balancing the cancelAdapt done during construction.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenleren.batmessage.R

import me.jessyan.autosize.AutoSize

/**
 * While this dialog exists, AutoSize density adaptation is cancelled for the activity. It is
 * restored by dismiss(), or when a cancelable dialog is closed by back or an outside touch.
 */
class GeneralDialog(activity: Activity, isCancel : Boolean) {
    private var activity: Activity? = null
    private val dialog: Dialog
    private val view: View
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancel: TextView? = null
    private var tvOk: TextView? = null
    private var interval: View? = null
    private var divider: View? = null
    private var onGeneralDialogListener: OnGeneralDialogListener? = null
    val isShow: Boolean
        get() = dialog.isShowing

    fun show() {
        if (!isShow) {
            dialog.show()
        }
    }

    /**
     * Restores adaptation at once, shown or not, so a listener called after it sees it restored.
     * A cancelable dialog closed by back or an outside touch restores it through its cancel
     * listener.
     */
    fun dismiss() {
        if (isShow) {
            dialog.dismiss()
        }
        // Restore the density adaptation cancelled while the dialog was built
        AutoSize.autoConvertDensityOfGlobal(activity)
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    interface OnGeneralDialogListener {
        fun onEnsure()
        fun onCancel()
    }

    /**
     * An empty string leaves the current title unchanged, so this method cannot clear the title;
     * hideTitle hides it.
     */
    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        if (tvTitle != null) {
            tvTitle!!.text = title
        }
    }

    fun setContent(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (tvContent != null) {
            tvContent!!.text = content
        }
    }

    fun setCancelTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (tvCancel != null) {
            tvCancel!!.text = content
        }
    }

    /**
     * Only the cancel button is toggled; the divider stays as it is, unlike in hideOk.
     */
    fun hideCancel(isHide: Boolean){
        if (isHide){
            if (tvCancel != null) {
                tvCancel!!.visibility = View.GONE
            }
        } else{
            if (tvCancel != null) {
                tvCancel!!.visibility = View.VISIBLE
            }
        }
    }

    fun setOkTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        if (tvOk != null) {
            tvOk!!.text = content
        }
    }

    /**
     * interval is shared with hideContent, so the last call wins: hideTitle(true) followed by
     * hideContent(false) leaves the interval visible.
     */
    fun hideTitle(isHide: Boolean){
        interval?.visibility = if (isHide) View.GONE else View.VISIBLE
        tvTitle?.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    fun hideContent(isHide: Boolean){
        interval?.visibility = if (isHide) View.GONE else View.VISIBLE
        tvContent?.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    /**
     * Hiding ok also hides the divider, so a dialog with only a cancel button shows no separator.
     */
    fun hideOk(isHide: Boolean){
        if (isHide) {
            if (tvOk != null) {
                tvOk!!.visibility = View.GONE
            }
            divider?.visibility = View.GONE
        } else {
            if (tvOk != null) {
                tvOk!!.visibility = View.VISIBLE
            }
            divider?.visibility = View.VISIBLE
        }

    }

    /**
     * color is a color resource id resolved through ContextCompat, not an ARGB value.
     */
    fun setTitleColor(context: Context,color: Int){
        if (tvTitle != null) {
            tvTitle?.setTextColor(ContextCompat.getColor(context, color))
        }
    }

    fun setContentColor(context: Context,color: Int) {
        if (tvContent != null) {
            tvContent?.setTextColor(ContextCompat.getColor(context, color))
        }
    }


    init {
        this.activity = activity
        // The activity field is assigned first because the Dialog and the LayoutInflater are both
        // built from it.
        this.dialog = Dialog(this.activity!!, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(this.activity)
        val params: WindowManager.LayoutParams?
        view = inflater.inflate(R.layout.general_dialog_layout, null)
        // Adaptation is cancelled after the view is inflated and stays off until the dialog is
        // dismissed or cancelled.
        AutoSize.cancelAdapt(this.activity)
        // Uses the constructor parameter, which is the same activity as the field, so the lambda
        // needs no null handling.
        dialog.setOnCancelListener { AutoSize.autoConvertDensityOfGlobal(activity) }
        dialog.setContentView(view)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOk = view.findViewById(R.id.tv_ok)
        interval = view.findViewById(R.id.interval)
        divider = view.findViewById(R.id.divider)
        // When isCancel is false, back and outside touches do nothing, so only the two buttons or
        // a dismiss() call close the dialog and restore density.
        dialog.setCancelable(isCancel)
        // Closing comes before onCancel, so a listener that opens another dialog does so after
        // this one is gone.
        tvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener!!.onCancel()
                }
            }
        })

        // Same order as the cancel button: close, then onEnsure. With no listener set, the button
        // only closes the dialog.
        tvOk?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
                if (onGeneralDialogListener != null) {
                    onGeneralDialogListener!!.onEnsure()
                }
            }
        })

        // Reassigning the attributes applies the centred gravity, full width and content height to
        // the window.
        val window = dialog.window
        params = window?.attributes
        params?.gravity = Gravity.CENTER
        if (params != null) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
        }

        window?.attributes = params
    }
}
