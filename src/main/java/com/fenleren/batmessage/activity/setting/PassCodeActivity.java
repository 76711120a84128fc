/*
 * Shows one settings screen for either the lock-screen passcode or the destroy passcode, picked by
 * the "code_state" intent extra, and opens EnterPasscodeActivity to change the chosen code.
 * Turning the switch sends a request through TcpRequestHelper, but SPUserUtils is updated only
 * when MsgService reports success through ResNoData, which saves whatever state the switch has at
 * that moment. When Error is reported, the switch is put back to the saved flag. The userCancel
 * and isNetWorkError flags let one programmatic setChecked go through the switch listener without
 * sending a request. Listeners are registered in onResume and removed in onDestroy.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;

/**
 * 锁屏密码 / 销毁密码设置页面
 */
public class PassCodeActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "PassCodeActivity";
    /**
     * These values select the screen mode through code_state and also serve as the action codes
     * given to showAlertDialog.
     */
    public static final int OPEN_DESTROYCODE = 101;
    public static final int CLOSE_PASSCODE = 100;
    //锁屏密码 isOpen
    @BindView(R.id.isOpenPasscodeSw)
    SettingItemTwo isOpenPasscodeSw;
    //修改密码按钮
    @BindView(R.id.addFriend_Btn)
    SettingItemOne addFriend_Btn;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    /**
     * CLOSE_PASSCODE means the lock passcode; any other value, including the -1 used when the
     * extra is missing, means destroy-passcode mode.
     */
    private int code_state;
    /**
     * Tracks whether the destroy code is on; when the switch is turned off, the close request is
     * sent only if this is true.
     */
    private boolean isOpenSuccess;
    private boolean isNetWorkError;
    /**
     * Set just before a programmatic setChecked, so the listener's next call only clears it and
     * sends nothing.
     */
    private boolean userCancel;
    /**
     * Taken from "need_open"; when true, the feature is switched on straight away during creation
     * and success toasts are suppressed.
     */
    private boolean mNeedOpen;
    /**
     * Set when closing the lock passcode also sends a close for the destroy code; cleared when a
     * destroy-code success arrives.
     */
    private boolean isPassCodeClose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result code is set at creation so it is already in place whichever way the screen
        // finishes.
        setResult(112);
        setContentView(R.layout.activity_pass_code);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens here so the screen takes the listeners back each time it returns to
        // the front, such as after EnterPasscodeActivity.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {
        code_state = getIntent().getIntExtra("code_state", -1);
        mNeedOpen = getIntent().getBooleanExtra("need_open", false);
        boolean mIs_open = false;
        //区分是修改密码还是 修改销毁密码
        try {
            if (code_state == CLOSE_PASSCODE) {
                titleBar.setTitle(getResources().getString(R.string.Unlock_password));
                isOpenPasscodeSw.setTitle(getResources().getString(R.string.Enable_Bat_unlock_password));
                addFriend_Btn.setTitle(getResources().getString(R.string.Change_Bat_unlock_password));
                mIs_open = SPUserUtils.getInstance().getSetting_WhetherPassword();
            } else {
                titleBar.setTitle(getResources().getString(R.string.destroycode));
                isOpenPasscodeSw.setTitle(getResources().getString(R.string.Enable_Bat_unlock_destroypassword));
                addFriend_Btn.setTitle(getResources().getString(R.string.Change_Bat_unlock_destroypassword));
                mIs_open = SPUserUtils.getInstance().getSetting_WhetherDestroyPassword();
                // Starts from the saved flag, so switching off a destroy code that is already on
                // does send the close request.
                isOpenSuccess = mIs_open;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This and the mNeedOpen setChecked calls happen before the listener is attached further
        // down, so they never reach it; the needed requests are sent directly instead.
        isOpenPasscodeSw.setChecked(mIs_open);
        if (mNeedOpen) {
            if (code_state == CLOSE_PASSCODE) {
                isOpenPasscodeSw.setChecked(true);
                TcpRequestHelper.getInstance().setScreenLockPwdIsOpen(true);
            } else {
                boolean isOpenPasscode = SPUserUtils.getInstance().getSetting_WhetherPassword();
                // The destroy code may be opened only when the lock passcode is saved as on;
                // otherwise the switch stays off and a toast explains why.
                if (!isOpenPasscode) {
                    ToastShow(getResources().getString(R.string.open_destroycode_need_passcode));
                    isOpenPasscodeSw.setChecked(false);
                } else {
                    isOpenPasscodeSw.setChecked(true);
                    openDestroyCode();
                }
            }
        } else {
            // Only outside auto-open mode, a long toast asks the user to enable the feature when
            // it is off.
            showNotify(code_state, mIs_open);

        }

        isOpenPasscodeSw.setOnCheckedChangeListener(new SettingItemTwo.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SettingItemTwo v, boolean isChecked) {
                try {
                    if (isChecked) {
                        // A set flag swallows one change. For example,
                        // setDestroyCodeToolbarCancel(true) sets userCancel, the resulting check
                        // lands in the else branch, both flags are cleared and no request goes
                        // out.
                        if (!isNetWorkError && !userCancel) {
                            if (code_state == CLOSE_PASSCODE) {
                                LogUtil.d(TAG, "state in open pass code");
                                //开启锁屏密码
                                TcpRequestHelper.getInstance().setScreenLockPwdIsOpen(true);
                            } else {
                                //检测锁屏密码
                                boolean isOpenPasscode = SPUserUtils.getInstance().getSetting_WhetherPassword();
                                if (!isOpenPasscode) {
                                    LogUtil.d(TAG, "state in open destroy code but pass code closed");
                                    isOpenSuccess = false;
                                    ToastShow(getResources().getString(R.string.open_destroycode_need_passcode));
                                    v.setChecked(false);
                                } else {
                                    LogUtil.d(TAG, "state in open destroy code and pass code in on need notify user");
                                    // No request is sent here; confirming is handled through the
                                    // OPEN_DESTROYCODE action passed together with this activity.
                                    Utils.getInstance().showAlertDialog(PassCodeActivity.this, getResources().getString(R.string.warning), getResources().getString(R.string.notice_open_destroycode), PassCodeActivity.this, OPEN_DESTROYCODE);
                                }
                            }
                        } else {
                            isNetWorkError = false;
                            userCancel = false;
                        }
                    } else {
                        if (isNetWorkError || userCancel) {
                            isNetWorkError = false;
                            userCancel = false;
                        } else {
                            if (code_state == CLOSE_PASSCODE) {
                                // Turning off the lock passcode first asks for confirmation under
                                // the CLOSE_PASSCODE action instead of sending the request at
                                // once.
                                Utils.getInstance().showAlertDialog(PassCodeActivity.this, getResources().getString(R.string.warning), getResources().getString(R.string.close_passcode), PassCodeActivity.this, CLOSE_PASSCODE);
                            } else {
                                if (isOpenSuccess) {
                                    TcpRequestHelper.getInstance().setDestroyPwdIsOpen(false);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initListener() {
        titleBar.setOnTitleBarListener((v) -> {
            if (v == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @OnClick({R.id.addFriend_Btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addFriend_Btn:
                // Passes on the same code_state with MODIFY, so the entry screen edits the same
                // kind of passcode.
                Intent intent = new Intent(this, EnterPasscodeActivity.class);
                intent.putExtra("code_state", code_state);
                //modify code state
                intent.putExtra("state", EnterPasscodeActivity.MODIFY);
                AppManager.getAppManager().simpleStartActivity(this, intent);
                break;
        }
    }

    /**
     * Sends the lock-passcode close and, when the destroy code is saved as on, also closes the
     * destroy code, because that code needs the lock passcode. Both replies come back through
     * ResNoData.
     */
    public void closePassCode() {
        LogUtil.d(TAG, "start pass code!!!");
        TcpRequestHelper.getInstance().setScreenLockPwdIsOpen(false);
        boolean isOpenDestroy = SPUserUtils.getInstance().getSetting_WhetherDestroyPassword();
        if (isOpenDestroy) {
            isPassCodeClose = true;
            TcpRequestHelper.getInstance().setDestroyPwdIsOpen(false);
        }
    }

    public void openDestroyCode() {
        LogUtil.d(TAG, "start destroy code!!!");
        TcpRequestHelper.getInstance().setDestroyPwdIsOpen(true);
    }

    /**
     * Puts the switch back after the user backs out; userCancel makes the listener absorb the
     * change this causes.
     */
    public void setDestroyCodeToolbarCancel(boolean isOpen) {
        LogUtil.d(TAG, "set toolbar cancel!!!");
        userCancel = true;
        if (isOpenPasscodeSw != null)
            isOpenPasscodeSw.setChecked(isOpen);

    }

    public void setPassCodeToolbarCancel(boolean isOpen) {
        LogUtil.d(TAG, "set toolbar cancel!!!");
        userCancel = true;
        if (isOpenPasscodeSw != null)
            isOpenPasscodeSw.setChecked(isOpen);

    }

    /**
     * The parameters shadow the fields of the same names; the toast appears only when the feature
     * is off.
     */
    private void showNotify(int code_state, boolean mIs_open) {
        if (code_state == CLOSE_PASSCODE) {
            //锁屏密码
            if (!mIs_open) {
                ToastShowLongTime(getResources().getString(R.string.open_passcode));
            }
        } else {
            if (!mIs_open) {
                ToastShowLongTime(getResources().getString(R.string.open_destroycode));
            }
        }
    }

    /**
     * Handles the destroy-code success reply. In auto-open mode it shows the warning dialog
     * instead of a toast, then clears mNeedOpen so later changes toast normally. In lock-passcode
     * mode, the close chained by closePassCode also lands here, and the unchecked switch saves
     * false for the destroy flag.
     */
    public void setDestroyCodesuccess() {
        DialogUtils.getInstence().dismiss();
        if (mNeedOpen) {
            Utils.getInstance().showAlertDialog(this, getResources().getString(R.string.warning), getResources().getString(R.string.notice_open_destroycode), null, Utils.ALERT_ACTION_ONLY_OK);
        }
        if (!mNeedOpen) {
            notifyResult(false);
        } else {
            mNeedOpen = false;
        }
        if (isOpenPasscodeSw != null) {
            boolean isOpen = isOpenPasscodeSw.isChecked();
            isOpenSuccess = isOpen;
            LogUtil.d(TAG, "set destroy code loadData and state is: " + isOpen);
            SPUserUtils.getInstance().putSetting_WhetherDestroyPassword(isOpen);
            isPassCodeClose = false;
        }
    }

    /**
     * Saves the lock-passcode flag from the switch state at the time the reply arrives.
     */
    public void setPassCodesuccess() {
        DialogUtils.getInstence().dismiss();
        notifyResult(false);
        if (isOpenPasscodeSw != null) {
            boolean isOpen = isOpenPasscodeSw.isChecked();
            LogUtil.d(TAG, "set pass code loadData and state is: " + isOpen);
            SPUserUtils.getInstance().putSetting_WhetherPassword(isOpen);
        }
    }

    private void notifyResult(boolean isError) {
        // With isError true, the message joins the error text and the check-internet text; while
        // mNeedOpen is set, no toast is shown at all.
        String message = isError ? getResources().getString(R.string.set_error) + getResources().getString(R.string.please_check_internet) : getResources().getString(R.string.set_success);
        if (!mNeedOpen)
            toastShow(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(112);
        // Clears the shared dialog and its timeout listener so neither keeps pointing at this
        // finished activity.
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        MsgService.closeListener(TAG);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void ResNoData(String typeData, boolean flag, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies whose target string contains TAG are handled, and typeData decides
                // which passcode was set.
                if (targetImpl.toString().contains(TAG)) {
                    switch (typeData) {
                        case "lockPassword":
                            //set lock code
                            DialogUtils.getInstence().dismiss();
                            setPassCodesuccess();
                            break;
                        case "destroyPassword":
                            //set destroy code
                            DialogUtils.getInstence().dismiss();
                            setDestroyCodesuccess();
                            break;
                    }
                }

            }
        });
    }

    @Override
    public void ResWithData(String typeData, Object data, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reply with data only closes the progress dialog.
                DialogUtils.getInstence().dismiss();
            }
        });
    }

    @Override
    public void Error(int errCode, String reason, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + reason);
                ToastShow(reason);
                DialogUtils.getInstence().dismiss();
                if (isOpenPasscodeSw != null) {
                    // Rolls the switch back to the saved flag. For example, turning the destroy
                    // code on while it is saved as false and then getting an error unchecks the
                    // switch again.
                    boolean stored = code_state == CLOSE_PASSCODE ? SPUserUtils.getInstance().getSetting_WhetherPassword() : SPUserUtils.getInstance().getSetting_WhetherDestroyPassword();
                    if (isOpenPasscodeSw.isChecked() != stored) {
                        isOpenPasscodeSw.setChecked(stored);
                    }
                }
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // Called when the shared progress dialog times out.
        ToastShow(getResources().getString(R.string.no_network));
    }
}
