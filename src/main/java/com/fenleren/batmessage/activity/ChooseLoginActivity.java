/*
 * Presents the login choices (account, phone, anonymous registration, Google), links the two terms
 * strings to TermAgreementActivity, and opens the proxy screen. The Google path stores the ID
 * token from onActivityResult, then doRequestOne checks the TCP link and stored keys. When the
 * link or keys are missing, it sets needRequestNext and triggers a reconnect, DC request or time
 * sync first. Replies come back through ResNoData under this activity's TAG and continue the chain
 * until doRequest sends thirdLogin. A later reply dismisses the dialog and, on success, opens
 * ChatMainActivity. ConnectRunnable re-posts itself on the shared delay handler to retry the
 * connection until onDestroy or a reply removes it.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.statusbar.StatusBarHelper;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.LoginResultLisenter;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with MsgService under TAG, so only replies whose source contains TAG are acted on in
 * ResNoData; ResWithData, Error, loginSuccess and dialogTimeOut are left empty.
 */
public class ChooseLoginActivity extends MvpActivity implements View.OnClickListener,MsgService.ResDataListener, DialogUtils.IDialogTimeOut,LoginResultLisenter{
    public static final String TAG = "ChooseLoginActivity";
    @BindView(R.id.login_bat_ll)
    LinearLayout bat_login;
    @BindView(R.id.login_phone_ll)
    LinearLayout phone_login;
    @BindView(R.id.anonymous_regist_ll)
    LinearLayout anonymous_regist;
    @BindView(R.id.tv_app_use_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_set_up_proxy)
    TextView tvProxy;
    //软引用持有的tcp重连任务
    private SoftReference<ConnectRunnable> softconnectRunnable ;
    /**
     * This strong field keeps the runnable reachable, so softconnectRunnable.get() does not return
     * null while the activity lives.
     */
    private ConnectRunnable connectRunnable;
    /**
     * Counts ConnectRunnable runs since doRequestOne reset it to 0; it is also passed as the
     * second argument of each reconnect call.
     */
    private int connect_timeout_time;
    /**
     * Set when doRequestOne must first reconnect or sync; ResNoData calls doRequest only while it
     * is true, and doRequest clears it so one Google sign-in sends one login request.
     */
    private boolean needRequestNext = false;
    @BindView(R.id.choose_login_ll)
    LinearLayout choose_login_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_choose_loginctivity);
        // Pairs with MsgService.closeListener(TAG) in onDestroy; it must run before any request is
        // sent so the replies reach ResNoData.
        MsgService.setDataListener(this,TAG);
        initData();
        initView();

        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white));
        StatusBarHelper.setLightStatusBar(mActivity,true);
    }

    private void initData() {
        // The account is destroyed only when the extra is true and the device is connected;
        // offline the extra is ignored without a retry.
        boolean destroy_account = getIntent().getBooleanExtra("destroy_account", false);
        LogUtil.d(TAG,"destroy_account is: " + destroy_account);
        if (destroy_account && NetworkUtils.isConnected()) {
            LogUtil.d(TAG,"do destroy account by destroy code");
            TcpRequestHelper.getInstance().destoryAcount();
        }
    }

    private void initView() {
        // Created once per activity; doRequestOne and ConnectRunnable post the runnable through
        // the soft reference.
        connectRunnable = new ConnectRunnable();
        softconnectRunnable = new SoftReference<ConnectRunnable>(connectRunnable);
        bat_login.setOnClickListener(this);
        tvProxy.setOnClickListener(this);
        bat_login.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        anonymous_regist.setOnClickListener(this);
        findViewById(R.id.login_google_ll).setOnClickListener(this);
        setTextClick();
    }

    /**
     * Precondition: R.string.app_use_protocol must contain both terms strings, because a missing
     * one gives indexOf -1 and setSpan rejects negative bounds. Each range gets a ClickableSpan
     * plus a blue ForegroundColorSpan, and the final setText shows all four spans. The agree_info
     * values are computed here but not used in this method.
     */
    private void setTextClick() {
        String agree_info = getString(R.string.choose_login_button_info);
        String agree_info_end = getString(R.string.choose_login_button_info_end);
        int agree_info_start = agree_info.indexOf(agree_info_end);
        int agree_info_length = agree_info_end.length();

        String app_use_protocol = getString(R.string.app_use_protocol);

        String server_protocol = getString(R.string.Terms_Conditions_1);
        String private_protocol = getString(R.string.Terms_Conditions_2);

        int indexServer = app_use_protocol.indexOf(server_protocol);
        int indexServerEnd = indexServer + server_protocol.length();

        int indexPrivate = app_use_protocol.indexOf(private_protocol);
        int indexPrivateEnd = indexPrivate + private_protocol.length();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(app_use_protocol);
        ForegroundColorSpan span = new ForegroundColorSpan((ContextCompat.getColor(mActivity, R.color.color_2887FA)));
        spannableString.setSpan(clickableSpanServer,indexServer, indexServerEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvProtocol.setText(spannableString);
        spannableString.setSpan(span,indexServer, indexServerEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(clickableSpanPrivate,indexPrivate, indexPrivateEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvProtocol.setText(spannableString);
        spannableString.setSpan(new ForegroundColorSpan((ContextCompat.getColor(mActivity, R.color.color_2887FA))),indexPrivate, indexPrivateEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        //解决点击高亮
        tvProtocol.setHighlightColor(ContextCompat.getColor(mActivity,android.R.color.transparent));
        tvProtocol.setText(spannableString);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens TermAgreementActivity with type 0 for the first terms range; clickableSpanPrivate
     * below sends type 1.
     */
    private ClickableSpan clickableSpanServer = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mActivity, TermAgreementActivity.class);
            intent.putExtra("type",0);
            AppManager.getAppManager().simpleStartActivity(mActivity,intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    private ClickableSpan clickableSpanPrivate = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mActivity, TermAgreementActivity.class);
            intent.putExtra("type",1);
            AppManager.getAppManager().simpleStartActivity(mActivity,intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };
    /**
     * setIsThird is false for the three in-app choices and true for Google, so later code can tell
     * a third-party login from the others.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.anonymous_regist_ll:
                SPCommonUtils.getInstance().setIsThird(false);
                requestRegisterAccount();
                break;
            case R.id.login_bat_ll:
                SPCommonUtils.getInstance().setIsThird(false);
                jumpToLoginPage(2);
                break;
            case R.id.login_phone_ll:
                SPCommonUtils.getInstance().setIsThird(false);
                jumpToLoginPage(1);
                break;
            case R.id.login_google_ll:
                SPCommonUtils.getInstance().setIsThird(true);
                // loginType 1 is what makes doRequest put the Google token into the request;
                // nothing shown here sets it back to 0.
                setLoginType(1);
                // requestIdToken with the web client id makes the sign-in result carry an ID
                // token, which onActivityResult reads.
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id)).build();
                startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), GOOGLE_SIGN_IN);
                break;
            case R.id.tv_set_up_proxy:
                Intent intent = new Intent(mActivity, ProxyActivity.class);
                AppManager.getAppManager().simpleStartActivity(mActivity,intent);
                break;
        }
    }
    private static final int GOOGLE_SIGN_IN = 1;
    private String googleToken;
    private int loginType = 0;
    public int getLoginType(){
        return loginType;
    }
    public void setLoginType(int type){
        loginType = type;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            try {
                // The token goes into a field because doRequest may run later, after a reconnect
                // or sync reply, rather than directly from here.
                googleToken = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken();
                doRequestOne();
            } catch (ApiException e) {
                // canceled or refused: the user stays on the login choice
                LogUtil.d(TAG, "google sign-in ended: " + e.getStatusCode());
            }
        }
    }

    /**
     * The value goes into the "login_state" extra: 2 for the account row, 1 for the phone row.
     */
    private void jumpToLoginPage(int loginType) {
        Intent intent = new Intent();
        intent.putExtra("login_state", loginType);
        intent.setClass(this, LoginActivity.class);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback stops ConnectRunnable from running after the activity is gone;
        // nulling the reference also makes a run already queued log and do nothing.
        if (softconnectRunnable != null && softconnectRunnable.get() != null){
            Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
            softconnectRunnable = null;
        }
        DialogUtils.getInstence().removeDialogTimeOutListener();
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 匿名注册账号(本地生成uuid后进入注册页)
     */
    private void requestRegisterAccount() {
        // The generated id is saved through setServerUUID before RegisterActivity starts, and no
        // request is sent from here.
        String token = UUIDGenerator.getUUID();
        SPUserUtils.getInstance().setServerUUID(token);
        Intent intent = new Intent(this, RegisterActivity.class);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    @Override
    protected void injectIn(AppComponent mApplicationComponent) {

    }

    /**
     * 请求DC或同步时间数据返回
     */
    @Override
    public void ResNoData(String op, boolean isSuccess, Object from) {
        // Replies can arrive off the main thread; dialog and activity calls are switched to the UI
        // thread.
        runOnUiThread(() -> {
            // Request tags built from TAG, such as the one passed to requestDC, still contain TAG,
            // so their replies are handled here too.
            if(from.toString().contains(TAG)){
                switch (op) {
                    case "success":
                        // Cancels the pending reconnect retry before syncTime is sent on the
                        // restored link.
                        Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                        TcpRequestHelper.getInstance().syncTime();
                        break;
                    // Continues to doRequest only when the flow was started by doRequestOne and
                    // has not sent its login yet.
                    case "56789012":
                        if (needRequestNext){
                            LogUtil.d(TAG,"do request regist by reset DC");
                            doRequest();
                        }
                        break;
                    case "98888c1e":
                        // Dismisses the dialog that doRequestOne showed, whether the result
                        // succeeded or failed. On failure it stays on this screen.
                        DialogUtils.getInstence().dismiss();
                        if (isSuccess){
                            // The stored coin string is parsed as a double; any value above zero
                            // sets the has-diamond flag.
                            if (Double.parseDouble(SPUserUtils.getInstance().getCoin())>0){
                                SPCommonUtils.getInstance().setHasDiamond(true);
                            }
                            SPCommonUtils.getInstance().putIsRegisted(true);
                            SPCommonUtils.getInstance().putWhetherToGoOut(false);
                        } else {
                            break;
                        }
                        // Reached only when isSuccess is true; this activity is finished
                        // after the main screen starts.
                        Intent intent = new Intent(this, ChatMainActivity.class);
                        intent.putExtra("from", 1);//登录注册后进入主界面的type
                        intent.putExtra("check_pass_code",true);
                        AppManager.getAppManager().simpleStartActivity(this,intent);
                        AppManager.getAppManager().simpleFinishActivity(this);
                        break;
                    case "66678a0f":
                        if (needRequestNext){
                            byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();
                            byte[] clientPrivateKey = SPCommonUtils.getInstance().getClientPriKey();
                            // Login is sent only when the server public key, the client private
                            // key and a non-zero auth key id are all stored; otherwise a DC
                            // request goes first with the DC flag cleared.
                            if (serverPubKey != null && clientPrivateKey != null && SPUserUtils.getInstance().getAuthKeyId() != 0){
                                LogUtil.d(TAG,"do request regist by reconnect tcp server");
                                doRequest();
                            }else {
                                LogUtil.d(TAG,"need request dc before do regist");
                                SPCommonUtils.getInstance().putIsDC(false);
                                //请求交换会话密钥
                                TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK_needRequestRegist");
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void loginSuccess(int loginType, Object data) {

    }

    @Override
    public void ResWithData(String resprense, Object data, Object requestID) {

    }

    @Override
    public void Error(int type, String info, Object from) {

    }

    /**
     * Shows a waiting dialog and then takes one of three paths. If the link is down, it reconnects
     * with the stored IP index and schedules ConnectRunnable for 6 s later. If the link is up with
     * all keys stored, it sends the login now. If the link is up but keys are missing, it sends a
     * time sync and waits for ResNoData.
     */
    private void doRequestOne(){
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        DialogUtils.getInstence().showDialog(this, null);
        boolean tcpServerIsOk = ServiceHandler.getInstance().tcpServerIsOk(TAG);
        if (!tcpServerIsOk){
            LogUtil.d(TAG,"requestRegistAcount::need reconnect tcp server");
            needRequestNext = true;
            //原始连接数据序号
            int mCurrentConnctIPIndex = SPCommonUtils.getInstance().getCurrentConnectIPIndex();
            ServiceHandler.getInstance().startNewApiService(TAG, mCurrentConnctIPIndex);
            connect_timeout_time = 0;
            Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6000);
        }else {
            byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();
            byte[] clientPrivateKey = SPCommonUtils.getInstance().getClientPriKey();
            if (serverPubKey != null && clientPrivateKey != null && SPUserUtils.getInstance().getAuthKeyId() != 0){
                LogUtil.d(TAG,"requestRegistAcount::do request regist");
                doRequest();
            }else {
                needRequestNext = true;
                LogUtil.d(TAG,"need request sync before do regist");
                //提交同步时间请求
                TcpRequestHelper.getInstance().syncTime();
            }
        }
    }
    private void doRequest(){
        LogUtil.d(TAG,"do request check");
        // Cleared before sending, so a later reply in ResNoData cannot send a second login.
        needRequestNext = false;
        //提交第三方登录请求
        JSONObject jsonObject = new JSONObject();
        // For any loginType other than 1 the body stays "{}".
        if (getLoginType() == 1){
            try {
                jsonObject.put("token",googleToken);
                jsonObject.put("cate",1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TcpRequestHelper.getInstance().thirdLogin(jsonObject.toString());
    }
    @Override
    public void dialogTimeOut() {
    }


    /**
     * Each run before the counter passes 4 reconnects and re-posts itself 6 s later. Trace from 0:
     * runs at counts 0 to 4 reconnect (five attempts), and the run at 5 resets the stored IP index
     * to 0 and stops re-posting. A null soft reference, set in onDestroy, makes a run do nothing
     * but log.
     */
    class ConnectRunnable implements Runnable{

        @Override
        public void run() {
            if (softconnectRunnable != null) {
                if (connect_timeout_time <= 4) {
                    LogUtil.d(TAG, "ConnectRunnable::connect time out");
                    //开始重连服务器
                    ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time);
                    // Removing before posting keeps at most one copy of this runnable queued on
                    // the shared handler.
                    Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                    //另起一个定时器 等待重连
                    Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6000);
                } else {
                    LogUtil.d(TAG, "ConnectRunnable::show proxy notify");
                    SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                }
                connect_timeout_time++;
            }else {
                LogUtil.d(TAG, "ConnectRunnable::no net work");
            }
        }
    }
}
