/*
 * Signs a user in either with an ID and password or by asking the server for a verification code
 * sent to a phone number or email address, over a TCP connection driven by ServiceHandler and
 * TcpRequestHelper. All three modes share one screen. currentState, preState, leftState and
 * rightState rotate which mode is shown and which labels the two switch buttons carry, and
 * defaultState records the mode that Submit acts on. If the connection is down when Submit is
 * pressed, the request is parked in a pending flag and a reconnect starts, retried every 6 s, and
 * the parked request is sent later from the MsgService callbacks once keys exist. Server results
 * arrive through ResNoData, ResWithData and Error and lead to the verification-code screen, the
 * main chat screen, or a toast or dialog.
 */
package com.fenleren.batmessage.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.blankj.utilcode.util.NetworkUtils;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.responsebean.CountryRep;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.statusbar.StatusBarHelper;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.ThreadPoolUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.CountryBean;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.dialog.ChoiceCountryDialog;
import com.fenleren.batmessage.view.dialog.ErrorLoginDialog;
import com.fenleren.batmessage.view.dialog.GeneralDialog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Gets server results as a MsgService.ResDataListener registered under TAG in onResume, and the
 * loading dialog's timeout through DialogUtils.IDialogTimeOut.
 */
public class LoginActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "LoginActivity";
    @BindView(R.id.BatIdEt)
    PasswordView BatIdEt;
    @BindView(R.id.PasswordEt)
    PasswordView PasswordEt;
    @BindView(R.id.SubmitBt)
    ImageView SubmitBt;
    @BindView(com.fenleren.data.R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.content)
    LinearLayout mContent;
    @BindView(R.id.tv_phone_login)
    TextView tv_phone_login;
    @BindView(R.id.tv_email_login)
    TextView tv_email_login;
    @BindView(R.id.phoneEt)
    PasswordView phoneEt;
    @BindView(R.id.tv_login_hint)
    TextView tvLoginHint;
    @BindView(R.id.password_login_ll)
    LinearLayout password_login_ll;
    @BindView(R.id.tv_title_mark)
    TextView tvTitleMark;
    private ErrorLoginDialog errorLoginDialog;
    private ChoiceCountryDialog choiceCountryDialog;
    private GeneralDialog mGeneralDialog;
    /**
     * Country list filled once by getCountryList from the country_code_list array; the same list
     * feeds both the options picker and each ChoiceCountryDialog.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();
    /**
     * Mode values; they are also the values read from the "login_state" intent extra, whose
     * default of 2 is PASSWORD_LOGIN.
     */
    public static final int EMAI_LOGIN = 0;
    public static final int PHONE_LOGIN = 1;
    public static final int PASSWORD_LOGIN = 2;
    /**
     * Set by updateTop: true in phone mode, false in email mode; it picks an SMS-code or an
     * email-code request in the non-password paths.
     */
    private boolean isPhone = true;
    /**
     * The mode Submit acts on; only updateTop changes it, so it always matches the form on screen.
     */
    private int defaultState = 2;
    private OptionsPickerView pvCustomOptions;
    /**
     * One third of the screen height in pixels; a layout height change larger than this is treated
     * as the soft keyboard opening or closing.
     */
    private int keyHeight = 0;
    /**
     * currentState is the shown mode, and preState equals it after every switch; leftState and
     * rightState are the modes the left and right buttons switch to. Each tap swaps a button's
     * mode with the current one.
     */
    private int currentState = 2;
    private int preState = 2;
    private int leftState = 1;
    private int rightState = 0;

    /**
     * Pending-request flags set when Submit finds the TCP connection down; requestLogin sends the
     * matching request and clears the flag.
     */
    private boolean needRequestVerificationCdoe;
    private boolean needRequestLogin;

    /**
     * Reconnect retry posted 6 s after a reconnect starts. While connect_timeout_time is 0 to 4 it
     * restarts the service with that count as the second argument and reposts itself, so it makes
     * at most five attempts. After that it resets the stored connect IP index to 0 and stops
     * reposting. The counter grows on every run.
     */
    class ConnectRunnable implements Runnable {
        @Override
        public void run() {
            if (softconnectRunnable != null && softconnectRunnable.get() != null) {
                if (connect_timeout_time <= 4) {
                    ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time);
                    // Removes any queued copy before reposting, so only one retry is ever waiting
                    // on the shared handler.
                    Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                    Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6000);
                } else {
                    LogUtil.d(TAG, "ConnectRunnable::show proxy notify");
                    SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                }
                connect_timeout_time++;
            } else {
                LogUtil.d(TAG, "ConnectRunnable::no net work");
            }
        }
    }

    /**
     * Kept in fields so requestLogin can resend the same credentials or account after a reconnect,
     * without reading the inputs again.
     */
    private String batId, account, sha1Pwd;
    /**
     * Retry counter shared by ConnectRunnable and the CONNECT_SERVER_ERROR branch of Error; each
     * Submit that needs a reconnect resets it to 0.
     */
    private int connect_timeout_time;
    /**
     * One runnable instance per activity, so that every postDelayed and removeCallbacks call on
     * the shared handler refers to the same object.
     */
    private SoftReference<ConnectRunnable> softconnectRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView reads the launch intent and sets up the views, the country list and the
        // keyboard handling before the status bar is styled.
        initView();

        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white));
        StatusBarHelper.setLightStatusBar(mActivity, true);

        BatIdEt.inputRequestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy through closeListener(TAG).
        MsgService.setDataListener(this, TAG);
    }

    /**
     * updateTop first shows the form for the current mode, then the left button is labelled with
     * the mode it will switch to; unknown values get the ID-login label.
     */
    private void updateLeft(int preState, int currentStats) {
        updateTop(currentStats);
        if (preState == PASSWORD_LOGIN) {
            tv_phone_login.setText(getString(R.string.bat_login_new));
        } else if (preState == PHONE_LOGIN) {
            tv_phone_login.setText(getString(R.string.phone_login_new));
        } else if (preState == EMAI_LOGIN) {
            tv_phone_login.setText(getString(R.string.email_login_new));
        } else {
            tv_phone_login.setText(getString(R.string.bat_login_new));
        }
    }

    /**
     * Same as updateLeft, but it labels the right button.
     */
    private void updateRight(int preState, int currentStats) {
        updateTop(currentStats);
        if (preState == PASSWORD_LOGIN) {
            tv_email_login.setText(getString(R.string.bat_login_new));
        } else if (preState == PHONE_LOGIN) {
            tv_email_login.setText(getString(R.string.phone_login_new));
        } else if (preState == EMAI_LOGIN) {
            tv_email_login.setText(getString(R.string.email_login_new));
        } else {
            tv_email_login.setText(getString(R.string.bat_login_new));
        }
    }

    /**
     * Every branch clears all input fields, so switching modes drops anything typed. Unknown
     * values fall through to the password form via default. The phone and email branches reuse
     * phoneEt, changing only its type, hint and mark text.
     */
    private void updateTop(int currentStats) {
        switch (currentStats) {
            case PASSWORD_LOGIN:
            default:
                phoneEt.setVisibility(View.GONE);
                phoneEt.clearText();
                tvTitleMark.setText(getString(R.string.bat_login_new));
                tvLoginHint.setVisibility(View.GONE);
                password_login_ll.setVisibility(View.VISIBLE);
                BatIdEt.clearText();
                PasswordEt.clearText();
                defaultState = PASSWORD_LOGIN;
                break;
            case PHONE_LOGIN:
                phoneEt.setVisibility(View.VISIBLE);
                phoneEt.clearText();
                tvTitleMark.setText(getString(R.string.phone_login_new_1));
                tvLoginHint.setVisibility(View.VISIBLE);
                tvLoginHint.setText(getString(R.string.phone_login_hint));
                password_login_ll.setVisibility(View.GONE);
                BatIdEt.clearText();
                PasswordEt.clearText();
                defaultState = PHONE_LOGIN;
                isPhone = true;
                password_login_ll.setVisibility(View.GONE);
                phoneEt.setPassType(3);
                phoneEt.setInputHint(getString(R.string.Phone_number));
                phoneEt.setMarkTxt(getString(R.string.Phone_number));

                break;
            case EMAI_LOGIN:
                phoneEt.setVisibility(View.VISIBLE);
                phoneEt.clearText();
                tvTitleMark.setText(getString(R.string.email_login_new_1));
                tvLoginHint.setVisibility(View.VISIBLE);
                tvLoginHint.setText(getString(R.string.email_login_hint));
                password_login_ll.setVisibility(View.GONE);
                BatIdEt.clearText();
                PasswordEt.clearText();
                defaultState = EMAI_LOGIN;
                isPhone = false;
                password_login_ll.setVisibility(View.GONE);
                phoneEt.setPassType(4);
                phoneEt.setInputHint(getString(R.string.Email_address));
                phoneEt.setMarkTxt(getString(R.string.Email_address));
                break;
        }
    }

    /**
     * The mode comes from the "login_state" extra. The left button starts on PASSWORD_LOGIN when
     * opened in phone mode and on PHONE_LOGIN otherwise, and rightState keeps its initial
     * EMAI_LOGIN.
     */
    private void initView() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastShow("page error!!!");
            LogUtil.d(TAG, "initView::choose login state is null!!!");
            AppManager.getAppManager().simpleFinishActivity(this);
        }
        softconnectRunnable = new SoftReference<>(new ConnectRunnable());

        preState = currentState = intent.getIntExtra("login_state", 2);
        LogUtil.d(TAG, "initView::login_state is : " + currentState);
        leftState = currentState == PHONE_LOGIN ? PASSWORD_LOGIN : PHONE_LOGIN;
        updateLeft(leftState, currentState);
        // For example, a 1920-pixel-high display gives a 640-pixel threshold.
        keyHeight = getResources().getDisplayMetrics().heightPixels / 3;
        initCustomOptionPicker();
        getCountryList();

        mScrollView.setOnTouchListener((v, event) -> true);//监听ScrollView触摸，返回true，拦截触摸事件防止抖动

        // Layout changes with a zero old or new bottom, such as the first layout pass, are ignored
        // by both branches.
        mScrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            /**
             * 判断是否是由软键盘弹起导致的布局变化
             */
            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
                // Distance by which the content plus the submit button would sit below the new
                // visible bottom; the phone and email forms add a 30 dp margin. For example, in
                // password mode, with content bottom 1500, button height 150 and new bottom 1200,
                // the content slides up 450 px over 300 ms.
                int dist = (currentState == PASSWORD_LOGIN) ? (mContent.getBottom() + SubmitBt.getHeight() - bottom) : ((mContent.getBottom() + SubmitBt.getHeight()) + dpToInt() - bottom);
                if (dist > 0) {
                    //键盘弹起时向上移动布局，使输入框显示在键盘之上
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mContent, "translationY", 0.0f, -dist);
                    animator.setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                }
            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
                /**
                 * 判断是否是由软键盘隐藏导致的布局变化
                 */
                if (mContent.getTranslationY() != 0) {
                    // Animates from whatever offset is current back to 0, so it also undoes a
                    // partial slide.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mContent, "translationY", mContent.getTranslationY(), 0);
                    animator.setDuration(300);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                }
            }
        });
        phoneEt.setOnPhoneClickListener(onPhoneClickListener);
    }

    /**
     * Converts 30 dp to pixels, truncated; at a display density of 3 this gives 90.
     */
    private int dpToInt() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
    }

    /**
     * Hides the keyboard and opens a new country dialog over cardItem on each tap, replacing the
     * stored reference. The chosen country's number becomes phoneEt's prefix.
     */
    private PasswordView.OnPhoneClickListener onPhoneClickListener = () -> {
        // coutry code
        Utils.getInstance().closeJp(LoginActivity.this);
        choiceCountryDialog = new ChoiceCountryDialog(mActivity, cardItem);
        choiceCountryDialog.show();

        choiceCountryDialog.setOnChoiceListener(new ChoiceCountryDialog.OnChoiceListener() {
            @Override
            public void onChoice(CountryRep countryRep) {
                phoneEt.setPhoneNumHead(countryRep.getCountryNum());
            }
        });

    };

    /**
     * backBt returns to ChooseLoginActivity and finishes this screen; tv_forget_pass does the same
     * with ForgetPassActivity.
     */
    @OnClick({R.id.backBt, R.id.SubmitBt, R.id.tv_forget_pass, R.id.tv_email_login, R.id.tv_phone_login})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.backBt:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, ChooseLoginActivity.class));
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.SubmitBt:
                LogUtil.d(TAG, "submit in and defaultState is: " + defaultState);
                // No request of any kind is attempted without a network; the loading dialog is not
                // shown in that case.
                if (!NetworkUtils.isConnected()) {
                    LogUtil.d(TAG, "no network!!!!");
                    toastShow(getResources().getString(R.string.no_network));
                    return;
                }
                Utils.getInstance().closeJp(LoginActivity.this);
                if (PASSWORD_LOGIN == defaultState) {
                    batId = BatIdEt.getInputText();
                    LogUtil.d(TAG, "batId is: " + batId);
                    String pass = PasswordEt.getInputText();
                    // The SHA-1 hash is computed before validation and stored, because a deferred
                    // login after a reconnect sends this stored value.
                    sha1Pwd = ShaEncryUtils.shaEncry(pass, "SHA-1");
                    // Checks run in this order: both fields non-empty, then the password rule,
                    // then the ID being an integer; the first failure shows a toast and stops.
                    if (TextUtils.isEmpty(batId) || TextUtils.isEmpty(pass)) {
                        toastShow(getResources().getString(R.string.The_batid_password_cannot_be_empty));
                        return;
                    }
                    if (!UserNameUtils.getInstance().AuthenticationCipher(pass)) {
                        toastShow(getResources().getString(R.string.set_login_pwd_dowm));
                        return;
                    }
                    if (!Utils.getInstance().isInteger(batId)) {
                        toastShow(getResources().getString(R.string.invild_accout));
                        return;
                    }
                    // The loading dialog's timeout calls dialogTimeOut, which shows the no-network
                    // toast.
                    DialogUtils.getInstence().setDialogTimeOutListener(LoginActivity.this);
                    DialogUtils.getInstence().showDialog(LoginActivity.this, "");
                    // When the connection is down, the login is only parked here. The service
                    // restarts with the stored IP index, the retry runnable is armed, and the
                    // ResNoData callbacks later call requestLogin.
                    if (!ServiceHandler.getInstance().tcpServerIsOk(TAG + "_begin login")) {
                        LogUtil.d(TAG, "need reconnect tcp server");
                        needRequestLogin = true;
                        connect_timeout_time = 0;
                        ServiceHandler.getInstance().startNewApiService(TAG + "_begin login", SPCommonUtils.getInstance().getCurrentConnectIPIndex());
                        LogUtil.d(TAG, "startApp::network ok and wait connect");
                        if (softconnectRunnable != null && softconnectRunnable.get() != null)
                            Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6000);
                        return;
                    }
                    LogUtil.d(TAG, "do request login");
                    // Runs on the thread pool after 500 ms. Without both the stored server public
                    // key and the client private key, it asks for a time sync instead of logging
                    // in.
                    ThreadPoolUtil.delayExecute(() -> {
                        byte[] serverKey = SPUserUtils.getInstance().getServerPubKey();
                        byte[] clientKey = SPCommonUtils.getInstance().getClientPriKey();
                        if (serverKey == null || clientKey == null) {
                            LogUtil.d(TAG, "key invaild and need request syny time");
                            TcpRequestHelper.getInstance().syncTime();
                        } else {
                            LogUtil.d(TAG, "key vaild and do login");
                            TcpRequestHelper.getInstance().passwordLogin(batId, sha1Pwd);
                        }

                    }, 500);
                } else {
                    // Phone and email modes only check that the field is non-empty before
                    // TimerMethod sends the code request.
                    account = phoneEt.getInputText();
                    LogUtil.d(TAG, "get phone is: " + account);
                    if (TextUtils.isEmpty(account)) {
                        toastShow(getResources().getString(R.string.Account_cannot_be_empty));
                        return;
                    }
                    TimerMethod(account);
                }
                break;
            case R.id.tv_phone_login:
                // For example, from password mode (current 2, left 1, pre 2), a tap gives current
                // 1, left 2, pre 1: the form shows phone login and the left button reads ID login;
                // another tap swaps them back.
                currentState = leftState;
                leftState = preState;
                preState = currentState;
                updateLeft(leftState, currentState);
                break;
            case R.id.tv_email_login:
                // Same rotation using rightState; from password mode it switches to email and
                // leaves the right button labelled ID login.
                currentState = rightState;
                rightState = preState;
                preState = currentState;
                updateRight(rightState, currentState);
                break;
            case R.id.tv_forget_pass:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, ForgetPassActivity.class));
                AppManager.getAppManager().simpleFinishActivity(mActivity);
                break;
        }
    }

    /**
     * Same connect check as the password path, but it parks needRequestVerificationCdoe. Unlike
     * the password path, it runs directly on the UI thread with no delay.
     */
    private void TimerMethod(String account) {
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        DialogUtils.getInstence().showDialog(this, "");
        if (!ServiceHandler.getInstance().tcpServerIsOk(TAG + "_begin login 2")) {
            LogUtil.d(TAG, "need reconnect tcp server");
            needRequestVerificationCdoe = true;
            connect_timeout_time = 0;
            ServiceHandler.getInstance().startNewApiService(TAG + "_begin login 2", SPCommonUtils.getInstance().getCurrentConnectIPIndex());
            if (softconnectRunnable != null && softconnectRunnable.get() != null)
                Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6000);
            return;
        }
        byte[] serverKey = SPUserUtils.getInstance().getServerPubKey();
        byte[] clientKey = SPCommonUtils.getInstance().getClientPriKey();
        if (serverKey != null && clientKey != null) {
            LogUtil.d(TAG, "TimerMethod::key vaild and do login");
            // Drops the prefix's first character. For example, a head "+44" and account " 123 "
            // produce the SMS target "44_123".
            String countryNum = phoneEt.getPhoneNumHead().substring(1);
            if (isPhone) {
                if (TextUtils.isEmpty(countryNum + "_" + account.trim())) {
                    toastShow(getResources().getString(R.string.request_failed_by_network));
                } else
                    TcpRequestHelper.getInstance().requestSMSCode(countryNum + "_" + account.trim(), false);
            } else {
                TcpRequestHelper.getInstance().requestEmailCode(account.trim(), false);
            }
        } else {
            LogUtil.d(TAG, "TimerMethod::key invaild and need request sync time");
            // Missing keys lead to a time sync rather than a code request.
            TcpRequestHelper.getInstance().syncTime();
        }
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // Picking a row writes that country's number into phoneEt's prefix; tv_finish confirms the
        // choice via returnData and tv_cancel closes without picking.
        pvCustomOptions = new OptionsPickerView.Builder(this, (options1, options2, options3, v) -> {
            phoneEt.setPhoneNumHead(cardItem.get(options1).getCountryNumber());
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                    final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    tvSubmit.setOnClickListener(view -> {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });
                    tvCancel.setOnClickListener(view -> pvCustomOptions.dismiss());
                })
                .isDialog(false)
                .build();
        pvCustomOptions.setPicker(cardItem);//添加数据
    }


    /**
     * Each array entry is split on a literal '*' into number and name, and its position becomes
     * the bean's id. An entry without '*' would throw ArrayIndexOutOfBoundsException.
     */
    private void getCountryList() {
        String[] countryCodes = getResources().getStringArray(R.array.country_code_list);
        int i = 0;
        for (String countryCode : countryCodes) {
            String[] code = countryCode.split("\\*");
            String number = code[0];
            String countryName = code[1];
            cardItem.add(new CountryBean(i, number, countryName));
            i++;
        }
        for (int j = 0; j < cardItem.size(); j++) {
            // Names over 20 characters are cut to 20 plus "...", so a 25-character name becomes 23
            // characters.
            if (cardItem.get(j).getCountryName().length() > 20) {
                String shortName = cardItem.get(j).getCountryName().substring(0, 20) + "...";
                cardItem.get(j).setCountryName(shortName);
            }
        }
    }

    /**
     * Sends whichever request was parked, password login first. The flag is cleared before
     * sending, so a repeated callback does not resend. Any exception is printed and swallowed.
     */
    private void requestLogin() {
        try {
            LogUtil.d(TAG, "do requestLogin needRequestLogin:" + needRequestLogin + " and  needRequestVerificationCdoe is: " + needRequestVerificationCdoe);
            if (needRequestLogin) {
                LogUtil.d(TAG, "do request login by reconnect tcp server");
                needRequestLogin = false;
                TcpRequestHelper.getInstance().passwordLogin(batId, sha1Pwd);
            } else if (needRequestVerificationCdoe) {
                LogUtil.d(TAG, "do request login by reset DC");
                needRequestVerificationCdoe = false;
                // Same target format as TimerMethod, built from the stored account and the current
                // prefix.
                String countryNum = phoneEt.getPhoneNumHead().substring(1);
                if (isPhone) {
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(countryNum + "_" + account.trim())) {
                        toastShow(getResources().getString(R.string.request_failed_by_network));
                        return;
                    }
                    TcpRequestHelper.getInstance().requestSMSCode(countryNum + "_" + account.trim(), false);
                } else {
                    if (TextUtils.isEmpty(account)) {
                        toastShow(getResources().getString(R.string.request_failed_by_network));
                        return;
                    }
                    TcpRequestHelper.getInstance().requestEmailCode(account.trim(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // verify code method
    public void ShortMsgOrEmailSuccess(String reqId, String message) {
        DialogUtils.getInstence().dismiss();
        toastShow(message);
        // 跳转验证码页面
        Intent intent = new Intent(LoginActivity.this, ValidateCodeActivity.class);
        String phoneEtContent = phoneEt.getInputText();
        String phoneTvContent = phoneEt.getPhoneNumHead();
        intent.putExtra("loginState", defaultState);
        intent.putExtra("phoneEtContent", phoneEtContent);
        intent.putExtra("phoneTvContent", phoneTvContent);
        intent.putExtra("reqId", reqId);
        AppManager.getAppManager().simpleStartActivity(this, intent);
    }

    @Override
    public void ResNoData(String state, boolean isOk, Object tag) {
        // Callbacks are moved to the UI thread. Only tags containing TAG are handled, so replies
        // to other screens' requests are logged and ignored.
        runOnUiThread(() -> {
            if (tag.toString().contains(TAG)) {
                switch (state) {
                    case "66678a0f": // dc
                        if (isOk) {
                            // After 500 ms it checks for both keys and a non-zero auth key id. If
                            // any is missing, it requests a DC first, with a tag that still
                            // contains TAG so the reply passes the filter above; otherwise the
                            // parked request is sent.
                            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                                byte[] serverPubKey = SPUserUtils.getInstance().getServerPubKey();
                                byte[] clientPriKey = SPCommonUtils.getInstance().getClientPriKey();
                                if (serverPubKey == null || clientPriKey == null || SPUserUtils.getInstance().getAuthKeyId() == 0) {
                                    LogUtil.d(TAG, "need request dc before do login");
                                    SPCommonUtils.getInstance().putIsDC(false);
                                    TcpRequestHelper.getInstance().requestDC(TAG + "_CRC_SYNC_TIME_ACK");
                                } else {
                                    LogUtil.d(TAG, "do login by reconnect tcp server");
                                    requestLogin();
                                }
                            }, 500);
                        }

                        break;
                    case "56789012":
                        if (isOk) {
                            LogUtil.d(TAG, "do login by reset DC");
                            // Sets the pending flag matching the form on screen, so requestLogin
                            // sends a request even when Submit had not parked one.
                            if (PASSWORD_LOGIN == defaultState) {
                                needRequestLogin = true;
                            } else
                                needRequestVerificationCdoe = true;
                            requestLogin();
                        }
                        break;
                    case "success":
                        // The connection is up, so the queued retry is cancelled before the time
                        // sync starts.
                        if (softconnectRunnable != null && softconnectRunnable.get() != null)
                            Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                        TcpRequestHelper.getInstance().syncTime();
                        break;
                    case "a7778b2d":
                        // Opens the code screen with an empty request id.
                        ShortMsgOrEmailSuccess("", getResources().getString(R.string.verification_code_1));
                        break;
                    case "99123456":
                        if (isOk) {
                            DialogUtils.getInstence().dismiss();
                            // On success it opens the main chat screen with the "from" and
                            // "check_pass_code" extras and finishes this screen.
                            Intent intent = new Intent(this, ChatMainActivity.class);
                            intent.putExtra("from", 1);
                            intent.putExtra("check_pass_code", true);
                            AppManager.getAppManager().simpleStartActivity(this, intent);
                            AppManager.getAppManager().simpleFinishActivity(this);
                        }
                        break;
                    default:
                        break;
                }
            } else
                LogUtil.e(TAG, "impl ResNoData listener error in LoginActivity");
        });
    }

    @Override
    public void ResWithData(String state, Object json, Object tag) {
        runOnUiThread(() -> {
            if (tag.toString().contains(TAG)) { // verify code
                // For this state the payload is cast to SrpBean. A false isAgree opens the code
                // screen with the server's request id; a true one only shows the high-frequency
                // toast.
                if ("a7778b19".equals(state)) {
                    SrpBean srpBean = (SrpBean) json;
                    boolean iHigh = srpBean.isAgree();
                    String reqId = srpBean.getReqId();
                    if (!iHigh) {
                        ShortMsgOrEmailSuccess(reqId, getResources().getString(R.string.verification_code_1));
                    } else {
                        ToastShow(getResources().getString(R.string.highfreqency));
                    }

                }
            }
        });
    }

    @Override
    public void Error(int code, String response, Object tag) {
        LogUtil.d(TAG, "FileError======================" + response);
        // Dismisses the loading dialog on the calling thread before switching to the UI thread,
        // whatever the error code.
        DialogUtils.getInstence().dismiss();
        runOnUiThread(() -> {
            switch (code) {
                case NettyMsgUtils.CONNECT_SERVER_ERROR:
                    LogUtil.d(TAG, "CONNECT_SERVER_ERROR::" + response);
                    // Same retry rule as ConnectRunnable on the same counter, so error callbacks
                    // and timer runs together count toward the five attempts.
                    if (connect_timeout_time <= 4) {
                        ServiceHandler.getInstance().startNewApiService(TAG + "_reconnect", connect_timeout_time);
                        if (softconnectRunnable != null && softconnectRunnable.get() != null) {
                            Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
                            Iapplication.getInstance().getDelyHander().postDelayed(softconnectRunnable.get(), 6000);
                        }
                    } else {
                        LogUtil.d(TAG, "CONNECT_SERVER_ERROR show proxy notify");
                        SPCommonUtils.getInstance().putCurrentConnectIPIndex(0);
                    }
                    connect_timeout_time++;
                    break;
                case 206:
                case 406:
                    // Codes 206 and 406 get a dialog; every other code, 205 included, only gets a
                    // toast with the server text.
                    showErrorDialog(response);
                    break;
                case 205:
                    LogUtil.d(TAG, "Bat ID login error hint==>" + response);
                    ToastShow(response);
                    break;
                default:
                    ToastShow(response);
                    break;
            }
        });
    }

    private void showErrorDialog(String msg) {
        // Each call builds a new dialog; the field keeps only the latest, which onDestroy
        // dismisses.
        runOnUiThread(() -> {
            errorLoginDialog = new ErrorLoginDialog(LoginActivity.this, msg);
            errorLoginDialog.showDialog();
        });
    }

    @Override
    public void dialogTimeOut() {
        ToastShow(getResources().getString(R.string.no_network));
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener and drops the shared dialog's timeout listener, so later
        // callbacks no longer reach this activity.
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();

        if (errorLoginDialog != null) {
            errorLoginDialog.dismissDialog();
            errorLoginDialog = null;
        }
        if (choiceCountryDialog != null) {
            choiceCountryDialog.dismiss();
            choiceCountryDialog = null;
        }
        // Removes any queued retry and clears the reference, so a retry that still runs finds no
        // runnable and stops reposting.
        if (softconnectRunnable != null && softconnectRunnable.get() != null) {
            Iapplication.getInstance().getDelyHander().removeCallbacks(softconnectRunnable.get());
            softconnectRunnable.clear();
            softconnectRunnable = null;
        }
        if (mGeneralDialog != null) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }
    }
}
