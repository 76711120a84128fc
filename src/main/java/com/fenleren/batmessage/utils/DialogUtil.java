/*
 * Builds and shows confirmation dialogs for an activity. The three public getters differ only in
 * the positive button's label and whether a message is set, and each hands off to the private show
 * method. show returns null without showing anything when the activity is null or finishing.
 * Otherwise it creates the dialog, shows it, and returns it already on screen.
 */
package com.fenleren.batmessage.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.fenleren.batmessage.R;

/**
 * 动态页面的确认对话框: 选择, 删除, 举报. Confirm runs only on the positive button.
 */
public class DialogUtil {
    /**
     * Lazily created single instance. It is volatile so the double-checked lock in getInstance
     * gives other threads a fully built object.
     */
    private static volatile DialogUtil dialogUtil;

    public interface OnDialogListener {
        void Confirm();
    }

    public static DialogUtil getInstance() {
        if (dialogUtil == null) {
            synchronized (DialogUtil.class) {
                if (dialogUtil == null) {
                    dialogUtil = new DialogUtil();
                }
            }
        }
        return dialogUtil;
    }

    private DialogUtil() {
    }

    public AlertDialog getChooseDialog(Activity activity, String title, String message, OnDialogListener listener) {
        return show(activity, title, message, activity.getString(R.string.confirm), listener);
    }

    public AlertDialog getDeleteDialog(Activity activity, String title, String message, OnDialogListener listener) {
        return show(activity, title, message, activity.getString(R.string.Delete), listener);
    }

    public AlertDialog getReportDialog(Activity activity, String title, OnDialogListener listener) {
        return show(activity, title, null, activity.getString(R.string.Report), listener);
    }

    /**
     * A null message leaves the dialog with only a title, as getReportDialog uses it. With a null
     * listener the positive button only dismisses.
     */
    private AlertDialog show(Activity activity, String title, String message, String positive, final OnDialogListener listener) {
        if (null == activity || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setPositiveButton(positive, (dialog, which) -> {
                    dialog.dismiss();
                    if (null != listener) {
                        listener.Confirm();
                    }
                });
        if (null != message) {
            builder.setMessage(message);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
