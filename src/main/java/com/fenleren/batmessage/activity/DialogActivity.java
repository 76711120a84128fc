package com.fenleren.batmessage.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.utils.HistoricalRecordsUtils;

/**
 * A dialog shown from the background (started with FLAG_ACTIVITY_NEW_TASK). Style "clean"
 * (AutoClearDataLoopThread, when the user asked to be asked before records are cleared): confirm
 * clears the chat/call records through HistoricalRecordsUtils; cancel restarts the cleaning clock,
 * so the question comes again after the next interval.
 */
public class DialogActivity extends MvpActivity {
    private static final String TAG = "DialogActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String style = getIntent().getStringExtra("style");
        LogUtil.d(TAG, "onCreate::style is: " + style);
        if ("clean".equals(style)) {
            showCleanDialog();
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    private void showCleanDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.clean_confirm)
                .setMessage(R.string.dialog_clean_message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    HistoricalRecordsUtils.getInstance().ClearHistoricalRecord();
                    AppManager.getAppManager().finishActivity(this);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    SPCommonUtils.getInstance().putSetting_CleaningTime(0L);
                    AppManager.getAppManager().finishActivity(this);
                })
                .show();
    }
}
