/*
 * Takes an email address from a PasswordView, asks the server through TcpRequestHelper to send a
 * code to it, and shows a loading dialog while waiting. Replies arrive through MsgService,
 * registered under TAG in initView and closed in onDestroy. The no-data reply for case a7778b2d
 * opens VerCodePhoneAndEmailActivity with the address and closes this screen. Error 426 shows its
 * message as a toast.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.VerCodePhoneAndEmailActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.PasswordView;

public class ChangeEmailActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {


    @BindView(R.id.pass_verified)
    PasswordView passVerified;

    /**
     * Last requested address. It is empty until the start button is pressed.
     */
    String email = "";


    /**
     * Key for the MsgService registration, and the text each callback looks for in its from
     * argument.
     */
    public static String TAG = "ChangeEmailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Registers for MsgService events as soon as the screen is created, before any request can be
     * sent.
     */
    private void initView() {
        MsgService.setDataListener(this, TAG);
    }

    @OnClick({R.id.bt_back, R.id.start_btn})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                // Back closes the screen without sending any request.
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.start_btn:
                // Kept in the field so the success branch forwards the address that was requested.
                // The text is trimmed before it is stored and sent.
                email = passVerified.getInputText().trim();
                TcpRequestHelper.getInstance().requestEmailCode(email.trim(), true);
                // Makes this screen the dialog's timeout listener; onDestroy removes it again.
                DialogUtils.getInstence().setDialogTimeOutListener(this);
                DialogUtils.getInstence().showDialog(this, "");
                break;
        }
    }


    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same TAG that initView used.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    /**
     * 没流回调
     */
    @Override
    public void ResNoData(String action, boolean flag, Object from) {
        // Every no-data response dismisses the dialog, even those for other screens. Only those
        // whose from text contains TAG reach the switch. from must not be null.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            if (!from.toString().contains(TAG)) {
                return;
            }
            switch (action) {
                case "a7778b2d":
                    // Passes the requested address to the verification screen as info, with type
                    // email and from Bind, and then closes this screen.
                    Intent intent = new Intent(this, VerCodePhoneAndEmailActivity.class);
                    intent.putExtra("type", "email");
                    intent.putExtra("from", "Bind");
                    intent.putExtra("info", email);
                    AppManager.getAppManager().simpleStartActivity(this, intent);
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
            }
        });
    }

    @Override
    public void ResWithData(String TAG, Object obj1, Object obj2) {
        // Any data response, whatever its op, only dismisses the loading dialog. Inside this
        // method the parameter named TAG hides the field.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
        });

    }

    @Override
    public void Error(int ErrorTAG, String ErrorInfo, Object from) {
        // Only errors whose from mentions TAG and carry code 426 are shown. Other codes leave the
        // loading dialog open. from must not be null.
        if (from.toString().contains(TAG)) {
            switch (ErrorTAG) {
                case 426:
                    runOnUiThread(() -> {
                        DialogUtils.getInstence().dismiss();
                        LogUtil.d(TAG, "request error: " + ErrorInfo);
                        ToastShow(ErrorInfo);
                    });
                    break;
            }
        }
    }

    @Override
    public void dialogTimeOut() {

    }
}
