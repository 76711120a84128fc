/*
 * Settings screen with four switches that control whether others can add the user by phone, bat
 * id, 2D code or email. Toggling a switch shows a loading dialog and sends the matching TCP
 * request. The stored preference is written only when MsgService reports a completed reply for
 * this screen's TAG. An error or a dialog timeout resets every switch from the stored preferences,
 * which still hold the last confirmed values. The service listener is registered in onResume and
 * closed in onDestroy together with the dialog timeout listener.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Bundle;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemTwo;

public class AddFriendsModeActivity extends MvpActivity implements MsgService.ResDataListener, SettingItemTwo.OnCheckedChangeListener, DialogUtils.IDialogTimeOut {
    public static final String TAG = "AddFriendsModeActivity";

    @BindView(R.id.PhoneSwitch)
    SettingItemTwo mPhoneSwitch;
    @BindView(R.id.batIdSw)
    SettingItemTwo batIdSw;
    @BindView(R.id.pinCode)
    SettingItemTwo pinCode;
    @BindView(R.id.email_code)
    SettingItemTwo emailCpde;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_friends);

        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering under TAG lets ResNoData recognise replies for this screen; onDestroy closes
        // the same TAG.
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {
        // The timeout listener sits on the shared DialogUtils instance and is removed in
        // onDestroy.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        //phone
        boolean setting_mobilePhoneNumberSearch = SPUserUtils.getInstance().getSetting_MobilePhoneNumberSearch();
        // Each switch gets its stored value before its listener is attached, so loading the
        // initial state does not pass through onCheckedChanged and send requests.
        mPhoneSwitch.setChecked(setting_mobilePhoneNumberSearch);
        mPhoneSwitch.setOnCheckedChangeListener(this);

        //bat id
        boolean setting_batIdNumberSearch = SPUserUtils.getInstance().getSetting_BatIdNumberSearch();
        batIdSw.setChecked(setting_batIdNumberSearch);
        batIdSw.setOnCheckedChangeListener(this);
        //pin
        boolean setting_pinCodeAdd = SPUserUtils.getInstance().getSetting_PinCodeAdd();
        pinCode.setChecked(setting_pinCodeAdd);
        pinCode.setOnCheckedChangeListener(this);
        //email
        boolean setting_emailAdd = SPUserUtils.getInstance().getSetting_EmailAdd();
        emailCpde.setChecked(setting_emailAdd);
        emailCpde.setOnCheckedChangeListener(this);
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(new CustomTitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBar(CustomTitleBar.TitleBar titleBar) {
                if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Cleanup runs inside try/catch so a failure in either call is only logged and does
            // not break onDestroy; super.onDestroy has already run.
            DialogUtils.getInstence().removeDialogTimeOutListener();
            MsgService.closeListener(TAG);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Holds the value of the most recent toggle only. ResNoData writes this one value to whichever
     * preference the reply names.
     */
    private boolean checked_status;
    /**
     * Set while restoreSwitches is running so that any check-change callbacks from its setChecked
     * calls are ignored and no new requests go out.
     */
    private boolean restoringSwitches;

    /**
     * Resets all four switches from the stored preferences. Those are written only on success, so
     * this returns the switches to the last confirmed state.
     */
    private void restoreSwitches() {
        restoringSwitches = true;
        mPhoneSwitch.setChecked(SPUserUtils.getInstance().getSetting_MobilePhoneNumberSearch());
        batIdSw.setChecked(SPUserUtils.getInstance().getSetting_BatIdNumberSearch());
        pinCode.setChecked(SPUserUtils.getInstance().getSetting_PinCodeAdd());
        emailCpde.setChecked(SPUserUtils.getInstance().getSetting_EmailAdd());
        restoringSwitches = false;
    }

    @Override
    public void onCheckedChanged(SettingItemTwo settingItem, boolean checked) {
        // During a restore the change only reflects stored state and must not start another
        // request.
        if (restoringSwitches) return;
        this.checked_status = checked;
        // The dialog goes up before the request. It is dismissed by a completed reply for this
        // screen or by Error, and if neither arrives dialogTimeOut handles it.
        DialogUtils.getInstence().showDialog(this, getString(R.string.load_data));
        // The switch id selects the request: PhoneSwitch goes to phone, batIdSw to bat id, pinCode
        // to 2D code and email_code to email. In every case the if/else sends the new checked
        // value. An unknown id leaves the dialog showing with no request sent.
        switch (settingItem.getId()) {
            case R.id.PhoneSwitch:
                LogUtil.d(TAG, "switch phone and check is: " + checked);
                if (checked) {
                    TcpRequestHelper.getInstance().setAddFriendByPhone(true);
                } else {
                    TcpRequestHelper.getInstance().setAddFriendByPhone(false);
                }
                break;
            case R.id.batIdSw:
                LogUtil.d(TAG, "switch bat id and check is: " + checked);
                if (checked) {
                    TcpRequestHelper.getInstance().setAddFriendByBatId(true);
                } else {
                    TcpRequestHelper.getInstance().setAddFriendByBatId(false);
                }
                break;
            case R.id.pinCode:
                LogUtil.d(TAG, "switch pin code and check is: " + checked);
                if (checked) {
                    TcpRequestHelper.getInstance().setAddFriendBy2DCode(true);
                } else {
                    TcpRequestHelper.getInstance().setAddFriendBy2DCode(false);
                }
                break;
            case R.id.email_code:
                LogUtil.d(TAG, "switch email and check is: " + checked);
                if (checked) {
                    TcpRequestHelper.getInstance().setAddFriendByEmail(true);
                } else {
                    TcpRequestHelper.getInstance().setAddFriendByEmail(false);
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void ResNoData(String optsType, boolean complated, Object object) {
        // The body is posted to the UI thread because it dismisses the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "ResNoData::targetImpl is: " + object.toString() + " and state is: " + optsType);
                // Replies whose target string does not contain TAG belong to other screens and are
                // ignored. A reply for this screen that is not complete keeps the dialog open and
                // saves nothing.
                if (object.toString().contains(TAG)) {
                    if (!complated) return;
                    DialogUtils.getInstence().dismiss();
                    // The reply type names which preference to save. An unlisted type still
                    // dismisses the dialog but stores nothing.
                    switch (optsType) {
                        case "friendAddByPhone":
                            SPUserUtils.getInstance().putSetting_MobilePhoneNumberSearch(checked_status);
                            break;
                        case "friendAddByBatID":
                            SPUserUtils.getInstance().putSetting_BatIdNumberSearch(checked_status);
                            break;
                        case "friendAddBy2DCode":
                            SPUserUtils.getInstance().putSetting_PinCodeAdd(checked_status);
                            break;
                        case "friendAddByEmail":
                            SPUserUtils.getInstance().putSetting_EmailAdd(checked_status);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String dataType, Object datablock, Object object) {
        // Replies that carry data need no handling on this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void Error(int optsType, String errInfo, Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,"request error: "+errInfo);
                DialogUtils.getInstence().dismiss();
                // Putting the switches back from the preferences undoes the toggle that failed,
                // because the preference was never written for it.
                restoreSwitches();
                ToastShow(errInfo);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // A timeout shows a toast and returns the switches to their saved preferences.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreSwitches();
            }
        });
        ToastShow(getResources().getString(R.string.no_network));
    }
}
