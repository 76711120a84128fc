/*
 * Shows a centred update prompt that the user cannot close with back or an outside touch. The type
 * argument chooses the quit button's label, and one type turns the dialog into an error notice
 * with only the quit button. Each button reports to the optional listener and then dismisses. The
 * quit button passes the same type back. The Dialog is kept after dismissal, so it can be shown
 * again.
 */
package com.fenleren.batmessage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenleren.batmessage.R;

public class ForceUpdateDialog {
    private Dialog dialog;
    private View view;
    private TextView tvContent, tvQuit, tvUpdate, mTitle;
    private OnForceUpdateListener listener = null;

    public interface OnForceUpdateListener {
        void quit(int code);

        void update();
    }

    /**
     * content may contain a literal backslash followed by n, and each such pair becomes a line
     * break. type is stored in the click handler and returned through quit.
     */
    public ForceUpdateDialog(Context context, String content, int type) {
        this.context = context;
        dialog = new Dialog(context, R.style.BackList_Dialog);
        view = LayoutInflater.from(context).inflate(R.layout.force_update_dialog_layout, null);
        dialog.setContentView(view);
        tvContent = view.findViewById(R.id.tv_content);
        tvQuit = view.findViewById(R.id.tv_quit);
        tvUpdate = view.findViewById(R.id.tv_update);
        mTitle = view.findViewById(R.id.update_title);
        // A null or empty content leaves the text that the layout already provides.
        if (!TextUtils.isEmpty(content)) {
            // The regex matches a backslash character followed by n. For example, the text
            // Fix\nSpeed, with a real backslash, is shown as Fix and Speed on two lines.
            tvContent.setText(content.replaceAll("\\\\n", "\n"));
        }
        // Type 1 labels the button Quit from resources, and any type other than 1 or 500 labels it
        // Cancel. With type 500 the update button is hidden and the button reads Quit.
        if (type == 1) {
            tvQuit.setText(context.getResources().getString(R.string.Quit));
        } else if (type == 500) {
            mTitle.setText("ERROR");
            tvUpdate.setVisibility(View.GONE);
            tvQuit.setVisibility(View.VISIBLE);
            tvQuit.setText("Quit");
        } else {
            tvQuit.setText(context.getResources().getString(R.string.Cancel));
        }


        // quit receives the type given to the constructor, so the listener can tell which variant
        // was closed.
        View.OnClickListener onClickListener = view1 -> {
            switch (view1.getId()) {
                case R.id.tv_quit:
                    if (listener != null) {
                        listener.quit(type);
                    }
                    dismissDialog();
                    break;
                case R.id.tv_update:
                    if (listener != null) {
                        listener.update();
                    }
                    dismissDialog();
                    break;
                default:
                    break;
            }
        };
        tvQuit.setOnClickListener(onClickListener);
        tvUpdate.setOnClickListener(onClickListener);

        // With back and outside touches disabled, only a button press closes the dialog.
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

    private Context context;

    /**
     * @return 返回显示状态
     */
    public boolean isShow() {
        // This stays correct after dismissal, because dismissDialog keeps the dialog reference.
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
            // The Dialog is not cleared, unlike in several sibling dialogs, so showDialog can show
            // it again.
            dialog.dismiss();
        }
    }

    /**
     * Passing null leaves the buttons closing the dialog without any callback.
     */
    public void setOnForceUpdateListener(OnForceUpdateListener listener) {
        this.listener = listener;
    }
}
