/*
 * General confirm dialog with a title, content, cancel and OK buttons and two optional title
 * icons, centred at full width over an activity. The init block comes after the members; it
 * inflates the layout, cancels AutoSize adaptation, looks up the views, wires the buttons and
 * sizes the window. Callers then adjust text and visibility through the setters and hide methods.
 * Cancel and OK both close through dismiss(), which restores global density, and then call
 * onCancel or onEnsure on the listener. A cancel restores density and calls onCancel in its own
 * listener.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.fenleren.batmessage.R
import me.jessyan.autosize.AutoSize

class NewGeneralDialog constructor(activity: Activity, isCancel: Boolean) {
    private var onGeneralDialogListener: OnGeneralDialogListener? = null
    private var activity: Activity
    private val dialog: Dialog
    private val view: View
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var tvCancel: TextView? = null
    private var tvOk: TextView? = null
    /**
     * Spacer shared by the title and content rows; hideTitle and hideContent both set it, so
     * whichever runs last decides its visibility.
     */
    private var interval: View? = null
    /**
     * Separator next to the OK button; hideOk hides and shows it together with the button.
     */
    private var divider: View? = null
    private var titleIcon: ImageView? = null
    private var titleIconRight: ImageView? = null
    /**
     * Reports the underlying Dialog's showing state, which show() and dismiss() use as their
     * guard.
     */
    fun isShow(): Boolean {
        return dialog.isShowing
    }

    fun show() {
        if (!isShow()) {
            dialog.show()
        }
    }

    /**
     * Closes and reconverts AutoSize density only while the dialog is showing, so a second call
     * does nothing.
     */
    fun dismiss() {
        if (isShow()) {
            dialog.dismiss()
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    /**
     * An empty argument leaves the current text unchanged; setContent, setCancelTxt and setOkTxt
     * follow the same rule.
     */
    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        tvTitle?.text = title
    }

    fun setContent(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvContent?.text = content
    }

    fun setCancelTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvCancel?.text = content
    }

    fun setOkTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvOk?.text = content
    }

    fun hideTitle(isHide: Boolean) {
        interval?.visibility = if (isHide) View.GONE else View.VISIBLE
        tvTitle?.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    fun hideContent(isHide: Boolean) {
        // Example: hideTitle(true) followed by hideContent(false) leaves the spacer visible even
        // though the title is gone.
        interval?.visibility = if (isHide) View.GONE else View.VISIBLE
        tvContent?.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    /**
     * Only the cancel label is toggled; unlike hideOk, there is no separator to hide with it.
     */
    fun hideCancel(isHide: Boolean) {
        tvCancel?.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    /**
     * icon is a drawable resource id passed straight to setImageResource; nothing happens if the
     * layout lacks the title_icon_right view.
     */
    fun setTitleIconRight(icon: Int) {
        if (titleIconRight != null) {
            titleIconRight!!.setImageResource(icon)
        }
    }

    fun hideTitleIconRight(isHide: Boolean) {
        if (titleIconRight != null) {
            titleIconRight!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    fun setTitleIcon(icon: Int) {
        if (titleIcon != null) {
            titleIcon!!.setImageResource(icon)
        }
    }

    fun hideTitleIcon(isHide: Boolean) {
        if (titleIcon != null) {
            titleIcon!!.visibility = if (isHide) View.GONE else View.VISIBLE
        }
    }

    /**
     * The OK button and its divider always share the same visibility.
     */
    fun hideOk(isHide: Boolean) {
        if (isHide) {
            tvOk?.visibility = View.GONE
            divider?.visibility = View.GONE
        } else {
            tvOk?.visibility = View.VISIBLE
            divider?.visibility = View.VISIBLE
        }
    }

    interface OnGeneralDialogListener {
        fun onCancel()
        fun onEnsure()
    }

    /**
     * Assigns activity, dialog and view, which have no initializers, and wires the views; every
     * method above relies on these being set.
     */
    init {
        this.activity = activity
        dialog = Dialog(this.activity, R.style.BackList_Dialog)
        val inflater = LayoutInflater.from(this.activity)
        view = inflater.inflate(R.layout.new_general_dialog_layout, null)
        // AutoSize adaptation stays cancelled until dismiss() or a back-key cancel reconverts
        // global density.
        AutoSize.cancelAdapt(this.activity)
        dialog.setContentView(view)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvOk = view.findViewById(R.id.tv_ok)
        interval = view.findViewById(R.id.interval)
        divider = view.findViewById(R.id.divider)
        titleIcon = view.findViewById(R.id.title_icon)
        titleIconRight = view.findViewById(R.id.title_icon_right)
        // With isCancel false the back key no longer cancels, which leaves the two buttons as the
        // only way to close the dialog.
        dialog.setCancelable(isCancel)
        // A cancel closes the Dialog without calling this class's dismiss(), so density
        // restoration is repeated in this listener.
        dialog.setOnCancelListener {
            AutoSize.autoConvertDensityOfGlobal(this.activity)
            onGeneralDialogListener?.onCancel()
        }
        // Dialog.dismiss() does not trigger the cancel listener, so onCancel is sent explicitly.
        tvCancel?.setOnClickListener {
            dismiss()
            if (onGeneralDialogListener != null) {
                onGeneralDialogListener?.onCancel()
            }
        }
        tvOk?.setOnClickListener { v: View? ->
            dismiss()
            if (onGeneralDialogListener != null) {
                onGeneralDialogListener?.onEnsure()
            }
        }
        // Centres the dialog at full width with wrap-content height; this runs after
        // setContentView, once the window holds its final content.
        val dialogWindow = dialog.window
        val lp = dialogWindow?.attributes
        lp?.apply {
            this.gravity = Gravity.CENTER
            this.width = WindowManager.LayoutParams.MATCH_PARENT
            this.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialogWindow?.attributes = lp
    }
}
