/*
 * Wraps a confirm/cancel Dialog that is built once in the constructor, shown with showDialog() and
 * closed with dismissDialog(). Both buttons notify an optional OnDialogListener and then dismiss.
 * The instance owns a single Dialog, and dismissDialog() releases it, so once the buttons or
 * dismissDialog() close it, this instance cannot be shown again and a new BackListDialog is
 * needed. AutoSize density adaptation is cancelled while the dialog is built and shown, and
 * restored afterward.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenleren.batmessage.R;

import me.jessyan.autosize.AutoSize;

public class BackListDialog {

    private Dialog dialog;
    private TextView tv_cancel, tv_ok;
    /**
     * Mirrors the dialog's cancelable flag. It is false by default, so the back key and outside
     * taps are ignored until setCancel(true).
     */
    private boolean isCancel = false;
    private OnDialogListener listener = null;
    private Activity activity;

    public BackListDialog(Activity context) {
        activity = context;
        // AutoSize adaptation is switched off while the dialog is built and while it is shown,
        // and is restored when it is dismissed.
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.backlist_dialog_layout, null);
        dialog.setContentView(contentView);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_ok = contentView.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);
        dialog.setCancelable(isCancel);
        // Fires only for a system cancel, which is the back key or an outside tap while
        // cancelable. The cancel button calls onCancel itself, and dismiss() does not trigger this
        // listener, so onCancel runs once on either path.
        dialog.setOnCancelListener(d -> {
            if (null != listener) {
                listener.onCancel();
            }
        });
        // Runs on every dismissal, including a system cancel that never passes through
        // dismissDialog().
        dialog.setOnDismissListener(d -> AutoSize.autoConvertDensityOfGlobal(activity));
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Sets the window to full screen width and content height, centred.
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        AutoSize.autoConvertDensityOfGlobal(activity);
    }

    /**
     * 是否可以点击返回键或空白处取消dialog
     */
    public void setCancel(boolean cancel) {
        // The flag is stored even after the Dialog has been released, but it is applied only while
        // the Dialog still exists.
        isCancel = cancel;
        if (dialog != null) {
            dialog.setCancelable(isCancel);
        }
    }

    /**
     * 判断dialog是否显示
     *
     * @return boolean
     */
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Does nothing if the dialog is already showing or if dismissDialog() has already released
        // the Dialog.
        if (!isShow() && dialog != null) {
            AutoSize.cancelAdapt(activity);
            dialog.show();
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        if (isShow()) {
            dialog.dismiss();
            // Releasing the Dialog keeps isShow() false from now on and turns later showDialog()
            // calls into no-ops.
            dialog = null;
            AutoSize.autoConvertDensityOfGlobal(activity);
        }
    }

    private View.OnClickListener onClickListener = v -> {
        int id = v.getId();
        // The listener runs before dismissDialog(), so during the callback isShow() is still true.
        if (id == R.id.tv_cancel) {
            if (null != listener) {
                listener.onCancel();
            }
            dismissDialog();
        } else if (id == R.id.tv_ok) {
            if (null != listener) {
                listener.onEnsure();
            }
            dismissDialog();
        }
    };

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public interface OnDialogListener {

        void onEnsure();

        void onCancel();
    }
}
