/*
 * Drives the screen where the user enters a six-digit code sent by email to confirm binding an
 * email address. The address comes from the emailStr extra. A resend tap asks TcpRequestHelper for
 * a new code, and a finished code is sent for binding, each behind a loading dialog. MsgService
 * replies are handled on the UI thread and filtered by TAG. A successful bind saves the address,
 * sets result 109 and closes the screen when the success dialog finishes, while errors and the
 * dialog timeout only show toasts.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.dialog.SuccessDialog;

public class GetEmailAuthCodeActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut{
    /**
     * TAG is both the MsgService listener key and the substring that reply tags must contain.
     */
    public static String TAG = GetEmailAuthCodeActivity.class.getSimpleName();

    @BindView(R.id.tv_title_mark)
    TextView tvTitleMark;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.pass_verified)
    PasswordView passVerified;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * The code here has six digits, against four on the phone screen. The value feeds the view and
     * both hint texts.
     */
    private static final int VERIFICATION_LEN = 6;

    private String reSend;
    //定义Handler对象
    private static Handler mDelayHandler = null;

    private String emailStr;

    private SuccessDialog successDialog;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getemail_authcode);

        initView();

        initListener();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume makes this screen the active receiver again each time it returns
        // to the front.
        MsgService.setDataListener(this,TAG);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
    }

    private void initView(){

        mDelayHandler = new Handler();
        passVerified.startTimer();
        passVerified.setVerifiedCodeLen(VERIFICATION_LEN);
        passVerified.setPassType(5);

        passVerified.setMarkTxt(String.format(getString(R.string.verification_code_limit_1), String.valueOf(VERIFICATION_LEN)));

        tvTitleMark.setText(String.format(getString(R.string.verification_code_limit), String.valueOf(VERIFICATION_LEN)));

    }

    private void initListener(){

        ivBack.setOnClickListener((View view1) -> AppManager.getAppManager().simpleFinishActivity(mActivity));

        passVerified.setOnSendCodeListener(onSendCodeListener);
        passVerified.setOnVerificationCodeListener(onVerificationCodeListener);
    }

    private void initData(){

        emailStr = getIntent().getStringExtra("emailStr");
        // Without an address, the content text keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(emailStr)){
            tvContent.setText(String.format(getString(R.string.verification_code_email), emailStr));
        }


        // reSend mirrors emailStr and is trimmed only when the request is built.
        reSend = emailStr;
    }

    private PasswordView.OnSendCodeListener onSendCodeListener = new PasswordView.OnSendCodeListener() {
        @Override
        public void onSendCode() {
            LogUtil.d(TAG, "click resend");
            // The timeout listener is set again so a stalled request shows its toast on this
            // screen.
            DialogUtils.getInstence().setDialogTimeOutListener(GetEmailAuthCodeActivity.this);
            DialogUtils.getInstence().showDialog(mActivity,null);
            mDelayHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The request is posted to the handler from initView, so it is sent after the
                    // dialog has been asked to show.
                    TcpRequestHelper.getInstance().requestEmailCode(reSend.trim(),true);

                }
            });

        }
    };

    private PasswordView.OnVerificationCodeListener onVerificationCodeListener = new PasswordView.OnVerificationCodeListener() {
        @Override
        public void onVerificationCode(String vcode) {
            DialogUtils.getInstence().showDialog(GetEmailAuthCodeActivity.this,null);
            // Unlike the phone screen, no request id is passed, only the typed code and the
            // address.
            TcpRequestHelper.getInstance().bindOrUnbindEmail(vcode,emailStr);
        }
    };

    /**
     * 发送验证码已发送，请注意查收
     */
    public void sendEmailSuccess(String message){
        toastShow(message);
    }

    public void sendEmailError(String message){
        toastShow(message);
        AppManager.getAppManager().simpleStartActivity(this,new Intent(this, BindEmailActivity.class));
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    /**
     * 验证码验证成功
     */
    public void sendCodeSuccess(String message){
        // The address is stored in both the user and the common preferences. Result 109 then lets
        // the caller recognise an email bind.
        SPUserUtils.getInstance().putEmail(emailStr);
        SPCommonUtils.getInstance().putAccountEmail(emailStr);
        setResult(109,new Intent());

        successDialog = new SuccessDialog(mActivity);
        successDialog.show();
        // The screen closes only once the success dialog reports that it has finished.
        successDialog.setOnFinishListener(() -> AppManager.getAppManager().simpleFinishActivity(mActivity));
    }

    public void sendCodeError(String message){
        toastShow(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown runs in this order: stop receiving replies, close the loading dialog and its
        // timeout hook, then close the success dialog and stop the view timer.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (successDialog != null){
            successDialog.dismiss();
            successDialog = null;
        }
        if (passVerified!= null){
            passVerified.stopTimer();
        }
    }

    @Override
    public void ResNoData(String type, boolean success, Object tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the TAG check, so a reply meant for another
                // screen still clears it.
                DialogUtils.getInstence().dismiss();
                if (tag.toString().contains(TAG)){
                // Code a7778b2f leads to the bind-success path and a7778b2d to the code-sent
                // toast; other types are ignored.
                switch (type) {
                    case "a7778b2f":{

                        sendCodeSuccess(getResources().getString(R.string.Binded));

                        break;
                    }
                    case "a7778b2d":{

                        sendEmailSuccess(getResources().getString(R.string.verification_code_1));
                        break;
                    }
                }}
            }
        });

    }

    @Override
    public void ResWithData(String tag, Object obj, Object msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Data replies carry nothing this screen uses, so they only clear the loading
                // dialog.
                DialogUtils.getInstence().dismiss();
            }
        });
    }

    @Override
    public void Error(int error, String msg, Object tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every error is logged and toasted whatever its code or tag, and the screen stays
                // open so the user can try again.
                LogUtil.d(TAG,"request error: "+msg);
                DialogUtils.getInstence().dismiss();
                ToastShow(msg);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // This also dismisses the dialog, which the phone screen's timeout handler does not do.
        ToastShow(getResources().getString(R.string.no_network));
        DialogUtils.getInstence().dismiss();
    }
}
