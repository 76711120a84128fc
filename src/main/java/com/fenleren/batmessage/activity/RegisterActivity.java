/*
 * Runs a two-step registration screen: the first step takes a nickname, and the second takes a
 * password and its confirmation, checks them, and stores the SHA-1 hash. After that, doRequestOne
 * makes sure the TCP link and keys are ready, then asks the server whether a verification code is
 * needed. Replies come back through ResNoData, which keeps only tags containing TAG and maps
 * command strings to state codes. The needRequestRegist flag remembers that the check request is
 * still owed while reconnect, sync or DC steps finish. ConnectRunnable on the application's delay
 * handler retries the connection every 6 seconds and then offers a proxy dialog; onDestroy cancels
 * it, closes the listener and dismisses the dialog.
 */
package com.fenleren.batmessage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.bean.nio.ServerMessageUtils;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.statusbar.StatusBarHelper;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.dialog.GeneralDialog;

import java.lang.ref.SoftReference;

/**
 * Receives server replies through MsgService.ResDataListener and the loading dialog's timeout
 * through DialogUtils.IDialogTimeOut.
 */
public class RegisterActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "RegisterActivity";
    /**
     * These are the two values of currentState; onClick compares them with equals to decide which
     * step the continue button runs.
     */
    private static final String INPUT_USERNAME = "input_username";
    private static final String INPUT_PASSWORD = "input_password";
    @BindView(R.id.create_edt)
    PasswordView createEdt;
    @BindView(R.id.create_passcode)
    PasswordView createPasscode;
    @BindView(R.id.continue_btn)
    ImageView continueBtn;
    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.loginTv)
    TextView loginTv;
    /**
     * This id comes from the com.fenleren.data R class, not this module's R.
     */
    @BindView(com.fenleren.data.R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.content)
    LinearLayout mContent;
    @BindView(R.id.tv_register_hint)
    TextView tvRegisterHint;
    @BindView(R.id.show_pwd_ll)
    LinearLayout showPwdLL;
    @BindView(R.id.confirm_passcode)
    PasswordView confirmPasscode;
    @BindView(R.id.tv_title_mark)
    TextView tvTitleMark;
    /**
     * Filled from the intent extra "code" with -1 when absent; in this class it is only logged.
     */
    private int mLoginStatus;
    private GeneralDialog mGeneralDialog;
    /**
     * Holds the single ConnectRunnable made in initView; every post and removeCallbacks goes
     * through get(), and onDestroy sets it to null so a run already queued returns early.
     */
    private SoftReference<ConnectRunnable> softconnectRunnable;
    /**
     * Retry counter passed to startNewApiService; it is reset to 0 by doRequestOne and by the
     * dialog's cancel button.
     */
    private int connect_timeout_time;

    /**
     * True while the verification-code check must wait for reconnect, sync or DC to finish;
     * doRequest clears it, and cases 2 and 4 in ResNoData act only while it is set.
     */
    private boolean needRequestRegist = false;

    private String nickname;
    private String password;
    private String confirmPassword;

    /**
     * Starts at INPUT_USERNAME and moves to INPUT_PASSWORD once a valid nickname is entered; no
     * code here moves it back.
     */
    private String currentState;

    private int screenHeight = 0;
    /**
     * A layout change larger than this is treated as the soft keyboard opening or closing; for
     * example, a 1920 px screen gives a 640 px threshold.
     */
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Registered under TAG so that closeListener(TAG) in onDestroy removes the same entry.
        MsgService.setDataListener(this, TAG);
        initView();
        //获取登录状态
        handleLoginAction();
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white));
        StatusBarHelper.setLightStatusBar(this, true);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        currentState = INPUT_USERNAME;
        // Created before any click so doRequestOne can post it right away.
        softconnectRunnable = new SoftReference<>(new ConnectRunnable());

        //获取屏幕高度
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        //阀值设置为屏幕高度的 1/3
        keyHeight = screenHeight / 3;

        // The nickname field's editor action moves focus to the password field, and it consumes
        // the action when there is no key event or the key is Enter.
        createEdt.getEt().setOnEditorActionListener((v, actionId, event) -> {
            createPasscode.inputRequestFocus();
            //true 点击键盘上的完成不关闭键盘 false 则点击完成关闭键盘
            return event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        });

        // Consuming every touch stops the user from scrolling; the content moves only through the
        // translation animations below.
        mScrollView.setOnTouchListener((v, event) -> {
            //消费触摸事件，禁止滑动
            return true;
        });

        // 处理软键盘弹起/回收时候整体的上移动画效果
        mScrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // bottom != 0 && oldBottom != 0 判断软键盘从隐藏到弹起的效果
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                //键盘往上滑的距离
                int dist = mContent.getBottom() - bottom;
                LogUtil.d(TAG, "up------>" + dist);
                // layout的scroll动画效果
                if (dist > 0) {
                    ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mContent, "translationY", 0.0F, -dist);
                    mAnimator.setDuration(300);
                    mAnimator.setInterpolator(new LinearInterpolator());
                    mAnimator.start();
                }
            } else if (oldBottom != 0 && bottom != 0) {
                //键盘往下滑的距离，处理一次性收起时的键盘
                int downDist = bottom - oldBottom;
                if (downDist > keyHeight) {
                    LogUtil.d(TAG, "down------>" + downDist);
                    int dist = mContent.getBottom() - oldBottom;
                    if (dist > 0) {
                        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(mContent, "translationY", mContent.getTranslationY(), 0.0F);
                        mAnimator.setDuration(300);
                        mAnimator.setInterpolator(new LinearInterpolator());
                        mAnimator.start();
                    }
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        configisSoftShowing();
    }

    private void handleLoginAction() {
        // Stored for later use; the sender's meaning of the value is not used in this class.
        mLoginStatus = this.getIntent().getIntExtra("code", -1);
        LogUtil.d(TAG, "login status is: " + mLoginStatus);
    }

    /**
     * create_edt and loginTv are bound here too, but only back_btn and continue_btn have cases;
     * the other ids fall to default and do nothing.
     */
    @OnClick({R.id.create_edt, R.id.loginTv, R.id.continue_btn, R.id.back_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                // Opens ChooseLoginActivity first and then finishes this screen.
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, ChooseLoginActivity.class));
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.continue_btn:
                // setLoginPwd validates both fields and replaces them with SHA-1 hashes, so the
                // value passed to ServerMessageUtils is the hash.
                if (currentState.equals(INPUT_PASSWORD)) {
                    //注册设置密码
                    password = createPasscode.getInputText();
                    confirmPassword = confirmPasscode.getInputText();
                    if (setLoginPwd()) {
                        ServerMessageUtils.setPassword(password);
                        doRequestOne();
                    }
                } else if (currentState.equals(INPUT_USERNAME)) {
                    nickname = createEdt.getInputText();
                    // An empty or all-whitespace nickname gives a prompt toast, and one starting
                    // with a space is rejected. Trailing spaces are trimmed, so "bob  " becomes
                    // "bob" and " bob" is refused.
                    if (!TextUtils.isEmpty(nickname.trim())) {
                        if (nickname.startsWith(" ")) {
                            toastShow(getResources().getString(R.string.nickname_invaild));
                            return;
                        }
                        nickname = nickname.trim();
                        if (TextUtils.isEmpty(nickname)) {
                            return;
                        }
                        // Switches to the password step by hiding the nickname field, showing the
                        // password block and changing the hint and title; the next continue click
                        // takes the password branch.
                        currentState = INPUT_PASSWORD;
                        ServerMessageUtils.setUserName(nickname);

                        createEdt.setVisibility(View.GONE);
                        showPwdLL.setVisibility(View.VISIBLE);
                        tvRegisterHint.setText(getString(R.string.register_account_hint));
                        tvTitleMark.setText(getString(R.string.set_pass_1));
                    } else {
                        toastShow(getResources().getString(R.string.set_your_nickname_here));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测软键盘是否处于显示状态
     */
    private void configisSoftShowing() {

        try {
            getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        MsgService.closeListener(TAG);
        // The timeout listener is removed so the singleton dialog helper no longer calls back into
        // this finished activity.
        DialogUtils.getInstence().removeDialogTimeOutListener();

        // Cancels any pending retry, and nulling the reference makes a run already in progress
        // stop at its null check.
        if (softconnectRunnable != null && softconnectRunnable.get() != null) {
            Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
            softconnectRunnable = null;
        }
        if (mGeneralDialog != null) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }
    }

    /**
     * Tracing from count 0: runs at counts 0 to 4 each reconnect and re-post themselves 6 seconds
     * later, giving five retries. The run at count 5 shows the proxy dialog, the counter becomes
     * 6, and nothing is posted again.
     */
    class ConnectRunnable implements Runnable {

        @Override
        public void run() {
            // Returns once onDestroy has cleared the reference, so retries stop after the screen
            // is gone.
            if (softconnectRunnable == null) {
                LogUtil.d(TAG, "ConnectRunnable::no net work");
                return;
            }
            // 最多重连5次，每次间隔6秒
            if (connect_timeout_time <= 4) {
                LogUtil.d(TAG, "ConnectRunnable::connect time out");
                ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time);
                // Removing before posting keeps at most one copy of the runnable queued.
                Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6 * 1000);
            } else {
                LogUtil.d(TAG, "ConnectRunnable::show proxy notify");
                //连接失败后 当前使用连接序号改为0
                SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                // showProxyNotify builds and shows a dialog, so it is sent to the UI thread.
                runOnUiThread(this::showProxyNotify);
            }
            connect_timeout_time++;
        }

        private void showProxyNotify() {
            // With no network at all, only a toast is shown and no proxy dialog.
            if (!NetworkUtils.isConnected()) {
                ToastShow(getResources().getString(R.string.no_network));
                return;
            }
            try {
                // Stops a second dialog from being stacked over one that is already showing.
                if (mGeneralDialog != null && mGeneralDialog.isShow()) {
                    return;
                }
                mGeneralDialog = new GeneralDialog(RegisterActivity.this, false);
                mGeneralDialog.setTitle(getResources().getString(R.string.is_use_proxy));
                mGeneralDialog.setContent(getResources().getString(R.string.use_proxy_hint));
                mGeneralDialog.setOkTxt(getResources().getString(R.string.using_proxy));
                mGeneralDialog.setCancelTxt(getResources().getString(R.string.Cancel));
                mGeneralDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancel restarts the whole retry cycle from count 0.
                        connect_timeout_time = 0;
                        ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time);
                        Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                        Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6 * 1000);
                    }

                    @Override
                    public void onEnsure() {
                        // Confirm opens ProxyActivity with from_welcome set to true, and this
                        // activity stays open behind it.
                        Intent intent = new Intent(RegisterActivity.this, ProxyActivity.class);
                        intent.putExtra("from_welcome", true);
                        AppManager.getAppManager().simpleStartActivity(RegisterActivity.this, intent);
                    }
                });
                mGeneralDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置登录密码
     */
    private boolean setLoginPwd() {
        // Both fields must be non-empty before the cipher rule is checked.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            LogUtil.d(TAG, "password is empty");
            toastShow(getResources().getString(R.string.The_batid_password_cannot_be_empty));
            return false;
        }
        if (!UserNameUtils.getInstance().AuthenticationCipher(password)
                || !UserNameUtils.getInstance().AuthenticationCipher(confirmPassword)) {
            LogUtil.d(TAG, "password not vaild");
            toastShow(getResources().getString(R.string.set_login_pwd_dowm));
            return false;
        }
        LogUtil.d(TAG, "password is vaild");
        // Both values are hashed before they are compared, so equal inputs give equal hashes;
        // afterwards the fields hold only the hashes.
        password = ShaEncryUtils.shaEncry(password, "SHA-1");
        confirmPassword = ShaEncryUtils.shaEncry(confirmPassword, "SHA-1");
        if (!password.equals(confirmPassword)) {
            LogUtil.d(TAG, "two password not equals");
            toastShow(getResources().getString(R.string.Two_cipher_inconsistencies));
            return false;
        }
        return true;
    }

    /**
     * 第一步：请求服务器是否正常
     */
    private void doRequestOne() {
        // Shows the loading dialog with this activity as the timeout listener; dialogTimeOut
        // dismisses it if no reply comes.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        DialogUtils.getInstence().showDialog(this, null);
        // With no working TCP link, the flag is set, the connection restarts using the stored IP
        // index, and the retry cycle begins. The success reply in ResNoData cancels the retries
        // and moves on to time sync.
        if (!ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
            LogUtil.d(TAG, "requestRegistAcount::" + "need reconnect tcp server");
            needRequestRegist = true;
            int connect_ip_index = SPCommonUtils.getInstance().getCurrentConnectIPIndex();
            ServiceHandler.getInstance().startNewApiService(TAG, connect_ip_index);
            connect_timeout_time = 0;
            Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6 * 1000);
        } else {
            byte[] serverPublicKey = SPUserUtils.getInstance().getServerPubKey();
            byte[] clientPrivateKey = SPCommonUtils.getInstance().getClientPriKey();
            long authKeyId = SPUserUtils.getInstance().getAuthKeyId();
            // A missing server public key, a missing client private key or an authKeyId of 0 means
            // a time sync must happen before the check request.
            if (serverPublicKey == null || clientPrivateKey == null || authKeyId == 0) {
                needRequestRegist = true;
                LogUtil.d(TAG, "need request sync before do regist");
                TcpRequestHelper.getInstance().syncTime();
            } else {
                LogUtil.d(TAG, "requestRegistAcount::" + "do request regist");
                doRequest();
            }
        }
    }

    /**
     * 第二步：请求是否需要验证码
     */
    private void doRequest() {
        LogUtil.d(TAG, "do request check");
        // Cleared before sending so later case 2 or 4 replies do not send the check a second time.
        needRequestRegist = false;
        TcpRequestHelper.getInstance().getIsNeedVerifieCode();
    }

    @Override
    public void dialogTimeOut() {
        // The timeout may arrive off the UI thread, so dismissing and the toast are posted to it.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            toastShow(getResources().getString(R.string.request_failed_by_network));
        });
    }

    @Override
    public void ResNoData(String cmd, boolean isSuc, Object tag) {
        runOnUiThread(() -> {
            // Contains, rather than equals, also accepts the derived tags TAG + "_reconnect" and
            // the requestDC tag. A command with no matching case leaves stateCode at -1, and
            // nothing happens.
            if (tag.toString().contains(TAG)) {
                int stateCode = -1;
                switch (cmd) {
                    case "67890122":
                        stateCode = 0;
                        break;
                    case "success":
                        stateCode = 1;
                        break;
                    case "56789012":
                        stateCode = 2;
                        break;
                    case "77901234":
                        stateCode = 3;
                        break;
                    case "66678a0f":
                        stateCode = 4;
                        break;
                }
                switch (stateCode) {
                    case 0: //CRC_IP_CHECK_ACK
                        LogUtil.d(TAG, "CRC_IP_CHECK_ACK" + "::" + "flag:" + isSuc);
                        // On success, the user moves to ImageVerificationActivity. On failure, the
                        // stored password is saved as the login password and sent to initPassword,
                        // and a later reply continues the flow.
                        if (isSuc) {
                            DialogUtils.getInstence().dismiss();
                            AppManager.getAppManager().simpleStartActivity(this, new Intent(this, ImageVerificationActivity.class));
                            AppManager.getAppManager().simpleFinishActivity(this);
                        } else {
                            String password = ServerMessageUtils.getPassword();
                            SPCommonUtils.getInstance().putLoginPassword(password);
                            TcpRequestHelper.getInstance().initPassword(password, "", "");
                        }

                        break;

                    case 1: //success
                        // The connection is working again, so the retry runnable is cancelled
                        // before time sync starts.
                        Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                        TcpRequestHelper.getInstance().syncTime();
                        break;

                    case 2:
                        // Runs only when a check request is still owed.
                        if (needRequestRegist) {
                            LogUtil.d(TAG, "do request regist by reset DC");
                            doRequest();
                        }
                        break;
                    case 3:
                        // Dismisses the loading dialog and finishes registration through
                        // toShowBatActivty.
                        DialogUtils.getInstence().dismiss();
                        toShowBatActivty();
                        break;
                    case 4:
                        if (needRequestRegist) {
                            byte[] serverPublicKey = SPUserUtils.getInstance().getServerPubKey();
                            byte[] clientPrivateKey = SPCommonUtils.getInstance().getClientPriKey();
                            long authKeyId = SPUserUtils.getInstance().getAuthKeyId();
                            // With all keys present, the check request goes out now. Otherwise the
                            // DC flag is cleared and a DC request is sent under a tag containing
                            // TAG, so its reply passes the filter above.
                            if (serverPublicKey != null && clientPrivateKey != null && authKeyId != 0) {
                                LogUtil.d(TAG, "do request regist by reconnect tcp server");
                                doRequest();
                            } else {
                                LogUtil.d(TAG, "need request dc before do regist");
                                SPCommonUtils.getInstance().putIsDC(false);
                                TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK_needRequestRegist");
                            }
                        }
                        break;
                }
            }
        });
    }

    private void toShowBatActivty() {
        // Marks the account as registered before opening ShowBatIdActivity and finishing this
        // screen through the NotSetFlag variants.
        SPCommonUtils.getInstance().putIsRegisted(true);
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        AppManager.getAppManager().simpleStartActivityNotSetFlag(this, new Intent(this, ShowBatIdActivity.class));
        AppManager.getAppManager().simpleFinishActivityNotSetFlag(this);
    }

    @Override
    public void ResWithData(String cmd, Object data, Object tag) {

    }

    @Override
    public void Error(int code, String detail, Object tag) {
        // The dialog is dismissed on the UI thread, and the server's detail text is shown as a
        // toast.
        runOnUiThread(() -> DialogUtils.getInstence().dismiss());
        ToastShow(detail);
    }
}
