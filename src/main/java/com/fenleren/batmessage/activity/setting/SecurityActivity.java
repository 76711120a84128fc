/*
 * Security-center screen: each row shows a short summary of a stored security setting and opens
 * the screen that changes it. Every onResume rebuilds the login password, destroy password, app
 * passcode, pay password, phone and email rows from SPCommonUtils and SPUserUtils through
 * setPhoneAndEmail and then setViewData, masking the phone number and email so only four
 * characters stay visible. onClick starts child screens with request codes 108, 109, 111, 112 and
 * 114, and onActivityResult re-reads only the rows tied to the returned code. onCreate registers
 * the activity with EventBus and as GetAuthenticaActivity's callback, and onDestroy undoes both.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.DeviceManagementActivity;
import com.fenleren.batmessage.activity.PassProtectActivity;
import com.fenleren.batmessage.activity.PhoneAndEmailActivity;
import com.fenleren.batmessage.activity.RefreshActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyBottomView;
import com.fenleren.batmessage.view.SettingItemOne;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 安全中心
 */
public class SecurityActivity extends MvpActivity implements GetAuthenticaActivity.GetPhoneValue {
    /**
     * Used as the log tag and as the key passed to MsgService.closeListener in onPause and onStop.
     */
    public static final String TAG = "SecurityActivity";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.phone_number_id)
    SettingItemOne phone_number_id;
    @BindView(R.id.email_ll)
    SettingItemOne email_ll;
    @BindView(R.id.password_ll)
    SettingItemOne password_ll;
    @BindView(R.id.destroycode_Btn)
    SettingItemOne destroycode_Btn;
    @BindView(R.id.passcode_Btn)
    SettingItemOne passcode_Btn;
    @BindView(R.id.auto_destory_Btn)
    SettingItemOne auto_destory_Btn;
    @BindView(R.id.pay_password_Btn)
    SettingItemOne pay_password_item;
    @BindView(R.id.setting_protect)
    SettingItemOne settingProtect;
    @BindView(R.id.private_key_bt)
    SettingItemOne private_key_bt;

    /**
     * Phone country prefix: the part before "_" of the stored account number, "86" when there is
     * no "_", or whatever GetAuthenticaActivity passes to getvalue.
     */
    private String header;
    /**
     * Custom content drawn inside guideView1; clicking it closes the guide.
     */
    private MyBottomView myBottomView1;
    /**
     * One-time guide overlay pointing at the private key row; released and cleared in onDestroy.
     */
    private GuideView guideView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // EventBus throws when the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Makes this activity the receiver of getvalue, which only overwrites header; removed
        // again in onDestroy.
        GetAuthenticaActivity.setInterFace(this);
        // The auto-destroy row is filled here once and later only after a RESULT_OK for request
        // 114; onResume does not refresh it.
        timeToStr(auto_destory_Btn);
        setNewShow();
        // When isThird is true the login password row is hidden, so its click case cannot be
        // reached.
        if(SPCommonUtils.getInstance().isThird()){
            password_ll.setVisibility(View.GONE);
        } else{
            password_ll.setVisibility(View.VISIBLE);
        }
        titleBar.setOnTitleBarListener(v -> AppManager.getAppManager().simpleFinishActivity(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so rows reflect changes made in any child screen,
        // including those started without a request code.
        setPhoneAndEmail();
        showSettingRed(settingProtect);
    }

    private void setNewShow() {
        // The guide is built only when the row is bound and SPUserKeyUtils.isShow reports false
        // for it.
        if (private_key_bt != null && !SPUserKeyUtils.getInstance().isShow(private_key_bt)) {
            myBottomView1 = new MyBottomView(this, "privateKey");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myBottomView1.setLayoutParams(params);
            // The lambda reads guideView1, which is assigned just below; it is already built by
            // the time any click can arrive.
            myBottomView1.setListener(v -> {
                guideView1.hide();
                if (myBottomView1 != null) {
                    myBottomView1.removeAllViews();
                }
            });
            guideView1 = new GuideView.Builder(this)
                    .setTargetView(private_key_bt)
                    .setCustomGuideView(myBottomView1)
                    .setDirction(GuideView.Direction.LEFT_BOTTOM)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .setOnclickExit(true)
                    .showOnce()
                    .build();
            guideView1.show();
        }
    }

    @OnClick({R.id.device_mag,R.id.passcode_Btn, R.id.destroycode_Btn, R.id.history_Btn, R.id.phone_number_id,
            R.id.email_ll, R.id.auto_destory_Btn, R.id.pay_password_Btn, R.id.preset_Rl,
            R.id.password_ll, R.id.setting_protect, R.id.private_key_bt})
    public void onClick(View view) {
        Intent intent;
        String content;
        switch (view.getId()) {
            //绑定手机号
            case R.id.phone_number_id:
                // The row text picks the flow: exactly R.string.Set means no number is bound and
                // opens PhoneNumActivity, any other text opens PhoneAndEmailActivity with state 0;
                // both use 108 so the phone row is refreshed on return.
                content = String.valueOf(phone_number_id.getContent());
                if (getResources().getString(R.string.Set).equals(content)) {
                    intent = new Intent(SecurityActivity.this, PhoneNumActivity.class);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 108);
                } else {
                    intent = new Intent(SecurityActivity.this, PhoneAndEmailActivity.class);
                    intent.putExtra("state", 0);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 108);
                }
                break;
            //绑定邮箱
            case R.id.email_ll:
                // Same rule as the phone row, with state 1 for email and request 109.
                content = String.valueOf(email_ll.getContent());
                if (getResources().getString(R.string.Set).equals(content)) {
                    intent = new Intent(SecurityActivity.this, BindEmailActivity.class);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 109);
                } else {
                    intent = new Intent(SecurityActivity.this, PhoneAndEmailActivity.class);
                    intent.putExtra("state", 1);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 109);
                }
                break;
            //登录密码
            case R.id.password_ll:
                intent = new Intent(SecurityActivity.this, SetLoginPwdActivity.class);
                AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 111);
                break;
            //设置自毁密码
            case R.id.destroycode_Btn:
                // A non-empty byte array stored under TAG_DESTORY_PWD means a destroy password
                // exists, so PassCodeActivity manages it; an empty one opens EnterPasscodeActivity
                // in SET mode to create it.
                byte[] destoryPwdByte = SPCommonUtils.getInstance().getClientM1
                        (TcpRequestHelper.getInstance().TAG_DESTORY_PWD);
                if (destoryPwdByte.length != 0) {
                    intent = new Intent(SecurityActivity.this, PassCodeActivity.class);
                    intent.putExtra("code_state", EnterPasscodeActivity.DESTROY_CODE);
                    // Request 112 is shared with the app passcode row, so the result handler
                    // refreshes both rows whichever one was clicked.
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 112);
                } else {
                    intent = new Intent(SecurityActivity.this, EnterPasscodeActivity.class);
                    intent.putExtra("code_state", EnterPasscodeActivity.DESTROY_CODE);
                    intent.putExtra("state", EnterPasscodeActivity.SET);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 112);
                }
                break;
            //设置应用密码
            case R.id.passcode_Btn:
                // Same rule as the destroy password, using the bytes under TAG_SCREEN_PWD and the
                // PASS_CODE state.
                byte[] screenPwdByte = SPCommonUtils.getInstance().getClientM1
                        (TcpRequestHelper.getInstance().TAG_SCREEN_PWD);
                if (screenPwdByte.length != 0) {
                    intent = new Intent(SecurityActivity.this, PassCodeActivity.class);
                    intent.putExtra("code_state", EnterPasscodeActivity.PASS_CODE);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 112);
                } else {
                    intent = new Intent(SecurityActivity.this, EnterPasscodeActivity.class);
                    intent.putExtra("code_state", EnterPasscodeActivity.PASS_CODE);
                    intent.putExtra("state", EnterPasscodeActivity.SET);
                    AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 112);
                }
                break;
            //自动销毁
            case R.id.auto_destory_Btn:
                intent = new Intent(SecurityActivity.this, AutoDestoryActivity.class);
                AppManager.getAppManager().simpleStartActivityForResult(SecurityActivity.this, intent, 114);
                break;
            //清除聊天记录
            case R.id.history_Btn:
                // The remaining rows start without a request code; any row they affect is updated
                // only by onResume.
                intent = new Intent(SecurityActivity.this, ClearHistoryActivity.class);
                AppManager.getAppManager().simpleStartActivity(SecurityActivity.this, intent);
                break;
            //预设提示
            case R.id.preset_Rl:
                intent = new Intent(SecurityActivity.this, PresetPromptActivity.class);
                AppManager.getAppManager().simpleStartActivity(SecurityActivity.this, intent);
                break;
            //设置密保
            case R.id.setting_protect:
                intent = new Intent(SecurityActivity.this, PassProtectActivity.class);
                AppManager.getAppManager().simpleStartActivity(SecurityActivity.this, intent);
                break;

            //交易密码
            case R.id.pay_password_Btn:
                intent = new Intent(SecurityActivity.this, PayPasswordActivity.class);
                // The "from" extra tells PayPasswordActivity to run in SET mode; the pay row is
                // re-read in onResume.
                intent.putExtra("from",PayPasswordActivity.SET);
                AppManager.getAppManager().simpleStartActivity(SecurityActivity.this, intent);
                break;

            //设备管理
            case R.id.device_mag:
                intent = new Intent(SecurityActivity.this, DeviceManagementActivity.class);
                AppManager.getAppManager().simpleStartActivity(SecurityActivity.this, intent);
                break;
            case R.id.private_key_bt:
                intent = new Intent(SecurityActivity.this, RefreshActivity.class);
                AppManager.getAppManager().simpleStartActivity(SecurityActivity.this, intent);
                break;
            default:
                break;
        }
    }

    /**
     * desc:初始化界面数据
     */
    private void setPhoneAndEmail() {
        // The destroy and passcode rows have three states: the enabled flag true shows "*****", a
        // stored password with the flag false shows not_open, no stored password shows Set.
        boolean isSetWhetherDestroy = SPUserUtils.getInstance().getSetting_WhetherDestroyPassword();
        boolean isSetWhetherPassCode = SPUserUtils.getInstance().getSetting_WhetherPassword();

        byte[] destoryPwdByte = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_DESTORY_PWD);
        byte[] screenPwdByte = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_SCREEN_PWD);

        if (SPCommonUtils.getInstance().isSetLoginPassword()) {
            password_ll.setContent("*****");
        } else {
            password_ll.setContent(getResources().getString(R.string.Set));
        }
        if (isSetWhetherDestroy) {
            destroycode_Btn.setContent("*****");
        } else {
            if (destoryPwdByte.length != 0) {
                destroycode_Btn.setContent(getResources().getString(R.string.not_open));
            } else {
                destroycode_Btn.setContent(getResources().getString(R.string.Set));
            }

        }

        if (isSetWhetherPassCode) {
            passcode_Btn.setContent("*****");
        } else {
            if (screenPwdByte.length != 0) {
                passcode_Btn.setContent(getResources().getString(R.string.not_open));
            } else {
                passcode_Btn.setContent(getResources().getString(R.string.Set));
            }
        }

        // Both title and content change, so the pay row reads differently once a pay password
        // exists.
        boolean isPayPassword = SPCommonUtils.getInstance().isSetPayPassword();
        LogUtil.d(TAG, "isSetLoginPassword:" + isPayPassword);
        if (isPayPassword) {
            pay_password_item.setTitle(getResources().getString(R.string.pay_password_success));
            pay_password_item.setContent("*****");
        } else {
            pay_password_item.setTitle(getResources().getString(R.string.pay_password));
            pay_password_item.setContent(getResources().getString(R.string.Set));
        }
        // Runs last, rewriting the phone and email rows and mirroring the account phone and email
        // into SPUserUtils.
        setViewData();

    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * desc:数据回调刷新界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult::requestCode is: " + requestCode + " and resultCode is: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        String tel_code = "";
        String email_code = "";
        // Example: stored mobile "13812345678" has length 11, so the last four "5678" are kept and
        // the row reads "*******5678".
        if (requestCode == 108) {
            String tel_number = SPUserUtils.getInstance().getMobile();
            if (!TextUtils.isEmpty(tel_number)) {
                int size = tel_number.length();
                // A number of four or fewer digits keeps tel_code empty, so the row shows only
                // "*******".
                if (size > 4) {
                    tel_code = tel_number.substring(size - 4);
                }
                tel_code = "*******" + tel_code;
                phone_number_id.setContent(tel_code);
            } else {
                // An empty number shows not_linked here; onResume follows a returned result, and
                // setViewData then rewrites the row from SPCommonUtils.
                phone_number_id.setContent(getResources().getString(R.string.not_linked));
            }
        } else if (requestCode == 109) {
            String email_number = SPUserUtils.getInstance().getEmail();
            if (!TextUtils.isEmpty(email_number)) {
                int size = email_number.length();
                // The stored email must contain "@": indexOf would return -1 and substring(0, -1)
                // would throw StringIndexOutOfBoundsException.
                String email_code1 = email_number.substring(0, email_number.indexOf("@"));
                String email_code2 = email_number.substring(email_number.indexOf("@"), size);
                int size1 = email_code1.length();
                if (size1 > 4) {
                    email_code = email_code1.substring(size1 - 4);
                }
                // Example: local part "abcdefgh" keeps "efgh" and gives "******efgh" followed by
                // "@" and the domain; a local part of four or fewer characters becomes just
                // "******" plus the domain.
                email_code1 = "******" + email_code;
                email_code = email_code1 + email_code2;
                email_ll.setContent(email_code);
            } else {
                email_ll.setContent(getResources().getString(R.string.not_linked));
            }
        } else if (requestCode == 111) {
            // The login password row shows "*****" once the login password is set and R.string.Set
            // otherwise.
            if (SPCommonUtils.getInstance().isSetLoginPassword()) {
                password_ll.setContent("*****");
            } else {
                password_ll.setContent(getResources().getString(R.string.Set));
            }
        } else if (requestCode == 112) {
            // Unlike setPhoneAndEmail, this branch tests the string passwords in SPUserUtils
            // rather than the byte arrays from getClientM1, but it applies the same three-state
            // rule.
            boolean isSetWhetherDestroy = SPUserUtils.getInstance().getSetting_WhetherDestroyPassword();
            boolean isSetWhetherPassCode = SPUserUtils.getInstance().getSetting_WhetherPassword();
            String password_code = SPUserUtils.getInstance().getSetting_Password();
            String destroy_code = SPUserUtils.getInstance().getSetting_DestroyPassword();
            LogUtil.d(TAG, "isSetDestroy is: " + isSetWhetherDestroy + " and isSetPassCode is: " + isSetWhetherPassCode);
            if (isSetWhetherDestroy) {
                destroycode_Btn.setContent("*****");
            } else {
                if (!TextUtils.isEmpty(destroy_code)) {
                    destroycode_Btn.setContent(getResources().getString(R.string.not_open));
                } else {
                    destroycode_Btn.setContent(getResources().getString(R.string.Set));
                }
            }

            if (isSetWhetherPassCode) {
                passcode_Btn.setContent("*****");
            } else {
                if (!TextUtils.isEmpty(password_code)) {
                    passcode_Btn.setContent(getResources().getString(R.string.not_open));
                } else {
                    passcode_Btn.setContent(getResources().getString(R.string.Set));
                }
            }
        } else if (requestCode == 114) {
            // A cancelled AutoDestoryActivity leaves the row as it was.
            if (resultCode == RESULT_OK) {
                timeToStr(auto_destory_Btn);
            }
        }
    }

    /**
     * desc:设置密码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPasswordShow(BaseBean baseBean) {
        // Only events with code 8569 refresh the login password row; any other BaseBean posted on
        // the bus is ignored here, and MAIN delivery lets the handler touch views.
        if (baseBean.getCode() == 8569) {
            if (SPCommonUtils.getInstance().isSetLoginPassword()) {
                password_ll.setContent("*****");
            } else {
                password_ll.setContent(getResources().getString(R.string.Set));
            }
        }
    }



    /**
     * desc:初始化邮箱，电话数据
     */
    public void
    setViewData() {

        // The account number is stored as "<prefix>_<number>"; the prefix goes to header and
        // SPUserUtils, the number to SPUserUtils and the masked row.
        String mobile = SPCommonUtils.getInstance().getAccountPhoneNumber();
        String tel_number;
        String tel_code2 = "";

        if (!TextUtils.isEmpty(mobile)) {

            int index = mobile.indexOf("_");

            // Without "_" the value is not split: header falls back to "86", the stored mobile is
            // cleared and the row is left empty.
            if (index == -1) {
                header = "86";
                tel_number = "";
                SPUserUtils.getInstance().putMobile(tel_number);
                tel_code2 = "";
            } else {
                // Example: "86_13812345678" splits at index 2 into header "86" and number
                // "13812345678", and the row reads "*******5678"; a number of four or fewer digits
                // leaves the row empty.
                header = mobile.substring(0, index);
                tel_number = mobile.substring(index + 1);
                SPUserUtils.getInstance().putMobile(tel_number);
                SPUserUtils.getInstance().putMobileHead(header);
                int size = tel_number.length();
                if (size > 4) {
                    tel_code2 = "*******" + tel_number.substring(size - 4);
                }
            }

        } else {
            // An empty account number shows Set, which makes onClick take the PhoneNumActivity
            // branch, and clears the stored mobile; header keeps its previous value.
            tel_code2 = getResources().getString(R.string.Set);
            SPUserUtils.getInstance().putMobile("");
        }

        String email_number = SPCommonUtils.getInstance().getAccountEmail();
        // Mirroring the account email into SPUserUtils lets the 109 branch of onActivityResult
        // read the same value.
        SPUserUtils.getInstance().putEmail(email_number);
        String email_code2 = "";
        if (TextUtils.isEmpty(email_number)) {
            email_code2 = getResources().getString(R.string.Set);
            SPUserUtils.getInstance().putEmail("");
        } else {
            int size = email_number.length();
            // Same masking and "@" requirement as the 109 branch: six stars, the last four
            // characters of a local part longer than four, then "@" and the domain.
            String email_code1 = email_number.substring(0, email_number.indexOf("@"));
            String email = email_number.substring(email_number.indexOf("@"), size);
            int size1 = email_code1.length();
            String email_code = "";
            if (size1 > 4) {
                email_code = email_code1.substring(size1 - 4);
            }
            email_code2 = "******" + email_code + email;
        }

        phone_number_id.setContent(tel_code2);
        email_ll.setContent(email_code2);
    }

    @Override
    public void getvalue(String phoneHeader) {
        // Only header changes; no row is redrawn.
        header = phoneHeader;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsgService.closeListener(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guide is released and the field nulled so the overlay is not kept after the screen
        // is gone.
        if (guideView1 != null) {
            guideView1.release();
            guideView1 = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pairs with setInterFace in onCreate.
        GetAuthenticaActivity.removeInterFace();
    }

    /**
     * desc:时间转成字符串
     */
    private void timeToStr(SettingItemOne auto_destory_Btn) {
        String auto_time;
        // The stored value is a month count: 1, 3 and 6 map to month strings and 12 to one year.
        if (SPCommonUtils.getInstance().getSetting_isDestoryMsg()) {
            int time = SPCommonUtils.getInstance().getSetting_WhenDestoryMsg();
            switch (time) {
                case 1:
                    auto_time = getResources().getString(R.string.one_month);
                    break;
                case 3:
                    auto_time = getResources().getString(R.string.three_month);
                    break;
                case 6:
                    auto_time = getResources().getString(R.string.six_month);
                    break;
                case 12:
                    auto_time = getResources().getString(R.string.one_year);
                    break;
                // Any other count, such as 2, shows Set, the same text as when auto-destroy is
                // turned off.
                default:
                    auto_time = getResources().getString(R.string.Set);
                    break;
            }

            auto_destory_Btn.setContent(auto_time);
        } else {
            auto_destory_Btn.setContent(getResources().getString(R.string.Set));
        }
    }

    private void showSettingRed(SettingItemOne settingItemOne) {
        // The stored flag is read inverted: false turns the red marker on the row on, true turns
        // it off; checked on every onResume.
        boolean isShowRed =  SPCommonUtils.getInstance().getShowSecurityRed();
        if (!isShowRed) {
            settingItemOne.showSettingRed(true);
        } else {
            settingItemOne.showSettingRed(false);
        }

    }

}
