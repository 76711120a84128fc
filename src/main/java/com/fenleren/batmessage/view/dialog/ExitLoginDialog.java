/*
 * Asks for confirmation in a centred dialog with cancel and ok buttons. It turns AutoSize
 * adaptation off for the activity on construction and restores the global density when the dialog
 * closes. Both buttons call the optional listener first and then dismissDialog, which dismisses
 * the dialog, clears it and restores the density. A back-key cancel is possible only after
 * setCancel(true), and its cancel listener restores the density without clearing the dialog.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.fenleren.batmessage.R;

import me.jessyan.autosize.AutoSize;

public class ExitLoginDialog {
    private Dialog dialog;
    private TextView tv_cancel, tv_ok;
    private LinearLayout llPop;

    private boolean isCancel = false;
    private OnDialogListener listener = null;

    /**
     * The activity serves as the dialog's context and as the target for the AutoSize calls.
     */
    public ExitLoginDialog(Activity activity) {
        // Adaptation is switched off before the layout is inflated, so the dialog uses the system
        // density.
        AutoSize.cancelAdapt(activity);
        this.activity = activity;

        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.exit_login_dialog_layout, null);
        dialog.setContentView(inflate);

        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_ok = inflate.findViewById(R.id.tv_ok);
        llPop = inflate.findViewById(R.id.ll_pop);


        // The shared handler is a field initialiser and is already assigned before this
        // constructor body runs.
        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        // Not cancelable by default, so a button press is the way out and AutoSize gets restored.
        // After setCancel(true) a back-key cancel restores it too.
        dialog.setCancelable(isCancel);
        // A back-key cancel skips dismissDialog, so this listener is where the density gets
        // restored in that case.
        dialog.setOnCancelListener(d -> AutoSize.autoConvertDensityOfGlobal(activity));
        // Elevation is only available from API 21. The 5 dp value is converted to pixels with the
        // screen density.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            llPop.setElevation(SizeUtils.dp2px(5));
        }

        Window window = dialog.getWindow();
        if (window == null) return;//防止window为空
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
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
     * Both branches notify the listener first, so it can react while the dialog is still on
     * screen.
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
        // This is applied only while a Dialog is still held. After dismissal only the flag
        // changes.
        isCancel = cancel;
        if (dialog != null) {
            dialog.setCancelable(isCancel);
        }
    }

    /**
     * @return 返回显示状态
     */
    public boolean isShow() {
        // This is false when the dialog is hidden and also after dismissDialog has cleared it.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示
     */
    public void showDialog() {
        //判断是否显示
        if (!isShow()) {
            // The guard keeps a dialog that is already visible from being shown again.
            dialog.show();
        }
    }

    /**
     * 关闭
     */
    public void dismissDialog() {
        //判断是否显示
        if (isShow()) {
            dialog.dismiss();
            // With the reference gone, this instance cannot be shown again.
            dialog = null;
            // The density is restored only after a real dismissal, because of the isShow guard.
            AutoSize.autoConvertDensityOfGlobal(this.activity);
        }
    }

    /**
     * With no listener the buttons still close the dialog.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
