/*
 * Centred, full-width tip dialog built around an activity: the init block inflates the layout,
 * cancels AutoSize adaptation for that activity, wires the close and OK buttons, and sets the
 * window attributes. Text is filled in through setTitle, setContent and setOkTxt, and setContent
 * colours the first match of a coin string inside the message. The close and OK buttons both go
 * through dismiss(), which reconverts global density only if the dialog was showing, and then
 * report onCancel or onEnsure. A cancel reconverts density and reports onCancel in its own
 * listener.
 */
package com.fenleren.batmessage.view.dialog

import android.app.Activity
import android.app.Dialog
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenleren.batmessage.R
import com.fenleren.batmessage.utils.UserNameUtils
import me.jessyan.autosize.AutoSize

class ModelTipsDialog constructor(activity: Activity, isCancel: Boolean) {

    private var onGeneralDialogListener: OnGeneralDialogListener? = null
    private var activity: Activity
    private val dialog: Dialog
    private val view: View
    private var showDiamond: TextView? = null
    private var diamondTv: TextView? = null
    private var tvOk: TextView? = null
    private var closeIv: ImageView? = null

    init {
        this.activity = activity;
        this.dialog = Dialog(this.activity, R.style.BackList_Dialog)

        val inflater = LayoutInflater.from(this.activity)
        view = inflater.inflate(R.layout.model_tips_dialog_layout, null)
        // AutoSize adaptation is cancelled for the activity while the dialog exists. dismiss()
        // and the cancel listener restore it.
        AutoSize.cancelAdapt(this.activity)

        dialog.setContentView(view)

        showDiamond = view.findViewById(R.id.show_diamond)
        diamondTv = view.findViewById(R.id.diamond_tv)
        tvOk = view.findViewById(R.id.tv_ok)
        closeIv = view.findViewById(R.id.close_iv)

        // When isCancel is false the back key cannot cancel the dialog, so only the two buttons
        // close it.
        dialog.setCancelable(isCancel)
        // A cancel closes the Dialog directly without going through this class's dismiss(), so
        // density is restored here as well.
        dialog.setOnCancelListener {
            AutoSize.autoConvertDensityOfGlobal(this.activity)
            onGeneralDialogListener?.onCancel()
        }

        // Dialog.dismiss() does not fire the cancel listener, so onCancel is called explicitly
        // after closing.
        closeIv?.setOnClickListener { view ->
            dismiss()
            if (onGeneralDialogListener != null) {
                onGeneralDialogListener?.onCancel()
            }
        }

        tvOk?.setOnClickListener { view ->
            dismiss()
            if (onGeneralDialogListener != null) {
                onGeneralDialogListener?.onEnsure()
            }
        }

        val dialogWindow = dialog.window
        val lp = dialogWindow?.attributes
        lp?.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialogWindow?.attributes = lp
    }

    fun isShow(): Boolean {
        return dialog.isShowing
    }

    /**
     * The guard stops repeated calls from showing an already visible dialog again.
     */
    fun show() {
        if (!isShow()) {
            dialog.show()
        }
    }

    /**
     * The isShowing check ties density reconversion to actually closing a visible dialog; calling
     * this on a hidden dialog does nothing.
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
     * An empty title leaves the layout's default text and styling untouched.
     */
    fun setTitle(title: String) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        diamondTv?.text = title
        UserNameUtils.getInstance().setTextColorStyles(diamondTv)
    }

    fun setContent(content: String, coin: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }

        // Highlight the coin text inside the content
        val start: Int = content.indexOf(coin, 0, false)
        // The search is case-sensitive and starts at index 0, so only the first occurrence is
        // found. For content "Pay 50 coins" and coin "50", start is 4 and end is 6. A missing coin
        // gives -1, and the text is then shown without a span.
        val end: Int = start + coin.length
        val builder = SpannableStringBuilder(content)
        val fcs = ForegroundColorSpan(
            ContextCompat.getColor(
                activity,
                R.color.color_F5C81E
            )
        )
        if (start >= 0) {
            builder.setSpan(fcs, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        showDiamond?.text = builder
    }

    /**
     * Empty text keeps the layout's default OK label.
     */
    fun setOkTxt(content: String) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        tvOk?.text = content
    }

    interface OnGeneralDialogListener {
        fun onCancel()
        fun onEnsure()
    }

    companion object{
        const val TAG = "ModelTipsDialog";
    }
}
