package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;

/**
 * Shown by MsgService when the server signed this device out because the account was signed in
 * elsewhere (the connections are already closed). OK (the only way out) closes every screen and
 * opens the login chooser.
 */
public class DialogAcountActivity extends MvpActivity {
    private static final String TAG = "DialogAcountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate::account signed out by the server");
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_account_offline_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> toLogin())
                .show();
    }

    private void toLogin() {
        Intent intent = new Intent(this, ChooseLoginActivity.class);
        intent.putExtra("destroy_account", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppManager.getAppManager().finishAllActivity();
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The user must sign in again.
    }
}
