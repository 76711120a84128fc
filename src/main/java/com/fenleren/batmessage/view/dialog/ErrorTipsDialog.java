/*
 * Shows a centred dialog with a message and cancel and ok buttons. It turns off AutoSize
 * adaptation for the activity while it is open. Each button reports to the optional listener and
 * then calls dismissDialog, which closes the dialog, drops the reference and restores the global
 * AutoSize density. A back-key cancel, which only works after setCancel(true), restores the
 * density through the cancel listener but keeps the Dialog.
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

public class ErrorTipsDialog {
    private Dialog dialog;
    private TextView tv_cancel, tv_ok, tvMsg;
    private LinearLayout llPop;

    private boolean isCancel = false;
    private OnDialogListener listener = null;

    /**
     * The activity is used both for the AutoSize calls and as the dialog's context. The msg text
     * is shown unchanged in tv_msg.
     */
    public ErrorTipsDialog(Activity activity, String msg) {
        // Switching adaptation off before inflating lets the layout be measured with the system
        // density.
        AutoSize.cancelAdapt(activity);
        this.activity = activity;

        dialog = new Dialog(activity, R.style.BackList_Dialog);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.error_tips_dialog_layout, null);
        dialog.setContentView(inflate);

        tv_cancel = inflate.findViewById(R.id.tv_cancel);
        tv_ok = inflate.findViewById(R.id.tv_ok);
        llPop = inflate.findViewById(R.id.ll_pop);
        tvMsg = inflate.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);


        // onClickListener is a field initialiser, so it is already set when the constructor body
        // runs here.
        tv_cancel.setOnClickListener(onClickListener);
        tv_ok.setOnClickListener(onClickListener);

        // isCancel is false by default, so back does not close the dialog. After setCancel(true)
        // a back-key cancel restores the AutoSize density as dismissDialog does.
        dialog.setCancelable(isCancel);
        // The cancel listener does not set dialog to null, so after a back-key cancel isShow is
        // false and the same Dialog object remains.
        dialog.setOnCancelListener(d -> AutoSize.autoConvertDensityOfGlobal(activity));
        // Elevation exists only from API 21. On older devices the panel has no shadow, and 5 dp is
        // converted to pixels for the current screen.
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
     * The handler reads listener when a click happens, so the listener can be set at any time
     * before the user taps.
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
        // The flag is always stored but reaches the Dialog only while a reference is held.
        isCancel = cancel;
        if (dialog != null) {
            dialog.setCancelable(cancel);
        }
    }

    /**
     * @return 返回显示状态
     */
    public boolean isShow() {
        // This returns false once dismissDialog has cleared the dialog.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示
     */
    public void showDialog() {
        //判断是否显示
        if (!isShow()) {
            // The guard avoids calling show twice on a dialog that is already visible.
            dialog.show();
        }
    }

    /**
     * 关闭
     */
    public void dismissDialog() {
        //判断是否显示
        if (isShow()) {
            // Only a visible dialog is dismissed, so repeated calls do not restore the density
            // more than once.
            dialog.dismiss();
            dialog = null;
            // Density is restored after the dialog is gone. From now on isShow returns false.
            AutoSize.autoConvertDensityOfGlobal(this.activity);
        }
    }

    /**
     * Passing null is allowed: the buttons then only close the dialog.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
