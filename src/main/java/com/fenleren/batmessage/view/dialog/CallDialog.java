/*
 * Shows a full-width sheet at the bottom of the screen that offers a voice or video call. Both
 * buttons share one click handler. The call button notifies the registered listener and then
 * closes the sheet, and the cancel button only closes it. The Dialog is kept after dismissal, so
 * the same instance can be shown again with showDialog.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenleren.batmessage.R;

public class CallDialog {
    private Dialog dialog;
    private TextView tv_cancel, tv_call;

    /**
     * Defaults to true, so unless setCancel(false) is called the back key closes the sheet without
     * notifying the listener.
     */
    private boolean isCancel = true;
    private OnDialogListener listener = null;

    public interface OnDialogListener {
        void onEnsure();
    }

    /**
     * isVoice picks the label on the call button: true gives the voice call text and false gives
     * the video call text.
     */
    public CallDialog(Context context, boolean isVoice) {
        // With a null context every field stays null, so isShow reports false and the layout setup
        // below is skipped.
        if (context == null) return;
        //使用bottomDialog主题
        dialog = new Dialog(context, R.style.BottomDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.call_dialog_layout, null);
        dialog.setContentView(inflate);

        tv_call = inflate.findViewById(R.id.tv_call);
        tv_cancel = inflate.findViewById(R.id.tv_cancel);

        if (isVoice) {
            tv_call.setText(context.getResources().getString(R.string.voice_call_new));
        } else {
            tv_call.setText(context.getResources().getString(R.string.video_call_new));
        }

        // The click handler reads listener at click time, so a listener set after construction is
        // still used. onEnsure runs while the sheet is still showing, before it is dismissed.
        final View.OnClickListener onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    dismissDialog();
                    break;
                case R.id.tv_call:
                    if (listener != null) {
                        listener.onEnsure();
                    }
                    dismissDialog();
                    break;
                default:
                    break;
            }
        };

        tv_cancel.setOnClickListener(onClickListener);
        tv_call.setOnClickListener(onClickListener);

        // This applies the default from isCancel. setCancel can change it later.
        dialog.setCancelable(isCancel);

        Window window = dialog.getWindow();
        // Without a window, the width, height and bottom gravity are not applied and the dialog
        // keeps the theme's layout.
        if (window == null) return;//防止window为空
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口显示在底部
        lp.gravity = Gravity.BOTTOM;
        //将属性设置给窗口
        window.setAttributes(lp);

    }

    /**
     * 设置是否能够点击返回物理按键取消
     */
    public void setCancel(boolean cancel) {
        // The flag is always stored, but it only reaches the Dialog when one was created.
        isCancel = cancel;
        if (dialog != null) {
            dialog.setCancelable(cancel);
        }
    }

    /**
     * @return 返回显示状态
     */
    public boolean isShow() {
        // This is false both when the sheet is hidden and when no Dialog was created.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示
     */
    public void showDialog() {
        //判断是否显示
        if (!isShow()) {
            // This guard stops a second show call on a sheet that is already visible.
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
            // Keeping the reference lets showDialog show the sheet again.
        }
    }

    /**
     * Passing null is allowed: the call button then only closes the sheet.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
