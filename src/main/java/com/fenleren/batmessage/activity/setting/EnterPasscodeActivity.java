/*
 * Shows a six-digit code entry screen that does one of three jobs: checks an unlock or destroy
 * code, sets a new one, or changes an existing one. The "state" and "code_state" intent extras
 * read in initView choose the job. Each time the input reaches six characters, afterTextChanged
 * calls LandingEnter, ChangeState or modifyEnter. Each of these hashes the text with SHA-1 and
 * compares it with saved hashes or with SRP keys derived on the device. Setting or changing a code
 * sends updatePassword, and the reply, received through the MsgService listener registered in
 * onResume, stores the code and opens PassCodeActivity. A destroy code entered on the landing
 * screen instead starts account destruction, which ResNoData completes by calling exitLogin.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FileUtil;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SrpUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatMainActivity;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.VerifyEditView;

import java.util.Arrays;
import java.util.Date;

/**
 * Implements ResDataListener to receive server replies, and IDialogTimeOut to react when the
 * progress dialog times out.
 */
public class EnterPasscodeActivity extends MvpActivity implements MsgService.ResDataListener,
        DialogUtils.IDialogTimeOut {

    public static final String TAG = "EnterPasscodeActivity";
    /**
     * Values of the "code_state" extra. Every branch tests only for PASS_CODE, so any other value,
     * including the -1 default, takes the destroy-code branches.
     */
    public static final int PASS_CODE = 100;
    public static final int DESTROY_CODE = 200;
    /**
     * Values of the "state" extra. afterTextChanged runs a handler only for these three, so any
     * other state shows the screen but never checks input.
     */
    public static final int LANDING = 1;
    public static final int SET = 2;
    public static final int MODIFY = 3;
    /**
     * Values of the "from_type" extra. They are read only after a correct unlock code on the
     * landing screen, to choose where to go next.
     */
    public static final int FROM_NOTIFY = 1;
    public static final int FROM_WELCOM = 2;
    public static final int FROM_CHATMAIN = 3;
    /**
     * Both are static, so they are shared by every instance of this activity and hold whatever the
     * last initView read.
     */
    public static int state;
    public static int code_state;
    @BindView(R.id.edtTxtVerify)
    VerifyEditView edtTxtVerify;
    @BindView(R.id.TiTv)
    TextView TiTv;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    /**
     * Holds the SHA-1 hash of the first new-code entry until the confirmation entry is compared
     * with it; putCodeAndLaunchPassCodePage later saves this hash.
     */
    private String OnePasscode = "";
    /**
     * Read only by ChangeState: true means the next six characters are the confirmation entry.
     */
    private boolean isTwo = false;
    /**
     * Step of modifyEnter: 0 checks the old code, 1 takes the new code, 2 takes its confirmation.
     */
    private int index = 0; //用于判断修改页面的输入状态
    private String muid;
    //区分是哪里进入的
    private int from;
    //记录第一次点击时的时间
    private long mLastBackTime = 0;
    //判断双击的时间
    private long TIME_DIFF = 2000;

    /**
     * No dependencies are injected into this screen.
     */
    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_passcode);
        // initView reads the intent and sets up the views from the layout set just above;
        // initListener then adds the title bar actions.
        initView();//设置输入密码页面
        initListener();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(new CustomTitleBar.onTitleBarListener() {
            @Override
            public void onIconClickListener(CustomTitleBar.ClickType type) {
                switch (type) {
                    case RIGHT_TEXT:
                    case LEFT_IMG:
                        // Both the right text and the left icon close the screen. On the landing
                        // screen initView hides both, so that screen cannot be left this way.
                        AppManager.getAppManager().simpleFinishActivity(mActivity);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the uid on every resume and makes it the application-wide uid, which exitLogin
        // later writes to a file.
        muid = SPUserUtils.getInstance().getUid() + "";
        Iapplication.getInstance().setmGloabUid(muid);

        // Registers under TAG; ResNoData and ResWithData ignore any reply whose tag does not
        // contain TAG.
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // Each extra defaults to -1 when it is absent.
        state = getIntent().getIntExtra("state", -1); //标示是初始化界面还是修改页面 1为初始化界面 2为设定页面 3为修改页面
        code_state = getIntent().getIntExtra("code_state", -1); //标示激活码还是解锁码 100为解锁码 200为激活码
        from = getIntent().getIntExtra("from_type", -1);
        if (code_state == PASS_CODE) {
            if (state == LANDING) {
                titleBar.showRightTxt(false);
                titleBar.showLeftImg(false);
            } else if (state == MODIFY) {
                titleBar.setTitle(getString(R.string.modify_the_password));
                TiTv.setText(R.string.enter_old_password);
            } else {
                TiTv.setText(R.string.enter_passcode);
                titleBar.setTitle(getString(R.string.Unlock_password));
            }
        } else {
            if (state == LANDING) {
                titleBar.showRightTxt(false);
                titleBar.showLeftImg(false);
            } else if (state == MODIFY) {
                titleBar.setTitle(getString(R.string.modify_the_destroypassword));
                TiTv.setText(R.string.enter_old_destroypassword);
            } else {
                TiTv.setText(R.string.enter_new_destroypassword);
                titleBar.setTitle(getString(R.string.destroycode));
            }
        }
        edtTxtVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each handler clears the field with setText(""), which calls this method again
                // with length 0, so the clear does not start another check.
                if (s.toString().length() >= 6) {
                    if (state == SET) {//设定页面
                        ChangeState();
                    } else if (state == LANDING) {//初始化页面
                        LandingEnter();
                    } else if (state == MODIFY) {//修改页面
                        modifyEnter();
                    }
                }
            }
        });
    }
    /*
    * 检测修改激活码与解锁码页面
    * */
    private void modifyEnter() {
        String code = edtTxtVerify.getText().toString();
        // From here on only the SHA-1 hash is used, for comparison and for sending.
        code = ShaEncryUtils.shaEncry(code, "SHA-1");

        if (index == 0) {
            //返回旧的激活码或者解锁码
            byte[] local_OldpasscodeClientM1;
            byte[] oldClientM1;
            String server_OldpasscodeClientM1;
            if (code_state == PASS_CODE) {
                local_OldpasscodeClientM1 = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_SCREEN_PWD);
                oldClientM1 = SrpUtils.getInstance().createSrpKey(TcpRequestHelper.getInstance().TAG_SCREEN_PWD, code);
                server_OldpasscodeClientM1 = SPUserUtils.getInstance().getSetting_Password();
            } else {
                local_OldpasscodeClientM1 = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_DESTORY_PWD);
                oldClientM1 = SrpUtils.getInstance().createSrpKey(TcpRequestHelper.getInstance().TAG_DESTORY_PWD, code);
                server_OldpasscodeClientM1 = SPUserUtils.getInstance().getSetting_DestroyPassword();
            }
            //本地记录的密码为空时，改用SRP密钥比对
            boolean isPass;
            // When a hashed code is saved in the settings, the two hashes are compared ignoring
            // case. Only when that setting is empty are the stored client M1 bytes compared with
            // the SRP key derived from this hash.
            if (!TextUtils.isEmpty(server_OldpasscodeClientM1)) {
                isPass = code.equalsIgnoreCase(server_OldpasscodeClientM1);
            } else {
                isPass = Arrays.equals(local_OldpasscodeClientM1, oldClientM1);
            }
            // A match moves to step 1 and asks for the new code. A mismatch clears the field and
            // stays at step 0, so the old code must be entered again.
            if (isPass) {
                index = 1;
                edtTxtVerify.setText("");
                if (code_state == PASS_CODE) {
                    TiTv.setText(R.string.enter_new_password);
                } else {
                    TiTv.setText(R.string.enter_new_destroypassword);
                }
            } else {
                edtTxtVerify.setText("");
                if (code_state == PASS_CODE) {
                    toastShow(getResources().getString(R.string.old_password_error));
                } else {
                    toastShow(getResources().getString(R.string.old_destroypassword_error));
                }
            }
        } else if (index == 1) {
            // A new code whose hash equals the other kind's saved hash is refused and index stays
            // 1. This keeps the unlock code and the destroy code distinct.
            if (code_state == PASS_CODE) {
                if (code.equalsIgnoreCase(SPUserUtils.getInstance().getSetting_DestroyPassword())) {
                    ToastShow(getResources().getString(R.string.passcode_cannot_equie_destroycode));
                } else {
                    OnePasscode = code;
                    index = 2;
                    TiTv.setText(getResources().getString(R.string.Confirm_password));
                    isTwo = true;
                }

            } else {
                if (code.equalsIgnoreCase(SPUserUtils.getInstance().getSetting_Password())) {
                    ToastShow(getResources().getString(R.string.destroycode_cannot_equie_passcode));
                } else {

                    OnePasscode = code;
                    index = 2;
                    TiTv.setText(getResources().getString(R.string.Confirm_destroypassword));
                    isTwo = true;
                }
            }
            // The field is cleared whether the new code was accepted or refused.
            edtTxtVerify.setText("");
        } else if (index == 2) {
            // On a match the hash is sent with the tag of this code kind. Nothing is stored on the
            // device until ResWithData gets reply a7778b15 for that tag.
            if (OnePasscode.equals(code)) {
                if (code_state == PASS_CODE) {
                    TcpRequestHelper.getInstance().updatePassword(OnePasscode,
                            TcpRequestHelper.getInstance().TAG_SCREEN_PWD);
                } else {
                    TcpRequestHelper.getInstance().updatePassword(OnePasscode,
                            TcpRequestHelper.getInstance().TAG_DESTORY_PWD);
                }
            } else {
                // On a mismatch the first entry is dropped and the flow goes back to step 1, not
                // to the old-code check.
                toastShow(getResources().getString(R.string.Two_cipher_inconsistencies));
                OnePasscode = "";
                if (code_state == PASS_CODE) {
                    TiTv.setText(getResources().getString(R.string.enter_new_password));
                } else {
                    TiTv.setText(getResources().getString(R.string.enter_new_destroypassword));
                }
                edtTxtVerify.setText("");
                index = 1;
            }
        }

    }
    //初始化页面逻辑
    private void LandingEnter() {
        String code = edtTxtVerify.getText().toString();
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return;
        }
        code = ShaEncryUtils.shaEncry(code, "SHA-1");

        TcpRequestHelper helper = TcpRequestHelper.getInstance();
        //由输入生成激活码、解锁码的SRP密钥
        byte[] destorySrpKey = SrpUtils.getInstance().createSrpKey(helper.TAG_DESTORY_PWD, code);
        byte[] screenSrpKey = SrpUtils.getInstance().createSrpKey(helper.TAG_SCREEN_PWD, code);
        //获取本地存储的密钥，与生成的密钥比对
        byte[] destoryClientM1Key = SPCommonUtils.getInstance().getClientM1(helper.TAG_DESTORY_PWD);
        byte[] screenClientM1Key = SPCommonUtils.getInstance().getClientM1(helper.TAG_SCREEN_PWD);
        boolean isScreenPwd = SPUserUtils.getInstance().getSetting_WhetherPassword();
        boolean isDestoryPwd = SPUserUtils.getInstance().getSetting_WhetherDestroyPassword();
        // The destroy code is checked first, and only if it is enabled in the settings. If an
        // entry matched both codes, destruction would win.
        if (Arrays.equals(destorySrpKey, destoryClientM1Key) && isDestoryPwd) {
            //激活码
            DialogUtils.getInstence().showDialog(EnterPasscodeActivity.this, "");
            LogUtil.d(TAG, "requset clean account and all data!!!");
            // The need-destroy flag is set before any network call. When there is no connection,
            // the service is started, and its "success" reply in ResNoData then calls
            // destoryAcount because this flag is set.
            SPUserKeyUtils.getInstance().setIsNeedDestory(true);
            if (ServiceHandler.getInstance().tcpServerIsOk(TAG)) {
                TcpRequestHelper.getInstance().destoryAcount();
            } else {
                //先连接服务器，连上后再销毁（"success"）
                ServiceHandler.getInstance().startNewApiService(TAG, SPCommonUtils.getInstance().getCurrentConnectIPIndex());
            }
        } else if (Arrays.equals(screenSrpKey, screenClientM1Key) && isScreenPwd) {
            //解锁码

            //隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtTxtVerify.getWindowToken(), 0);

            AppManager.getAppManager().isStartActivity = true;

            LogUtil.d(TAG, "code is right and from is: " + from);
            //密码正确
            Intent intent = new Intent();
            // FROM_NOTIFY opens ChatMainActivity directly, FROM_WELCOM opens it with auto login,
            // and FROM_CHATMAIN returns RESULT_OK to the caller. Any other value, including -1,
            // just closes this screen.
            if (FROM_NOTIFY == from) { //从通知栏进入
                intent.setClass(EnterPasscodeActivity.this, ChatMainActivity.class);
                AppManager.getAppManager().simpleStartActivity(EnterPasscodeActivity.this, intent);
                AppManager.getAppManager().simpleFinishActivity(EnterPasscodeActivity.this);
            } else if (FROM_WELCOM == from) { //从欢迎界面接入
                //进入自动登录流程
                LogUtil.d(TAG, "LandingEnter::passcode vaild and do auto login");
                startChatMainActivty(true);
            } else if (FROM_CHATMAIN == from) { //从主页接入
                LogUtil.d(TAG, "LandingEnter::from chat main check");
                setResult(RESULT_OK);
                AppManager.getAppManager().simpleFinishActivity(EnterPasscodeActivity.this);
            }else {
                AppManager.getAppManager().simpleFinishActivity(EnterPasscodeActivity.this);
            }


        } else {
            // Reached by a wrong code, or by a correct code whose kind is disabled in the
            // settings. The input is cleared and an error is shown.
            edtTxtVerify.setText("");
            toastShow(getResources().getString(R.string.Password_error));
        }

    }
    //设置密码页面逻辑
    private void ChangeState() {
        String code = edtTxtVerify.getText().toString();
        code = ShaEncryUtils.shaEncry(code, "SHA-1");

        // Second phase: the confirmation hash is compared with the first ignoring case. A match
        // sends updatePassword; a mismatch resets to the first phase through ChangeFallbackState.
        if (isTwo) {
            if (OnePasscode.equalsIgnoreCase(code)) {
                if (code_state == PASS_CODE) {
                    TcpRequestHelper.getInstance().updatePassword(OnePasscode,
                            TcpRequestHelper.getInstance().TAG_SCREEN_PWD);
                } else {
                    TcpRequestHelper.getInstance().updatePassword(OnePasscode,
                            TcpRequestHelper.getInstance().TAG_DESTORY_PWD);
                }
            } else {
                ChangeFallbackState(false);
            }
        } else {
            // First phase for an unlock code: it must differ from the destroy code. The saved
            // destroy hash is used if present; otherwise the SRP key derived from this entry under
            // the screen tag is compared with the stored destroy-code M1.
            if (code_state == PASS_CODE) {
                String DestoryCode = SPUserUtils.getInstance().getSetting_DestroyPassword();
                byte[] destoryClientM1Key = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_DESTORY_PWD);
                //判断本地储存的激活码密钥解锁码验证密钥是否相同
                byte[] screenclientM1 = SrpUtils.getInstance().createSrpKey(TcpRequestHelper.getInstance().TAG_SCREEN_PWD, code);
                boolean isEq;
                if (!TextUtils.isEmpty(DestoryCode)) {
                    isEq = code.equalsIgnoreCase(DestoryCode);
                } else {
                    isEq = Arrays.equals(screenclientM1, destoryClientM1Key);
                }
                if (isEq) {
                    ToastShow(getResources().getString(R.string.passcode_cannot_equie_destroycode));
                } else {
                    OnePasscode = code;
                    TiTv.setText(getResources().getString(R.string.Confirm_password));
                    isTwo = true;
                }
            } else {
                String PassCode = SPUserUtils.getInstance().getSetting_Password();
                byte[] screenClientM1 = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_SCREEN_PWD);
                //判断本地储存的激活码密钥解锁码验证密钥是否相同
                byte[] destoryClientM1 = SrpUtils.getInstance().createSrpKey(TcpRequestHelper.getInstance().TAG_DESTORY_PWD, code);
                boolean isEq;
                if (!TextUtils.isEmpty(PassCode)) {
                    isEq = code.equalsIgnoreCase(PassCode);
                } else {
                    isEq = Arrays.equals(destoryClientM1, screenClientM1);
                }
                if (isEq) {
                    ToastShow(getResources().getString(R.string.destroycode_cannot_equie_passcode));
                } else {
                    OnePasscode = code;
                    TiTv.setText(getResources().getString(R.string.Confirm_destroypassword));
                    isTwo = true;
                }
            }
            // In the first phase the field is cleared whether the entry was accepted or refused.
            edtTxtVerify.setText("");
        }
    }

    /**
     * With isBus true the toast joins the set-error and check-internet texts; otherwise it reports
     * two entries that differ. In both cases the first entry is dropped and ChangeState goes back
     * to its first phase.
     */
    private void ChangeFallbackState(boolean isBus) {
        toastShow(isBus ? getResources().getString(R.string.set_error) +
                getResources().getString(R.string.please_check_internet) :
                getResources().getString(R.string.Two_cipher_inconsistencies));
        OnePasscode = "";
        if (code_state == PASS_CODE) {
            TiTv.setText(getResources().getString(R.string.enter_passcode));
        } else {
            TiTv.setText(getResources().getString(R.string.enter_destroypasscode));
        }
        edtTxtVerify.setText("");
        isTwo = false;

    }


    /**
     * Closes all connections and writes the global uid followed by "|1" to the file .b_c_n in the
     * .stilib folder. A write failure is printed and ignored. It then opens ChooseLoginActivity
     * with destroy_account false and finishes every activity.
     */
    public void exitLogin() {
        ServiceHandler.getInstance().closeAll(true);
        Intent intent = new Intent(EnterPasscodeActivity.this, ChooseLoginActivity.class);
        intent.putExtra("destroy_account", false);
        try {
            String path = MyConfig.BAT_DOCUMENTS_DIR + ".stilib/";
            FileUtil.getInstance().writeFile(path, ".b_c_n", Iapplication.getInstance().getmGloabUid() + "|1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppManager.getAppManager().simpleStartActivity(this, intent);
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * @param code_state 激活码或解锁码标示
     * @param state      更新密码种类
     */
    private void putCodeAndLaunchPassCodePage(int code_state, int state) {
        // Runs only after the server confirms an update. It saves the hash in the setting of the
        // matching kind, derives the SRP key for the tag the server returned, and opens
        // PassCodeActivity with need_open true.
        DialogUtils.getInstence().dismiss();
        if (code_state == PASS_CODE) {
            SPUserUtils.getInstance().putSetting_Password(OnePasscode);
        } else {
            SPUserUtils.getInstance().putSetting_DestroyPassword(OnePasscode);
        }
        // Here state is the parameter, the tag taken from the server reply, not the static field.
        SrpUtils.getInstance().createScreenOrDestorySrpKey(state, OnePasscode);
        Intent intent = new Intent(this, PassCodeActivity.class);
        intent.putExtra("code_state", code_state);
        intent.putExtra("need_open", true);
        AppManager.getAppManager().simpleStartActivity(this, intent);
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    /**
     * On the landing screen back never closes the activity. For example, presses at 0 and 1500 ms
     * are 1500 ms apart, less than 2000, so the second opens the home screen. Presses at 0 and
     * 2500 ms only restart the wait and show the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的是BACK键且当前页面为初始化界面的解锁口令界面
        if (keyCode == KeyEvent.KEYCODE_BACK && state == LANDING) {
            long newTime = new Date().getTime();
            if (newTime - mLastBackTime < TIME_DIFF) {
                //多次点击按钮后不销毁应用，切换至手机主页面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                AppManager.getAppManager().simpleStartActivity(this, intent);
                AppManager.getAppManager().isStartActivity = false;
                return true;
            }
            mLastBackTime = newTime;
            toastShow(getResources().getString(R.string.two_exit));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a no-network toast only; the input step and any first entry are kept.
     */
    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut::request time out");
        ToastShow(getResources().getString(R.string.no_network));
    }

    /**
     * Runs on the UI thread. Replies tagged for other listeners are dropped before the dialog is
     * dismissed.
     */
    @Override
    public void ResNoData(final String code, final boolean isHaveNextPage, final Object tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "ResNoData::call back name is: " + tag.toString());
                if (!tag.toString().contains(TAG)) {
                    return;
                }
                //取消进度条
                DialogUtils.getInstence().dismiss();
                switch (code) {
                    // Reply after a new connection: destruction is requested only if LandingEnter
                    // set the need-destroy flag.
                    case "success":
                        if (SPUserKeyUtils.getInstance().isNeedDestory()) {
                            TcpRequestHelper.getInstance().destoryAcount();
                        }
                        break;
                    // Clears the need-destroy flag so it cannot start again, then logs out through
                    // exitLogin. Other codes only dismiss the dialog.
                    case "a6678b06":
                        SPUserKeyUtils.getInstance().setIsNeedDestory(false);
                        exitLogin();
                        break;
                }
            }
        });
    }

    @Override
    public void ResWithData(final String code, final Object data, final Object tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!tag.toString().contains(TAG)) {
                    return;
                }
                //取消进度条
                DialogUtils.getInstence().dismiss();
                switch (code) {
                    case "a7778b15":
                        // The data is the tag of the code kind that was updated; it decides which
                        // success method runs.
                        int state = (int) data;
                        TcpRequestHelper helper = TcpRequestHelper.getInstance();
                        if (helper.TAG_SCREEN_PWD == state) {
                            setPassCodesuccess(state);
                        } else if (helper.TAG_DESTORY_PWD == state) {
                            setDestroyCodesuccess(state);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs for every error sent to this listener, with no tag check. It dismisses the dialog,
     * clears the input and shows the message.
     */
    @Override
    public void Error(final int errorCode, final String message, final Object tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + message);
                DialogUtils.getInstence().dismiss();
                edtTxtVerify.setText("");
                ToastShow(message);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the origin, then removes this screen's reply listener and dialog timeout listener
        // so later replies and timeouts no longer reach it.
        from = -1;

        DialogUtils.getInstence().dismiss();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();

        setResult(601);
    }

    /**
     * 设置激活码
     */
    public void setDestroyCodesuccess(int state) {
        LogUtil.d(TAG, "set destroy code loadData!!!");
        putCodeAndLaunchPassCodePage(code_state, state);
    }


    /**
     * 设置解锁码
     */
    public void setPassCodesuccess(int state) {
        LogUtil.d(TAG, "set pass code loadData!!!");
        putCodeAndLaunchPassCodePage(code_state, state);
    }


    /**
     * Marks the user as registered, clears the go-out flag, and opens ChatMainActivity with from 1
     * and the auto-login choice. The listener is then removed at once so no further replies reach
     * this closing screen.
     */
    private void startChatMainActivty(boolean needAutoLogin) {
        LogUtil.d(TAG, "startChatMainActivty is start!");
        SPCommonUtils.getInstance().putIsRegisted(true);
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        Intent intent = new Intent(this, ChatMainActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("need_auto_login", needAutoLogin);
        AppManager.getAppManager().simpleStartActivityNotSetFlag(this, intent);
        AppManager.getAppManager().simpleFinishActivityNotSetFlag(this);
        MsgService.closeListener(TAG);
        LogUtil.d(TAG, "startChatMainActivty is end!");
    }

}
