/*
 * Shows a centred message dialog with quit and update buttons that the user cannot close with back
 * or an outside touch. The constructor turns off AutoSize adaptation for the activity, and
 * dismissDialog restores the global AutoSize density before closing. Each button calls its
 * listener method and then dismisses. Dismissal sets the Dialog to null, so an instance can be
 * shown only once.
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

public class ErrorLoginDialog {
    private Dialog dialog;
    private View view;
    private TextView tvContent, tvQuit, tvUpdate;
    private OnForceUpdateListener listener = null;
    private Activity activity;

    public interface OnForceUpdateListener {
        void quit();

        void update();
    }

    /**
     * The rsg text is shown unchanged in tv_content.
     */
    public ErrorLoginDialog(Activity activity, String rsg) {
        this.activity = activity;
        // Switching AutoSize off here lets the dialog be laid out with the system density. The
        // matching restore is in dismissDialog.
        AutoSize.cancelAdapt(activity);
        dialog = new Dialog(activity, R.style.BackList_Dialog);
        view = LayoutInflater.from(activity).inflate(R.layout.error_login_dialog_layout, null);
        dialog.setContentView(view);
        tvContent = view.findViewById(R.id.tv_content);
        tvQuit = view.findViewById(R.id.tv_quit);
        tvUpdate = view.findViewById(R.id.tv_update);
        tvContent.setText(rsg);

        // There is no default branch, so clicks from any other view are ignored. The listener
        // method runs before the dialog is dismissed.
        View.OnClickListener onClickListener = view1 -> {
            switch (view1.getId()) {
                case R.id.tv_quit: {
                    if (listener != null) {
                        listener.quit();
                    }
                    dismissDialog();
                    break;
                }
                case R.id.tv_update: {
                    if (listener != null) {
                        listener.update();
                    }
                    dismissDialog();
                    break;
                }
            }

        };
        tvQuit.setOnClickListener(onClickListener);
        tvUpdate.setOnClickListener(onClickListener);

        // With back and outside touches both disabled, only the two buttons close the dialog, so
        // the density restore in dismissDialog is always reached.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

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

    /**
     * @return 返回显示状态
     */
    public boolean isShow() {
        // This becomes false for good once dismissDialog has set the dialog to null.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示
     */
    public void showDialog() {
        //判断是否显示
        if (dialog != null && !isShow()) {
            // The null check means a call after dismissal does nothing.
            dialog.show();
        }
    }

    /**
     * 关闭
     */
    public void dismissDialog() {
        //判断是否显示
        if (isShow()) {
            // The global density is restored before the dialog is dismissed.
            AutoSize.autoConvertDensityOfGlobal(this.activity);
            dialog.dismiss();
            // Dropping the reference makes this instance single-use.
            dialog = null;
        }
    }

    /**
     * With no listener, both buttons only close the dialog.
     */
    public void setOnForceUpdateListener(OnForceUpdateListener listener) {
        this.listener = listener;
    }
}
