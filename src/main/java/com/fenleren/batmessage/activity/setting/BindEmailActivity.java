/*
 * Screen where the user enters an email address to bind. Once the address passes an empty check
 * and a format check, it asks for a code, shows a waiting dialog and, on the matching reply, opens
 * GetEmailAuthCodeActivity with the address and closes itself. Replies arrive through MsgService
 * callbacks registered under TAG, and each callback acts only when the reply's target text
 * contains TAG. onDestroy releases the listener and the dialog's timeout hook.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.PasswordView;

/**
 * 绑定邮箱
 */
public class BindEmailActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    /**
     * Serves as the key for MsgService registration and as the text matched against each
     * callback's target.
     */
    public static final String TAG = "BindEmailActivity";
    @BindView(R.id.create_et)
    PasswordView createEt;
    /**
     * Written on each start click and read later by the reply callback, so the address forwarded
     * is the last one requested.
     */
    private String emailStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);

        initViews();
        initListener();
    }

    private void initListener() {
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    private void initViews() {

    }

    /**
     * Both buttons share this handler, and the switch picks the action by view id.
     */
    @OnClick({R.id.start_btn, R.id.back_view})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                AppManager.getAppManager().simpleFinishActivity(mActivity);
                break;
            case R.id.start_btn:
                emailStr = createEt.getInputText();
                if (TextUtils.isEmpty(emailStr)) {
                    toastShow(getResources().getString(R.string.Email_cannot_be_empty));
                } else {
                    // The format is checked only for non-empty input; each failure shows a
                    // different message and sends nothing.
                    if (Utils.getInstance().isEmail(emailStr)) {
                        TcpRequestHelper.getInstance().requestEmailCode(emailStr, true);
                        // The timeout listener is set before the dialog is shown, so a reply that
                        // never comes ends in dialogTimeOut.
                        DialogUtils.getInstence().setDialogTimeOutListener(this);
                        DialogUtils.getInstence().showDialog(this, "");
                    } else {
                        toastShow(getResources().getString(R.string.is_email));
                    }
                }
                break;
        }
    }

    @Override
    public void ResNoData(String subF, boolean response, Object target) {
        // runOnUiThread runs the block at once on the UI thread or posts it there, because it
        // dismisses the dialog and starts an activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target.toString().contains(TAG)) {
                    switch (subF) {
                        // email code request acknowledged: go on to code entry
                        case "a7778b2d":
                            DialogUtils.getInstence().dismiss();
                            Intent intent = new Intent(BindEmailActivity.this, GetEmailAuthCodeActivity.class);
                            intent.putExtra("emailStr", emailStr);
                            AppManager.getAppManager().simpleStartActivity(BindEmailActivity.this, intent);
                            AppManager.getAppManager().finishActivity(BindEmailActivity.this);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String subF, final Object data, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void Error(int subF, final String errorMsg, Object target) {
        // Here the TAG check runs before posting to the UI thread, and only error code 426 is
        // acted on; other codes are ignored.
        if (target.toString().contains(TAG)) {
            switch (subF) {
                case 426:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "request error: " + errorMsg);
                            DialogUtils.getInstence().dismiss();
                            ToastShow(errorMsg);
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering under the same TAG and removing the timeout listener keep later replies
        // and timeouts from reaching a destroyed screen.
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void dialogTimeOut() {
        ToastShow(getResources().getString(R.string.no_network));
    }
}
