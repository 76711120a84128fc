/*
 * Runs one code-entry screen that adds, removes or re-verifies the account's phone number or
 * email, chosen by the "from" and "type" intent extras. initView sets the texts and the reSend
 * target, and initData then sends the first code request. Codes entered in PasswordView go to
 * onVerificationCode, which picks the server request by type and from, and resends go through
 * onSendCode. Server replies arrive through the MsgService callbacks, registered under TAG. They
 * update the stored account fields, set the activity result and show a SuccessDialog that finishes
 * the screen.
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
import butterknife.OnClick;

import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChangeEmailActivity;
import com.fenleren.batmessage.activity.ChangePhoneNumActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.dialog.SuccessDialog;

/**
 * Implements MsgService.ResDataListener so the three callbacks below receive server replies; each
 * checks the reply's target against TAG before acting.
 */
public class VerCodePhoneAndEmailActivity extends MvpActivity implements MsgService.ResDataListener  {
    /**
     * Serves as the log tag and as the MsgService registration key; replies whose target string
     * does not contain it are ignored.
     */
    public static final String TAG = "VerCodePhoneAndEmailActivity";
    /**
     * The two accepted values of the "type" extra; any other value leaves the texts unset and
     * sends no request.
     */
    private static final String TYPE_EMAIL = "email";
    private static final String TYPE_PHONE = "phone";
    /**
     * 四位验证码
     */
    private static final int VERIFICATION_LEN_4 = 4;
    /**
     * 六位验证码
     */
    private static final int VERIFICATION_LEN_6 = 6;
    /**
     * Assigned directly by VerCodePhoneAndEmailActivity_ViewBinding, so these fields must stay
     * non-private.
     */
    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.tv_title_mark)
    TextView tvTitleMark;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Code-entry view; its code length, countdown timer and both listeners are set from this
     * class.
     */
    @BindView(R.id.pass_verified)
    PasswordView passVerified;
    /**
     * Step indicator: hidden when unlinking, first-step image when verifying the current value,
     * third-step image when binding a new one.
     */
    @BindView(R.id.iv_step)
    ImageView ivStep;

    /**
     * Accepted values of the "from" extra; they are compared with equals on the intent value,
     * which must therefore be non-null.
     */
    private static final String FROM_UNLINK = "Unlink";         //从解绑页面来
    private static final String FROM_VERIFICATION = "Verification";     //从变更页面来
    private static final String FROM_BIND = "Bind";                     //从验证页面来

    /**
     * Created in initView on the UI thread, so runnables posted by onSendCode run on the main
     * looper after the loading dialog is shown.
     */
    private static Handler mDelayHandler;
    /**
     * Passed to verifyPhone, changePhone and bindOrUnbindPhone; it comes from the "reqid" extra in
     * the phone Bind case and is otherwise set only when an a7778b19 reply arrives.
     */
    private String reqId;       //重新发送验证码后回调的reqId

    private String type = "";
    private String from = "";
    /**
     * For phone Bind, the success handlers split this value at its underscore into area code and
     * number.
     */
    private String info = "";   //(需要重新申请验证码的 邮箱/手机 号码)
    /**
     * Value of the "reqid" extra, read only in the phone Bind branch of initData.
     */
    private String fristReqId = "";
    /**
     * Target of code requests and of email verify and bind. For phone it is mobileHead + "_" +
     * mobile, so head 1 and mobile 5550100 give "1_5550100"; for email it is the stored or passed
     * address.
     */
    private String reSend;      //重新申请验证码的手机或邮箱
    /**
     * Authorization value from an a7778b47 reply; it is also stored through ServerMessageUtils so
     * a later instance opened with from Bind can read it back for changePhone.
     */
    private String valid = "";

    /**
     * Latest success dialog; showSuccess replaces it and dismissDialog clears it on destroy.
     */
    private SuccessDialog successDialog;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_code_phone_and_email);
        // The extras must be read before initView and initData, because both branch on from and
        // type.
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        type = intent.getStringExtra("type");
        info = intent.getStringExtra("info");
        fristReqId = intent.getStringExtra("reqid");
        // initView must run before initData, since it assigns reSend and initData sends the first
        // code request to that target.
        initView();
        initData();
        initListener();
    }

    /**
     * For Unlink and Verification, starts the countdown and at once requests a code for reSend
     * with the bind flag false. For Bind, it only starts the countdown and, for phone, reuses the
     * "reqid" extra as reqId.
     */
    private void initData() {
        if (from.equals(FROM_UNLINK) || from.equals(FROM_VERIFICATION)) {
            passVerified.startTimer();
            if (type.equals(TYPE_EMAIL)) {
                TcpRequestHelper.getInstance().requestEmailCode(reSend.trim(), false);
            } else if (type.equals(TYPE_PHONE)) {
                // Only the phone path checks for an empty target; in that case it shows a
                // network-failure toast and sends nothing.
                if (TextUtils.isEmpty(reSend)){
                    toastShow(getResources().getString(R.string.request_failed_by_network));
                    return;
                }
                TcpRequestHelper.getInstance().requestSMSCode(reSend.trim(), false);
            }
        } else if (from.equals(FROM_BIND)) {
            passVerified.startTimer();
            if (type.equals(TYPE_PHONE)) {
                reqId = fristReqId;
            }
            // Repeats the assignment made in initView for Bind, so reSend holds the passed value
            // for both types.
            reSend = info;
        }
    }

    /**
     * Sets the code length (4 for phone, 6 for email) and the mark text formatted with that
     * length. Then, for each from value, sets the title, hint, step image and reSend target.
     */
    private void initView() {
        mDelayHandler = new Handler();
        if (type.equals(TYPE_PHONE)) {
            passVerified.setVerifiedCodeLen(VERIFICATION_LEN_4);
            passVerified.setPassType(5);
            passVerified.setMarkTxt(String.format(getString(R.string.verification_code_limit_1), VERIFICATION_LEN_4 + ""));
            // The current number parts come from SPUserUtils; they are shown as "+head number" and
            // joined with an underscore for requests.
            String mobileHead = SPUserUtils.getInstance().getMobileHead();
            String mobile = SPUserUtils.getInstance().getMobile();
            if (from.equals(FROM_UNLINK)) {//删除当前手机号
                ivStep.setVisibility(View.GONE);
                tvTitleMark.setText(getString(R.string.unbind_current_phone));
                tvContent.setText(String.format(getString(R.string.unbind_phone_hint), "+" + mobileHead + " " + mobile));
                reSend = mobileHead + "_" + mobile;
            } else if (from.equals(FROM_VERIFICATION)) {//变更验证身份,验证当前手机
                ivStep.setVisibility(View.VISIBLE);
                ivStep.setImageResource(R.mipmap.one_step);
                tvTitleMark.setText(getString(R.string.verified_old_phone));
                tvContent.setText(String.format(getString(R.string.verified_old_phone_hint), "+" + mobileHead + " " + mobile));
                reSend = mobileHead + "_" + mobile;
            } else if (from.equals(FROM_BIND)) {//添加新手机号
                ivStep.setVisibility(View.VISIBLE);
                ivStep.setImageResource(R.mipmap.three_step);
                tvTitleMark.setText(getString(R.string.verified_new_phone));
                // For Bind, the hint shows info as passed rather than the stored number.
                tvContent.setText(String.format(getString(R.string.verified_new_phone_hint), " +" + info));
                reSend = info;
            }
        } else if (type.equals(TYPE_EMAIL)) {
            passVerified.setVerifiedCodeLen(VERIFICATION_LEN_6);
            passVerified.setPassType(5);
            passVerified.setMarkTxt(String.format(getString(R.string.verification_code_limit_1), VERIFICATION_LEN_6 + ""));
            String email = SPUserUtils.getInstance().getEmail();
            if (from.equals(FROM_UNLINK)) {//删除邮箱
                ivStep.setVisibility(View.GONE);
                tvTitleMark.setText(getString(R.string.unbind_current_email));
                tvContent.setText(String.format(getString(R.string.unbind_email_hint), " " + email));
                reSend = email;
            } else if (from.equals(FROM_VERIFICATION)) {//变更验证身份,验证当前邮箱
                ivStep.setVisibility(View.VISIBLE);
                ivStep.setImageResource(R.mipmap.one_step);
                tvTitleMark.setText(getString(R.string.verified_old_email));
                tvContent.setText(String.format(getString(R.string.verified_old_email_hint), " " + email));
                reSend = email;
            } else if (from.equals(FROM_BIND)) {//添加新邮箱
                ivStep.setVisibility(View.VISIBLE);
                ivStep.setImageResource(R.mipmap.three_step);
                tvTitleMark.setText(getString(R.string.verified_new_email));
                tvContent.setText(String.format(getString(R.string.verified_new_email_hint), " " + info));
                reSend = info;
            }
        }
    }

    private void initListener() {
        passVerified.setOnVerificationCodeListener(onVerificationCodeListener);
        passVerified.setOnSendCodeListener(onSendCodeListener);
    }

    /**
     * Bound to the back button by the view binding; it finishes the screen through AppManager.
     */
    @OnClick(R.id.back_btn)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers every time the screen returns to the front; onDestroy removes the registration
        // by the same TAG.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the view binding's unbind sets this field to null.
        if (passVerified != null) passVerified.stopTimer();

        // Dismisses both the success dialog and the shared loading dialog so neither outlives the
        // activity.
        dismissDialog();

        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
    }

    /**
     * 验证码回调
     */
    private PasswordView.OnVerificationCodeListener onVerificationCodeListener = new PasswordView.OnVerificationCodeListener() {
        @Override
        public void onVerificationCode(String verification) {
            if (type.equals(TYPE_PHONE)) {
                if (from.equals(FROM_VERIFICATION)){                //变更验证中验证手机
                    TcpRequestHelper.getInstance().verifyPhone(reqId,verification);
                } else if (from.equals(FROM_BIND)) {                //变更验证中绑定新手机
                    // Reads back the value saved through ServerMessageUtils.setAuthCode in the
                    // a7778b47 handler.
                    valid = ServerMessageUtils.getAuthCode();
                    TcpRequestHelper.getInstance().changePhone(reqId,verification,reSend,valid);
                } else if (from.equals(FROM_UNLINK)) {              //解绑手机
                    LogUtil.d(TAG,"我正在解绑");
                    TcpRequestHelper.getInstance().bindOrUnbindPhone(reqId,verification,"");
                }
            } else if (type.equals(TYPE_EMAIL)) {
                if (from.equals(FROM_VERIFICATION)){                //变更验证中验证邮箱
                    TcpRequestHelper.getInstance().verifyEmail(reSend,verification);
                } else if (from.equals(FROM_BIND)) {                //变更验证中绑定新邮箱
                    TcpRequestHelper.getInstance().bindOrUnbindEmail(verification,reSend);
                } else if (from.equals(FROM_UNLINK)) {              //解绑邮箱
                    TcpRequestHelper.getInstance().bindOrUnbindEmail(verification,"");
                }
            }
        }
    };

    /**
     * 重新发送验证码
     */
    private PasswordView.OnSendCodeListener onSendCodeListener = new PasswordView.OnSendCodeListener() {
        @Override
        public void onSendCode() {
            LogUtil.d(TAG,"click resend");
            DialogUtils.getInstence().showDialog(mActivity, "");
            mDelayHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only Bind requests with the flag true; Unlink and Verification keep it
                        // false, matching the flag initData uses for them.
                        boolean mIsBind = false;
                        if (from.equals(FROM_UNLINK)) {
                            mIsBind = false;
                        } else if (from.equals(FROM_BIND)) {
                            mIsBind = true;
                        } else if (from.equals(FROM_VERIFICATION)) {
                            mIsBind = false;
                        }
                        if (type.equals(TYPE_EMAIL)) {
                            TcpRequestHelper.getInstance().requestEmailCode(reSend.trim(),mIsBind);
                        } else if (type.equals(TYPE_PHONE)) {
                            if (TextUtils.isEmpty(reSend)){
                                toastShow(getResources().getString(R.string.request_failed_by_network));
                                return;
                            }
                            TcpRequestHelper.getInstance().requestSMSCode(reSend.trim(),mIsBind);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void ResNoData(String resCode, boolean dashBoard, Object target) {
        runOnUiThread(() -> {
            if (target.toString().contains(TAG)) {
                switch (resCode) {
                    case "a7778b2b":      //手机绑定/解绑成功
                        // Unlink clears the stored mobile, area code and account phone number and
                        // returns RESULT_OK; Bind stores the new number instead.
                        if (from.equals(FROM_UNLINK)) {                     //手机解绑成功
                            setResult(RESULT_OK);
                            SPUserUtils.getInstance().putMobile("");
                            SPUserUtils.getInstance().putMobileHead("");
                            SPCommonUtils.getInstance().putAccountPhoneNumber("");
                            showSuccess(getString(R.string.unbind_success));
                            successDialog.setOnFinishListener(onFinishListener);
                        } else if (from.equals(FROM_BIND)) {                //提交新手机绑定成功,
                            String mobileInfo = info;
                            // info must contain an underscore: "1_5550100" gives index 1, area "1"
                            // and number "5550100". Without an underscore, indexOf returns -1 and
                            // substring(0, -1) throws.
                            int underscoreIndex = mobileInfo.indexOf("_");
                            String mobileArea = mobileInfo.substring(0, underscoreIndex);
                            String mobileNum = mobileInfo.substring(underscoreIndex + 1);
                            SPUserUtils.getInstance().putMobile(mobileNum);
                            SPUserUtils.getInstance().putMobileHead(mobileArea);
                            SPCommonUtils.getInstance().putAccountPhoneNumber(mobileInfo);
                            Intent intent = new Intent();
                            intent.putExtra("phoneNumber", mobileInfo);
                            intent.putExtra("header", mobileArea);
                            // Returns result code 0 with the full value and the area code as
                            // extras.
                            setResult(0, intent);
                            showSuccess(getString(R.string.bind_success));
                            successDialog.setOnFinishListener(onFinishListener);
                        }
                        break;
                    case "a7778b1d": {                                  //更换手机成功
                        // Does the same storing and sets the same result as the phone Bind branch,
                        // whatever the value of from.
                        LogUtil.d(TAG,"我是更换手机");
                        String mobileInfo = info;
                        int underscoreIndex = mobileInfo.indexOf("_");
                        String mobileArea = mobileInfo.substring(0, underscoreIndex);
                        String mobileNum = mobileInfo.substring(underscoreIndex + 1);
                        SPUserUtils.getInstance().putMobile(mobileNum);
                        SPUserUtils.getInstance().putMobileHead(mobileArea);
                        SPCommonUtils.getInstance().putAccountPhoneNumber(mobileInfo);
                        Intent intent = new Intent();
                        intent.putExtra("phoneNumber", mobileInfo);
                        intent.putExtra("header", mobileArea);
                        setResult(0, intent);
                        showSuccess(getString(R.string.bind_success));
                        successDialog.setOnFinishListener(onFinishListener);
                        break;
                    }
                    case "a7778b2f":                        //邮箱修改成功回调
                        // Unlink clears both stored email values; Bind stores info as the new
                        // address and returns result code 1 with it.
                        if (from.equals(FROM_UNLINK)) {                     //解绑邮箱成功
                            setResult(RESULT_OK);
                            SPUserUtils.getInstance().putEmail("");
                            SPCommonUtils.getInstance().putAccountEmail("");
                            showSuccess(getString(R.string.unbind_success));
                            successDialog.setOnFinishListener(onFinishListener);
                        } else if (from.equals(FROM_BIND)) {                //绑定邮箱成功
                            String email = info;
                            SPUserUtils.getInstance().putEmail(email);
                            SPCommonUtils.getInstance().putAccountEmail(email);
                            Intent intent = new Intent();
                            intent.putExtra("email", email);
                            setResult(1, intent);
                            showSuccess(getString(R.string.bind_success));
                            successDialog.setOnFinishListener(onFinishListener);
                        }
                        break;
                    case "a7778b2d":                    //发送验证码成功回调
                        // This reply shows a success dialog without a finish listener, so the
                        // screen stays open for code entry.
                        DialogUtils.getInstence().dismiss();
                        showSuccess(getString(R.string.verification_code_1));
                        break;
                }
            }
        });
    }

    @Override
    public void ResWithData(String resCode, Object bean, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target.toString().contains(TAG)) {
                    switch (resCode) {
                        case "a7778b19":            //发送验证码成功，获取到重新发的reqId
                            DialogUtils.getInstence().dismiss();
                            SrpBean data = (SrpBean) bean;
                            // Replaces reqId, so the next phone submission uses the id of the
                            // latest sent code. isAgree false shows the code-sent text and true
                            // shows the high-frequency text.
                            reqId = data.getReqId();
                            if (!data.isAgree()){
                                ToastShow(getResources().getString(R.string.verification_code_1));
                            } else {
                                ToastShow(getResources().getString(R.string.highfreqency));
                            }
                            break;
                        case "a7778b45":                               //获取到修改邮箱验证码的发送结果
                            // Only Verification acts on this reply, starting ChangeEmailActivity
                            // and finishing this screen.
                            if (from.equals(FROM_VERIFICATION)) {          //从修改邮箱页面传来
                                ((Boolean) bean).booleanValue();
                                Intent toChange = new Intent(VerCodePhoneAndEmailActivity.this, ChangeEmailActivity.class);
                                AppManager.getAppManager().simpleStartActivity(VerCodePhoneAndEmailActivity.this, toChange);
                                AppManager.getAppManager().simpleFinishActivity(VerCodePhoneAndEmailActivity.this);
                            }
                            break;
                        case "a7778b47":                               //获取到修改手机验证码的发送结果
                            if (from.equals(FROM_VERIFICATION)) {   //从修改手机页面传来
                                // Saves the payload in both valid and ServerMessageUtils before
                                // leaving, because this instance finishes and its field is lost.
                                valid = (String) bean;
                                ServerMessageUtils.setAuthCode(valid);
                                Intent toChange = new Intent(VerCodePhoneAndEmailActivity.this, ChangePhoneNumActivity.class);
                                AppManager.getAppManager().simpleStartActivity(VerCodePhoneAndEmailActivity.this, toChange);
                                AppManager.getAppManager().simpleFinishActivity(VerCodePhoneAndEmailActivity.this);
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int code, String error, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target.toString().contains(TAG)) {
                    DialogUtils.getInstence().dismiss();
                    switch (code) {
                        case 426:               //通用错误提示
                        case 425:               //通用错误提示
                            ToastShow(error);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 提示页面
     *
     * @param msg
     */
    private void showSuccess(String msg) {
        // Builds a new dialog on each call and overwrites successDialog, so callers attach the
        // finish listener to the new instance after this returns.
        successDialog = new SuccessDialog(mActivity);
        successDialog.setContent(msg);
        successDialog.show();
    }


    /**
     * Finishes the activity when the success dialog reports it is done; it is attached only in the
     * bind, unbind and change branches.
     */
    private SuccessDialog.OnFinishListener onFinishListener =()->{
        AppManager.getAppManager().simpleFinishActivity(this);
    };

    /**
     * 关闭提示页面
     */
    private void dismissDialog() {
        // Nulls the reference after dismissing, so a second call does nothing.
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
    }
}
