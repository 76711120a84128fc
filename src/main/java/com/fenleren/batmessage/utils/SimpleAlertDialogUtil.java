/*
 * Shows one reusable alert with a fixed message string and an OK button, through a single static
 * instance bound to one Context. getDialogInstance swaps the instance when a different context
 * asks, dismissing the old dialog first. showDialog builds the dialog lazily and shows it only
 * when it is not already showing. destroyInstance dismisses the dialog and clears the static slot
 * only while that slot still holds this object.
 */
package com.fenleren.batmessage.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.fenleren.batmessage.R;

/**
 * 群聊撤回消息失败的提示框, one per chat screen: destroyInstance when the screen is destroyed.
 */
public class SimpleAlertDialogUtil {
    private static SimpleAlertDialogUtil instance;

    private final Context mContext;
    private AlertDialog mDialog;

    private SimpleAlertDialogUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The instance of this context; a new one when it was made for another context.
     */
    public static synchronized SimpleAlertDialogUtil getDialogInstance(Context context) {
        // Contexts are compared by identity, so a new Activity object for the same screen gets a
        // fresh instance.
        if (null == instance || instance.mContext != context) {
            if (null != instance) {
                instance.dismiss();
            }
            instance = new SimpleAlertDialogUtil(context);
        }
        return instance;
    }

    public void showDialog() {
        // A finishing Activity can no longer host a window, so nothing is built or shown for it.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (null == mDialog) {
            mDialog = new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.msg_revoke_fail))
                    .setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                    .create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private void dismiss() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Clearing the field makes the next showDialog rebuild the dialog against mContext.
        mDialog = null;
    }

    public void destroyInstance() {
        synchronized (SimpleAlertDialogUtil.class) {
            dismiss();
            // An older instance that getDialogInstance already replaced must not clear the newer
            // one.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
