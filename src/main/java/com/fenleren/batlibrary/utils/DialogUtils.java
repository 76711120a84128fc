package com.fenleren.batlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 类介绍:等待对话框. One shared waiting dialog for the whole app.
 * <p>
 * {@link #showDialog(Context, String)} shows it over the given activity and starts a timer of
 * {@link #setmDelayTime(int)} ms (a delay of 0 or less means the default of
 * {@value #DEFAULT_DELAY_TIME} ms; the delay stays set until it is changed again). When the
 * timer runs out while the dialog is still up, the dialog is closed and the registered
 * {@link IDialogTimeOut} is told on the main thread. {@link #dismiss()} closes the dialog and
 * stops the timer. Only one timeout listener is held: the screen that waits sets itself before
 * it shows the dialog, and drops itself when it is destroyed.
 */
public class DialogUtils {
    private static final String TAG = "DialogUtils";
    /** Waiting time used while no other delay is set, in ms. */
    public static final long DEFAULT_DELAY_TIME = 15 * 1000;

    public interface IDialogTimeOut {
        void dialogTimeOut();
    }

    private static volatile DialogUtils instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;
    private volatile IDialogTimeOut mDialogTimeOut;
    private volatile int mDelayTime = 0;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDialog == null) {
                return;
            }
            LogUtil.d(TAG, "dialog time out after " + currentDelay() + " ms");
            closeDialog();
            IDialogTimeOut listener = mDialogTimeOut;
            if (listener != null) {
                listener.dialogTimeOut();
            }
        }
    };

    private DialogUtils() {
    }

    public static DialogUtils getInstence() {
        if (instance == null) {
            synchronized (DialogUtils.class) {
                if (instance == null) {
                    instance = new DialogUtils();
                }
            }
        }
        return instance;
    }

    public void setDialogTimeOutListener(IDialogTimeOut dialogTimeOut) {
        mDialogTimeOut = dialogTimeOut;
    }

    public void removeDialogTimeOutListener() {
        mDialogTimeOut = null;
    }

    /** Delay in ms before a shown dialog times out; 0 or less restores the default. */
    public void setmDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    /**
     * Shows the waiting dialog over the activity with an optional message (null or empty shows
     * the spinner alone). A dialog already up is replaced and its timer restarted.
     */
    public void showDialog(final Context context, final String msg) {
        runOnMain(() -> {
            if (!(context instanceof Activity)) {
                LogUtil.e(TAG, "showDialog::context is not an activity");
                return;
            }
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                LogUtil.e(TAG, "showDialog::activity is finishing");
                return;
            }
            closeDialog();
            try {
                mDialog = buildDialog(activity, msg);
                mDialog.show();
                mHandler.postDelayed(mTimeOutRunnable, currentDelay());
            } catch (Exception e) {
                LogUtil.e(TAG, "showDialog error: " + e.getMessage());
                mDialog = null;
            }
        });
    }

    /** Closes the dialog, if one is up, and stops its timer. */
    public void dismiss() {
        runOnMain(this::closeDialog);
    }

    private long currentDelay() {
        long delay = mDelayTime;
        return delay > 0 ? delay : DEFAULT_DELAY_TIME;
    }

    private void closeDialog() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        Dialog dialog = mDialog;
        mDialog = null;
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // The window of a destroyed activity may already be gone.
                LogUtil.e(TAG, "dismiss error: " + e.getMessage());
            }
        }
    }

    private Dialog buildDialog(Activity activity, String msg) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int pad = dp(activity, 20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(activity, 8));
        root.setBackground(bg);
        root.setMinimumWidth(dp(activity, 100));
        root.setMinimumHeight(dp(activity, 100));

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(activity, 40), dp(activity, 40)));

        if (!TextUtils.isEmpty(msg)) {
            TextView textView = new TextView(activity);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(activity, 10);
            root.addView(textView, lp);
        }

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        return dialog;
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
