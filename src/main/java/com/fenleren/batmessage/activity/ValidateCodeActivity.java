/*
 * Screen where the user types the emailed or texted verification code to log in, or asks for the
 * code again. `initData` reads the login mode, account and request id from the launching Intent.
 * It sizes the code field to six digits for email and four for phone. It registers the screen as
 * the `MsgService` listener under TAG. A completed code goes through `loginByPhoneOrEmail` to
 * `TcpRequestHelper`. A resend goes through the static main-thread handler. Replies come back
 * through `ResNoData`, `ResWithData` and `Error`, which hop to the UI thread. They act only on
 * replies whose target carries TAG. `onDestroy` undoes the listener registrations and stops the
 * resend timer.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.statusbar.StatusBarHelper;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.PasswordView;

public class ValidateCodeActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    private static final int DEFAULT_CODE_LEN_4 = 4;
    private static final int DEFAULT_CODE_LEN_6 = 6;

    public static final String TAG = "ValidateCodeActivity";

    public static final int EMAI_LOGIN = 0;
    public static final int PHONE_LOGIN = 1;

    private String phoneOremail;
    private String phoneHead;
    /**
     * Login mode from the "loginState" extra: EMAI_LOGIN, PHONE_LOGIN, or -1 when the extra is
     * absent. With -1 no code length is set and completing or resending a code does nothing.
     */
    int defaultState;
    /**
     * Starts as the request id passed in by the previous screen. It is replaced by the id in each
     * resend reply, so a phone login always sends the latest one.
     */
    String reqId;
    /**
     * Account string sent when resending: "head_number" for phone, the bare address for email. For
     * example, head "+86" and number "555" give "+86_555".
     */
    private String reSend;

    /**
     * Static, and recreated in every `initData`. It is bound to the main looper because it is
     * created on the UI thread, so posted resend work runs on the main thread.
     */
    private static Handler mDelayHandler;
    private TextView tvTitleMark;
    private TextView tvContent;

    private PasswordView passVerified;
    private boolean isPhone = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);

        initViews();
        initListener();
        initData();
    }

    private void initViews() {
        passVerified = findViewById(R.id.edt_password_input);
        // The layout also holds the recovery screen's code field, which this screen does not use.
        findViewById(R.id.pass_verified).setVisibility(View.GONE);
        tvContent = findViewById(R.id.tv_content);
        tvTitleMark = findViewById(R.id.tv_title_mark);
        // Starts the resend countdown at once, because arriving on this screen means a code has
        // just been sent.
        passVerified.startTimer();
    }

    private void initListener() {
        passVerified.setOnSendCodeListener(onSendCodeListener);
        passVerified.setOnVerificationCodeListener(onVerificationCodeListener);
    }

    private void initData() {
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white));

        // Registers under TAG. The reply callbacks below check the target's string for TAG, so
        // replies meant for other screens are ignored.
        MsgService.setDataListener(ValidateCodeActivity.this, TAG);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        mDelayHandler = new Handler();

        Intent intent = getIntent();
        defaultState = intent.getIntExtra("loginState", -1);
        phoneOremail = intent.getStringExtra("phoneEtContent");
        phoneHead=intent.getStringExtra("phoneTvContent");
        reqId = intent.getStringExtra("reqId");

        // Both branches differ only in the code length, six for email and four for phone, used in
        // the title, the mark, the hint and the input limit. The pass type is 5 in both.
        if (defaultState == EMAI_LOGIN) {
            tvTitleMark.setText(String.format(getString(R.string.verification_code_limit),
                    String.valueOf(DEFAULT_CODE_LEN_6)));
            passVerified.setMarkTxt(String.format(getString(R.string.verification_code_limit_1),
                    String.valueOf(DEFAULT_CODE_LEN_6)));
            passVerified.setInputHint(String.format(getResources().getString(R.string.verification_code_limit),
                    String.valueOf(DEFAULT_CODE_LEN_6)));
            passVerified.setVerifiedCodeLen(DEFAULT_CODE_LEN_6);
            passVerified.setPassType(5);
        } else if (PHONE_LOGIN == defaultState) {
            tvTitleMark.setText(String.format(getString(R.string.verification_code_limit),
                    String.valueOf(DEFAULT_CODE_LEN_4)));
            passVerified.setMarkTxt(String.format(getString(R.string.verification_code_limit_1),
                    String.valueOf(DEFAULT_CODE_LEN_4)));
            passVerified.setInputHint(String.format(getResources().getString(R.string.verification_code_limit),
                    String.valueOf(DEFAULT_CODE_LEN_4)));
            passVerified.setVerifiedCodeLen(DEFAULT_CODE_LEN_4);
            passVerified.setPassType(5);
        }

        // Any state other than PHONE_LOGIN, including -1, falls to the email form of the resend
        // account and content text.
        if (defaultState == PHONE_LOGIN) {
            reSend = phoneHead + "_" + phoneOremail;
            tvContent.setText(String.format(getResources().getString(R.string.verification_code_phone), phoneOremail));
        } else {
            reSend = phoneOremail;
            tvContent.setText(
                    String.format(getResources().getString(R.string.verification_code_email), phoneOremail));
        }
        LogUtil.d(TAG, "reSend code is: " + reSend);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back button, wired by the generated ValidateCodeActivity_ViewBinding; finishes this screen
     * through AppManager.
     */
    @OnClick(R.id.img_back)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
        }
    }

    //输入验证码的回调
    private PasswordView.OnVerificationCodeListener onVerificationCodeListener = new PasswordView.OnVerificationCodeListener() {
        @Override
        public void onVerificationCode(String verificationCode) {
            // Both branches make the same call; only the isPhone flag differs.
            // `loginByPhoneOrEmail` itself chooses the email or phone request from `defaultState`.
            if (defaultState == EMAI_LOGIN) {
                isPhone = false;
                loginByPhoneOrEmail(verificationCode, phoneOremail,phoneHead);
            } else if (PHONE_LOGIN == defaultState) {
                isPhone = true;
                loginByPhoneOrEmail(verificationCode, phoneOremail,phoneHead);
            }

        }
    };
    //重新发送的回调
    private PasswordView.OnSendCodeListener onSendCodeListener = new PasswordView.OnSendCodeListener() {
        @Override
        public void onSendCode() {
            //重发验证码的逻辑
            LogUtil.d(TAG, "click resend");
            // The loading dialog stays up until a reply callback or `Error` dismisses it, or the
            // DialogUtils timeout fires `dialogTimeOut`.
            DialogUtils.getInstence().showDialog(mActivity, "");

            // Posted rather than run inline, so the request starts after the click handler
            // returns. Any exception from the request helper is caught and only printed.
            mDelayHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (defaultState == EMAI_LOGIN) {
                            // The false second argument is passed the same way for email and SMS
                            // resends.
                            TcpRequestHelper.getInstance().requestEmailCode(reSend.trim(), false);
                        } else if (PHONE_LOGIN == defaultState) {
                            if (TextUtils.isEmpty(reSend)) {
                                toastShow(ValidateCodeActivity.this.getResources().getString(R.string.request_failed_by_network));
                                return;
                            }
                            TcpRequestHelper.getInstance().requestSMSCode(reSend.trim(), false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Code校验
     *
     * @param Code       验证码
     * @param phoneOrEmail 手机号或者邮箱号
     */
    private void loginByPhoneOrEmail(String Code, String phoneOrEmail,String zone) {
        // Shown before validation; the empty-account path below dismisses it again before
        // returning.
        DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));

        String phone_pre = "";

        if (TextUtils.isEmpty(phoneOrEmail)) {
            DialogUtils.getInstence().dismiss();
            toastShow(getResources().getString(R.string.Account_cannot_be_empty));
            return;
        }

        // Drops the first character of the zone, so "+86" becomes "86". The phone login account is
        // therefore "86_number", while the resend account keeps the full head.
        phone_pre =zone.substring(1);

        if (defaultState == EMAI_LOGIN) {//邮箱账号适用
            // Email login sends the address with an empty request id. Phone login sends
            // "zone_number" together with the current reqId.
            TcpRequestHelper.getInstance().loginByEmailOrPhone(false, phoneOrEmail, "", Code);
        } else if (PHONE_LOGIN == defaultState) {//手机登录使用
            TcpRequestHelper.getInstance().loginByEmailOrPhone(true, phone_pre + "_" + phoneOrEmail, reqId, Code);
        }
    }



    /**
     * 没有返回细腻
     */
    @Override
    public void ResNoData(String pack, boolean nextPack, Object target) {
        // Service replies may arrive off the main thread, so the UI work is moved onto it here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target.toString().contains(TAG)){
                    switch (pack) {
                        // Resend reply without payload: only shows the "code sent" toast. The
                        // loading dialog is not dismissed on this path.
                        case "a7778b2d":
                            LogUtil.d(TAG, "resend loadData");
                            ToastShow(getResources().getString(R.string.verification_code_1));
                            break;
                        case "99123456":
                            // The login reply only navigates when nextPack is true. It opens
                            // ChatMainActivity with from=1 and check_pass_code=true, then finishes
                            // this screen so Back does not return to it.
                            if (nextPack) {
                                DialogUtils.getInstence().dismiss();
                                Intent intent = new Intent(ValidateCodeActivity.this, ChatMainActivity.class);
                                intent.putExtra("from", 1);
                                intent.putExtra("check_pass_code", true);
                                AppManager.getAppManager().simpleStartActivity(ValidateCodeActivity.this, intent);
                                AppManager.getAppManager().simpleFinishActivity(ValidateCodeActivity.this);
                            }
                            break;
                    }
                }
            }
        });

    }

    /**
     * 成功返回细腻
     */
    @Override
    public void ResWithData(String pack, Object data, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target.toString().contains(TAG)){
                    switch (pack) {
                        // Resend reply carrying an SrpBean. isAgree false shows the "code sent"
                        // toast. isAgree true shows the "requesting too often" toast. In both
                        // cases reqId is taken from the reply first.
                        case "a7778b19":

                            SrpBean srpBean = (SrpBean) data;
                            boolean isAgree = srpBean.isAgree();
                            reqId = srpBean.getReqId();
                            DialogUtils.getInstence().dismiss();
                            LogUtil.d(TAG, "resend loadData");
                            if (!isAgree) {
                                ToastShow(ValidateCodeActivity.this.getResources().getString(R.string.verification_code_1));
                            } else {
                                ToastShow(ValidateCodeActivity.this.getResources().getString(R.string.highfreqency));//验证码请求频繁 稍后再试
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Unlike the other callbacks, errors are not filtered by TAG, so any error delivered to this
     * listener dismisses the dialog and shows the message.
     */
    @Override
    public void Error(int errorCode, final String error, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "reqeust error: " + error);
                DialogUtils.getInstence().dismiss();
                ToastShowLongTime(error);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the TAG listener and the dialog timeout listener, so no reply or timeout
        // reaches this finished screen.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        // Null check covers a destroy that happens before `initViews` assigned the field.
        if (passVerified != null) passVerified.stopTimer();
    }


    /**
     * Called by DialogUtils when a loading dialog stays up too long; reported to the user as no
     * network.
     */
    @Override
    public void dialogTimeOut() {
        ToastShow(this.getResources().getString(R.string.no_network));
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }
}
