/*
 * Sends one report per accepted tap. The click handler checks the reason text, the network and the
 * model id, disables the button, and hands the report to TcpRequestHelper. The reply arrives later
 * through the MsgService listener, which is registered under TAG in onCreate and removed in
 * onDestroy. A reply whose from mentions TAG, with or without data, closes the screen via
 * reported. Any Error, whatever its origin, re-enables the button and shows its text.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;

import java.util.ArrayList;

/**
 * Reports a host (model) of a paid call, whose room id comes as the "modelId" extra: the user
 * writes the reason and it goes to the server (TcpRequestHelper.reportUser). The screen closes
 * with a toast when the server acknowledges the report; an error is shown and the user may send
 * again.
 */
public class ReportUserActivity extends MvpActivity implements MsgService.ResDataListener {
    private static final String TAG = "ReportUserActivity";

    private String modelId;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_user);
        modelId = getIntent().getStringExtra("modelId");
        LogUtil.d(TAG, "onCreate::modelId is: " + modelId);
        // TAG is both the name replies are matched against and the key that closeListener removes
        // in onDestroy.
        MsgService.setDataListener(this, TAG);
        CustomTitleBar titleBar = findViewById(R.id.report_user_title);
        titleBar.setTitle(getString(R.string.report_user_title));
        titleBar.setOnTitleBarListener(location -> {
            if (location == CustomTitleBar.TitleBar.LEFT_IMG || location == CustomTitleBar.TitleBar.LEFT_TXT) {
                AppManager.getAppManager().finishActivity(this);
            }
        });
        EditText reason = findViewById(R.id.report_user_reason);
        submit = findViewById(R.id.report_user_submit);
        submit.setOnClickListener(v -> {
            String text = reason.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                toastShow(getString(R.string.report_user_empty));
                return;
            }
            if (!NetworkUtils.isConnected()) {
                toastShow(getString(R.string.no_network));
                return;
            }
            // A missing id only logs: the button stays enabled and the user sees no message.
            if (TextUtils.isEmpty(modelId)) {
                LogUtil.e(TAG, "submit::no model id");
                return;
            }
            // Stays disabled until a reply arrives, so a second tap cannot send twice; reported
            // closes the screen, and Error enables the button again.
            submit.setEnabled(false);
            TcpRequestHelper.getInstance().reportUser(modelId, new ArrayList<>(), text);
        });
    }

    @Override
    protected void onDestroy() {
        MsgService.closeListener(TAG);
        super.onDestroy();
    }

    @Override
    public void ResWithData(String op, Object info, Object from) {
        // Only replies whose from contains TAG count. Callbacks can arrive off the main thread,
        // hence runOnUiThread.
        if (from != null && from.toString().contains(TAG)) {
            runOnUiThread(this::reported);
        }
    }

    @Override
    public void ResNoData(String op, boolean info, Object from) {
        if (from != null && from.toString().contains(TAG)) {
            runOnUiThread(this::reported);
        }
    }

    @Override
    public void Error(int type, String info, Object from) {
        // Unlike the success callbacks, errors are not filtered by from, so an error from any
        // request re-enables submit and shows its text.
        runOnUiThread(() -> {
            LogUtil.d(TAG, "Error::" + info);
            if (submit != null) {
                submit.setEnabled(true);
            }
            if (!TextUtils.isEmpty(info)) {
                toastShow(info);
            }
        });
    }

    private void reported() {
        toastShow(getString(R.string.Report_success));
        AppManager.getAppManager().simpleFinishActivity(this);
    }
}
