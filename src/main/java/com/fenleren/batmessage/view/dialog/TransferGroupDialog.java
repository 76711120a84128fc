/*
 * Shows a centred confirmation dialog with cancel and ok buttons. AutoSize adaptation is off for
 * the activity while the dialog is shown. The constructor and each showDialog call turn it off,
 * and dismissDialog or a back-key cancel restores the global density. Both buttons notify the
 * optional listener and then dismiss. The Dialog reference is never cleared, so the dialog can be
 * shown and dismissed repeatedly.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenleren.batmessage.R;

import me.jessyan.autosize.AutoSize;

public class TransferGroupDialog {
    private Dialog dialog;
    private TextView tv_cancel, tv_ok;

    private boolean isCancel = false;
    private OnDialogListener listener = null;

    /**
     * The activity is both the dialog's context and the target of the AutoSize calls.
     */
    public TransferGroupDialog(Activity activity) {
        this.activity = activity;
        // Adaptation is switched off before inflation, so the layout is measured with the system
        // density.
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.transfer_group_dialog_layout, null);
        dialog.setContentView(inflate);

        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_ok = inflate.findViewById(R.id.tv_ok);


        // onClickListener is assigned by its field initialiser before this constructor body runs.
        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        // Back does not close it by default. After setCancel(true) a back-key cancel restores
        // density as dismissDialog does.
        dialog.setCancelable(isCancel);
        // A back-key cancel does not go through dismissDialog, so the density is restored here
        // instead.
        dialog.setOnCancelListener(d -> AutoSize.autoConvertDensityOfGlobal(activity));

        Window window = dialog.getWindow();
        // Without a window the full-width, centred layout is not applied.
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口显示在居中
        lp.gravity = Gravity.CENTER;
        //将属性设置给窗口
        window.setAttributes(lp);

    }

    private Activity activity;
    /**
     * The listener runs before dismissal, while the dialog is still visible.
     */
    private View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismissDialog();
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onEnsure();
                }
                dismissDialog();
                break;
            default:
                break;
        }
    };

    public interface OnDialogListener {
        void onEnsure();

        void onCancel();
    }

    /**
     * 设置是否能够点击返回物理按键取消
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
        // No null check is needed, because dialog is set in the constructor and this class never
        // clears it.
        dialog.setCancelable(isCancel);
    }

    /**
     * @return 返回显示状态
     */
    public boolean isShow() {
        // This is false whenever the dialog is hidden. Because the reference is kept, the dialog
        // can be reopened.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示
     */
    public void showDialog() {
        //判断是否显示
        if (!isShow()) {
            // Adaptation is turned off again before each show, because a previous dismissal or
            // cancel restored the global density.
            AutoSize.cancelAdapt(activity);
            dialog.show();
        }
    }

    /**
     * 关闭
     */
    public void dismissDialog() {
        //判断是否显示
        if (isShow()) {
            // The density is restored before dismissal, and only when the dialog was visible.
            AutoSize.autoConvertDensityOfGlobal(this.activity);
            dialog.dismiss();
        }
    }

    /**
     * With no listener the buttons only close the dialog.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
