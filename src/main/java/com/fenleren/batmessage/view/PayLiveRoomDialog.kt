/*
 * Shows a centred, full-width payment confirmation dialog for a BatCardViewBean, with the item's
 * name, avatar and price filled in when it is constructed. The constructor builds the whole
 * dialog, so callers only need to call show() and, optionally, setOnGeneralDialogListener().
 * AutoSize adaptation is cancelled when the dialog is built. It is re-applied by the cancel
 * listener and by dismiss(), so the activity's density is shared state that both exit paths
 * restore.
 */
package com.fenleren.batmessage.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.fenleren.batlibrary.utils.S3OSSHelper
import com.fenleren.batmessage.R
import com.fenleren.batmessage.applicatioin.Iapplication
import com.fenleren.batmessage.bean.BatCardViewBean
import com.fenleren.batmessage.utils.UserNameUtils
import me.jessyan.autosize.AutoSize

class PayLiveRoomDialog(
    private var activity: Activity,
    isCancel: Boolean,
    item: BatCardViewBean
) {
    private var dialog: Dialog = Dialog(activity, R.style.BackList_Dialog)
    private var view: View = LayoutInflater.from(activity).inflate(R.layout.dialog_pay_live_room, null)
    private val avatarIv: ImageView? = view.findViewById(R.id.iv_avatar)
    private val nameTv: TextView? = view.findViewById(R.id.tv_name)
    private val priceTv: TextView? = view.findViewById(R.id.tv_price)
    private val closeIv: ImageView? = view.findViewById(R.id.iv_close)
    private val tvOk: TextView? = view.findViewById(R.id.tv_ok)

    private var onGeneralDialogListener: OnGeneralDialogListener? = null

    init {
        // Turns off AutoSize density adaptation for the activity while the dialog exists;
        // autoConvertDensityOfGlobal later restores it.
        AutoSize.cancelAdapt(activity);
        dialog.setContentView(view)
        dialog.setCancelable(isCancel)
        // Runs only on a real cancel, such as the back key or an outside touch when isCancel is
        // true, and not on dismiss(), so it restores density itself.
        dialog.setOnCancelListener {
            AutoSize.autoConvertDensityOfGlobal(activity)
            onGeneralDialogListener?.onCancel()
        }
        // The close button dismisses rather than cancels, so the cancel listener does not fire and
        // onCancel() is called here explicitly. The listener is read at click time, so setting it
        // after construction still works.
        closeIv?.setOnClickListener {
            dismiss()
            onGeneralDialogListener?.onCancel()
        }
        tvOk?.setOnClickListener {
            dismiss()
            onGeneralDialogListener?.onEnsure()
        }
        val dialogWindow: Window? = dialog.window
        val lp: WindowManager.LayoutParams? = dialogWindow?.attributes
        lp?.gravity = Gravity.CENTER
        // MATCH_PARENT width with centre gravity stretches the dialog across the window; the
        // height follows the content.
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp

        nameTv!!.text = item.name



        // An avatar string containing "bat-cover" is first passed through downLoadAvatar; any
        // other value goes to showAvatar unchanged, together with the name.
        if (item.avatar.contains("bat-cover")) {
            UserNameUtils.getInstance().showAvatar(
                avatarIv,
                downLoadAvatar(item.avatar),
                item.name,
                activity
            )
        } else {
            UserNameUtils.getInstance().showAvatar(avatarIv, item.avatar, item.name, activity)
        }
        priceTv!!.text = item.price.toString()

    }

    fun isShow(): Boolean {
        return dialog.isShowing
    }

    /**
     * The isShow() guard keeps repeated calls from showing the dialog twice.
     */
    fun show() {
        if (!isShow()) {
            dialog.show()
        }
    }

    fun dismiss() {
        // Density is restored only when the dialog was showing, so calling this on a dialog that
        // was never shown does nothing.
        if (isShow()) {
            dialog.dismiss()
            AutoSize.autoConvertDensityOfGlobal(activity)
        }
    }

    fun setOnGeneralDialogListener(onGeneralDialogListener: OnGeneralDialogListener) {
        this.onGeneralDialogListener = onGeneralDialogListener
    }

    /**
     * 回调函数
     */
    interface OnGeneralDialogListener {
        fun onCancel()

        fun onEnsure()

    }
    /**
     * 获取头像的 OSS 地址
     */
    private fun downLoadAvatar(avatar: String): String {
        val ossHelper = S3OSSHelper.getInstance()
        val application = Iapplication.getInstance()
        // Builds the URL with S3OSSHelper from the application's shared ossClient, the avatar
        // string and the literal "bat-cover".
        return ossHelper.getOssUrl(
            application.ossClient,
            avatar, "bat-cover"
        )
    }
    companion object {
        const val TAG = "PayLiveRoomDialog"
    }
}
