/*
 * Drives the screen where the user types a four-digit code sent by SMS to confirm binding a phone
 * number. The number, its prefix and a request id arrive as intent extras. The PasswordView
 * reports either a resend tap or a finished code, and each one starts a TcpRequestHelper call
 * behind a loading dialog. Replies come back through MsgService callbacks, which move to the UI
 * thread and act only when the reply's tag contains this class's TAG. A successful bind saves the
 * number, sets result 108, notifies the static GetPhoneValue listener and closes the screen once
 * the success dialog finishes.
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

import com.fenleren.batlibrary.bean.nio.SrpBean;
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

public class GetAuthenticaActivity extends MvpActivity implements MsgService.ResDataListener , DialogUtils.IDialogTimeOut{
    /**
     * TAG serves as the key this screen registers under with MsgService and as the substring a
     * reply's tag must contain to be handled here.
     */
    public static String TAG = GetAuthenticaActivity.class.getSimpleName();

    @BindView(R.id.pass_verified)
    PasswordView passVerified;
    @BindView(R.id.tv_title_mark)
    TextView tvTitleMark;
    /**
     * The code length is passed to the PasswordView and formatted into both hint texts, so one
     * change updates all three.
     */
    private static final int VERIFICATION_LEN = 4;

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_back)
    ImageView ivBack;


    private int recLen = 60;
    private String phoneNum = null;
    private String number = null;
    private String header = null;
    private String reSend;
    /**
     * The request id starts as the "reqid" extra and is overwritten by each SrpBean reply, so a
     * bind after a resend sends the newest id.
     */
    String reqId;
    private SuccessDialog successDialog;

    //定义Handler对象
    private static Handler mDelayHandler = null;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getauthencode);



        initView();

        initListener();

        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume makes this screen the receiver again each time it returns to the
        // front, and onDestroy removes it by the same TAG.
        MsgService.setDataListener(this,TAG);
        DialogUtils.getInstence().setDialogTimeOutListener(this);
    }

    private PasswordView.OnSendCodeListener onSendCodeListener = new PasswordView.OnSendCodeListener() {
        @Override
        public void onSendCode() {
            LogUtil.d(TAG, "click resend");

            // The timeout listener is set again before the dialog shows, so a timeout on this
            // request shows the no-network toast here.
            DialogUtils.getInstence().setDialogTimeOutListener(GetAuthenticaActivity.this);
            DialogUtils.getInstence().showDialog(GetAuthenticaActivity.this,null);
            // The request is posted to the handler built in initView, so it runs after the dialog
            // has been asked to show. An empty reSend, which happens when there was no phoneNum
            // extra, gets a network-failure toast instead of a request.
            mDelayHandler.post(() -> {
                if (TextUtils.isEmpty(reSend)){
                    toastShow(getResources().getString(R.string.request_failed_by_network));
                }else {
                    TcpRequestHelper.getInstance().requestSMSCode(reSend.trim(), true);
                }
            });
        }
    };

    private PasswordView.OnVerificationCodeListener onVerificationCodeListener = new PasswordView.OnVerificationCodeListener() {
        @Override
        public void onVerificationCode(String vcode) {
        // The dialog stays up until a reply or an Error callback dismisses it.
        DialogUtils.getInstence().showDialog(GetAuthenticaActivity.this,null);
            // This sends the request id, the typed code and the full phoneNum extra, not the
            // separate number and header.
            TcpRequestHelper.getInstance().bindOrUnbindPhone(reqId,vcode,phoneNum);
        }
    };

    private void initView() {

        // The handler must exist before the first resend tap, so it is created here, before
        // initListener attaches the listeners.
        mDelayHandler = new Handler();
        // The view's timer starts as soon as the screen opens, and onDestroy stops it.
        passVerified.startTimer();
        passVerified.setVerifiedCodeLen(VERIFICATION_LEN);
        passVerified.setPassType(5);
        // With VERIFICATION_LEN 4, the format argument is the string "4".
        tvTitleMark.setText(String.format(getString(R.string.verification_code_limit), String.valueOf(VERIFICATION_LEN)));
        passVerified.setMarkTxt(String.format(getString(R.string.verification_code_limit_1), String.valueOf(VERIFICATION_LEN)));
    }

    private void initListener() {
        ivBack.setOnClickListener((View view1) -> {
            AppManager.getAppManager().simpleFinishActivity(mActivity);
        });
        passVerified.setOnSendCodeListener(onSendCodeListener);
        passVerified.setOnVerificationCodeListener(onVerificationCodeListener);
    }

    private void initData() {
        Intent intent = getIntent();
        // phoneNum is what the server receives and what is saved as the account number. number and
        // header are stored separately and shown joined, so header "+1" and number "5550100"
        // display as "+15550100".
        phoneNum = intent.getStringExtra("phoneNum");
        number = intent.getStringExtra("number");
        header = intent.getStringExtra("header1");
        reqId = intent.getStringExtra("reqid");

        // Resends reuse the number from the intent through this copy.
        reSend = phoneNum;
        tvContent.setText(String.format(getString(R.string.verification_code_phone), header+number));
    }

    /**
     * 发送验证码已发送，请注意查收
     */
    public void sendPhoneNumSuccess(String message){
        toastShow(message);
    }

    public void sendPhoneNumError(String message){
        toastShow(message);
        AppManager.getAppManager().simpleStartActivity(this,new Intent(this, PhoneNumActivity.class));
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    public void bindPhoneNumSuccess(String message){

        // The bare number and the prefix are saved for the user profile, and the full phoneNum is
        // saved as the account number, before the caller is told.
        SPUserUtils.getInstance().putMobile(number);
        SPUserUtils.getInstance().putMobileHead(header);
        SPCommonUtils.getInstance().putAccountPhoneNumber(phoneNum);
        // Result code 108 lets the launching screen recognise a completed phone bind. The empty
        // intent carries no data.
        setResult(108,new Intent());

        // The static listener receives only the prefix, and only if a caller registered one
        // through setInterFace.
        if (mGetPhoneValue!=null){
            mGetPhoneValue.getvalue(header);
        }

        successDialog = new SuccessDialog(mActivity);
        successDialog.show();

        // The screen closes only when the success dialog reports that it has finished, not right
        // after it is shown.
        successDialog.setOnFinishListener(() -> AppManager.getAppManager().simpleFinishActivity(mActivity));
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


    public interface GetPhoneValue{
        void getvalue(String valuestr);
    }

    /**
     * This field is static, so it outlives any single instance. Callers pair setInterFace with
     * removeInterFace to clear it.
     */
    private static GetPhoneValue mGetPhoneValue;

    public static void setInterFace(GetPhoneValue listener){
        mGetPhoneValue = listener;
    }

    public static void removeInterFace(){
        mGetPhoneValue = null;
    }

    @Override
    public void ResNoData(String type, boolean success, Object tag) {
        // The work is moved to the UI thread because it touches dialogs, toasts and views.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies whose tag contains TAG are handled. Code a7778b2b dismisses the
                // dialog and runs bindPhoneNumSuccess; any other type leaves the dialog showing.
                if (tag.toString().contains(TAG)){
                switch (type) {
                    case "a7778b2b":{
                        DialogUtils.getInstence().dismiss();
                        bindPhoneNumSuccess(getResources().getString(R.string.Binded));
                        break;}
                }}
            }
        });
    }

    @Override
    public void ResWithData(String op, Object data, Object from) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike ResNoData, this dismisses the dialog for any reply, even one tagged for
                // another screen.
                DialogUtils.getInstence().dismiss();
                if (from.toString().contains(TAG)){

                    switch (op){
                        case "a7778b19":{

                            SrpBean srpBean = (SrpBean)data;
                            // The id is updated before the branch, so it changes even when the
                            // send is refused.
                            reqId = srpBean.getReqId();
                            // When isAgree is false, the sent-code toast shows and the user stays
                            // here. When it is true, the high-frequency message shows and the flow
                            // returns to PhoneNumActivity.
                            if (!srpBean.isAgree()){
                                sendPhoneNumSuccess(getResources().getString(R.string.Send_verification_code_success));
                            }else {
                                sendPhoneNumError(getResources().getString(R.string.highfreqency));
                            }
                        break;}
                    }
                }

            }
        });
    }

    @Override
    public void Error(int error, String msg, Object tag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstence().dismiss();
                if (tag.toString().contains(TAG)){


                // Only error 425 is acted on: its message is toasted and the screen closes. Other
                // codes only dismiss the dialog.
                switch (error){
                    case 425:
                        LogUtil.d(TAG,"request error: "+msg);
                        ToastShow(msg);
                        AppManager.getAppManager().simpleFinishActivity(GetAuthenticaActivity.this);
                        break;

                    default:break;
                }}
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // This only shows a toast; the loading dialog is left to DialogUtils.
        ToastShow(getResources().getString(R.string.no_network));
    }
}
