/*
 * Privacy settings screen whose five switches are loaded from local preference stores. Toggling a
 * switch shows a progress dialog and sends a request through TcpRequestHelper. The new value is
 * written back to preferences only when MsgService reports success through ResNoData. On Error,
 * every switch is reset from the stored values. The field checked_status carries the requested
 * value from onCheckedChanged to the success handler. The service listener is registered in
 * onResume and closed in onStop under TAG. A guide overlay can point at the screenshot switch.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.GuideView;
import com.fenleren.batmessage.view.MyBottomView;
import com.fenleren.batmessage.view.SettingItemTwo;

public class PrivacyActivity extends MvpActivity implements SettingItemTwo.OnCheckedChangeListener, MsgService.ResDataListener {
    public static final String TAG = "PrivacyActivity";

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.InptuSwitch)
    SettingItemTwo InptuSwitch;
    @BindView(R.id.ReadingSwitch)
    SettingItemTwo ReadingSwitch;
    @BindView(R.id.onlyICanAddSwitch)
    SettingItemTwo onlyICanAddSwitch;
    @BindView(R.id.phoneStateSwitch)
    SettingItemTwo phoneStateSwitch;
    @BindView(R.id.screen_shot_switch)
    SettingItemTwo screenShotSwitch;


    /**
     * Value of the most recent toggle. The success handlers persist this field rather than
     * anything read from the reply.
     */
    private boolean checked_status;
    /**
     * Custom content of the guide overlay. Its click handler clears its children after hiding the
     * guide.
     */
    private MyBottomView myBottomView1;
  private GuideView guideView1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initView();
    }

    private void initView() {
        // Each switch is set from its stored value before this activity is attached as its
        // listener. Input, reading and screenshot come from SPCommonUtils; phone state and
        // only-I-can-add come from SPUserUtils.
        boolean inputState = SPCommonUtils.getInstance().getSetting_InputState();
        InptuSwitch.setChecked(inputState);
        InptuSwitch.setOnCheckedChangeListener(this);

        boolean readingState = SPCommonUtils.getInstance().getSetting_ReadingState();
        ReadingSwitch.setChecked(readingState);
        ReadingSwitch.setOnCheckedChangeListener(this);

        boolean captureState = SPCommonUtils.getInstance().getSetting_ScreenCapture();
        screenShotSwitch.setChecked(captureState);
        screenShotSwitch.setOnCheckedChangeListener(this);

        boolean phoneStatus = SPUserUtils.getInstance().getSetting_PhoneState();
        phoneStateSwitch.setChecked(phoneStatus);
        phoneStateSwitch.setOnCheckedChangeListener(this);

        boolean canOnlyAdd = SPUserUtils.getInstance().getSetting_OnlyICanAddPeople();
        onlyICanAddSwitch.setChecked(canOnlyAdd);
        onlyICanAddSwitch.setOnCheckedChangeListener(this);
        // Runs after all switches are bound, because the guide anchors to screenShotSwitch.
        setNewShow();
        titleBar.setOnTitleBarListener(v -> AppManager.getAppManager().simpleFinishActivity(PrivacyActivity.this));
    }


    private void setNewShow() {
        // Without the anchor view there is nothing to point at, so the guide is skipped.
        if (screenShotSwitch == null) return;
        // Whether the hint was already shown is looked up by the target view. The overlay is built
        // only when that check returns false.
        boolean hasShow = SPUserKeyUtils.getInstance().isShow(screenShotSwitch);
        if (!hasShow) {
            myBottomView1 = new MyBottomView(this,"cut");
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            myBottomView1.setLayoutParams(relParams);
            myBottomView1.setListener(new MyBottomView.MyClickListener() {
                // Tapping the custom view hides the guide and empties myBottomView1. guideView1 is
                // assigned below, before show, so it is set by the time this runs.
                @Override
                public void titleListener(View view) {
                    guideView1.hide();
                    if(myBottomView1!=null) {
                        myBottomView1.removeAllViews();
                    }
                }
            });
            guideView1 = new GuideView.Builder(this)
                    .setTargetView(screenShotSwitch)
                .setCustomGuideView(myBottomView1)
                    .setDirction(GuideView.Direction.LEFT_BOTTOM)
                    .setShape(GuideView.MyShape.RECTANGULAR)
                    .setBgColor(getResources().getColor(R.color.shadow))
                    .showOnce()
                    .setOnclickExit(true)
                    .build();
            guideView1.show();
        }
    }

    /**
     * No dependencies are injected for this screen.
     */
    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    /**
     * Opens the invisible-mode or add-friend-mode screens; both are routed through AppManager.
     */
    @OnClick({R.id.invisibleRl, R.id.addFriend_Btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invisibleRl:

                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, InvisibleActivity.class));

                break;
            case R.id.addFriend_Btn:
                AppManager.getAppManager().simpleStartActivity(this, new Intent(this, AddFriendsModeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is keyed by TAG; ResNoData later matches replies against TAG as well.
        MsgService.setDataListener(this, TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closed in onStop rather than onDestroy, so the listener is active only while the screen
        // is visible.
        MsgService.closeListener(TAG);
    }

    /**
     * Called after the server confirms the add-by-others flag, storing the requested value in the
     * user store.
     */
    public void OnlyICanAddSuccess() {
        LogUtil.d(TAG, "switch only I can add loadData:" + checked_status);
        SPUserUtils.getInstance().putSetting_OnlyICanAddPeople(checked_status);
    }

    public void PhoneStatusSuccess() {
        LogUtil.d(TAG, "switch phone status loadData:" + checked_status);
        SPUserUtils.getInstance().putSetting_PhoneState(checked_status);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guide is released when the screen is destroyed and cleared so it is not released
        // twice.
        if(guideView1!=null){
            guideView1.release();
            guideView1 = null;
        }
    }

    @Override
    public void onCheckedChanged(SettingItemTwo settingItem, boolean isChecked) {
        // The dialog stays up until ResNoData or Error dismisses it.
        DialogUtils.getInstence().showDialog(this, "");
        this.checked_status = isChecked;
        // Each switch id maps to one request; the stores are not touched until the reply arrives.
        switch (settingItem.getId()) {
            case R.id.InptuSwitch:
                TcpRequestHelper.getInstance().setInputStatus(isChecked);
                break;
            case R.id.ReadingSwitch:
                TcpRequestHelper.getInstance().setReadStatus(isChecked);
                break;
            case R.id.screen_shot_switch:
                TcpRequestHelper.getInstance().setScreenCaptured(isChecked);
                break;
            case R.id.onlyICanAddSwitch:
                LogUtil.d(TAG, "switch only can add and check is: " + isChecked);
                TcpRequestHelper.getInstance().setAddByOthersFlag(isChecked);
                break;
            case R.id.phoneStateSwitch:
                LogUtil.d(TAG, "switch phone state and check is: " + isChecked);
                TcpRequestHelper.getInstance().setPhoneContactStatus(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void ResNoData(String name, boolean success, Object target) {
        // Work moves to the UI thread because it touches the dialog and the switches.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissal happens before the target check, so any reply closes the dialog, even
                // one meant for another screen.
                DialogUtils.getInstence().dismiss();
                // Replies whose target text does not contain TAG are ignored.
                if (!target.toString().contains(TAG)) return;
                // The reply name is mapped to a code, then the code picks a store. For example,
                // "screenCaptured" becomes 2, which writes checked_status into SPCommonUtils'
                // screen-capture setting. An unknown name leaves -1, and nothing is written.
                int oper = -1;
                switch (name) {
                    case "addByOtherFlag":
                        oper = 0;
                        break;
                    case "phoneContactStatus":
                        oper = 1;
                        break;
                    case "screenCaptured":
                        oper = 2;
                        break;
                    case "inputStatus":
                        oper = 3;
                        break;
                    case "readStatus":
                        oper = 4;
                        break;
                    default:
                        break;
                }
                switch (oper) {
                    case 0:
                        OnlyICanAddSuccess();
                        break;
                    case 1:
                        PhoneStatusSuccess();
                        break;
                    case 2:
                        LogUtil.d(TAG, "screen capture success." + checked_status);
                        SPCommonUtils.getInstance().putSetting_ScreenCapture(checked_status);
                        break;
                    case 3:
                        LogUtil.d(TAG, "input status success." + checked_status);
                        SPCommonUtils.getInstance().putSetting_InputState(checked_status);
                        break;
                    case 4:
                        LogUtil.d(TAG, "read status success." + checked_status);
                        SPCommonUtils.getInstance().putSetting_ReadingState(checked_status);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Replies with payloads are not used by this screen.
     */
    @Override
    public void ResWithData(String name, Object result, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void Error(int code, String error, Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG,"request error: "+error);
                DialogUtils.getInstence().dismiss();
                // Failed requests never reached the stores, so reloading them undoes the toggle
                // the user made.
                restoreSwitches();
                ToastShow(error);
            }
        });
    }

    /**
     * Reads both preference stores, matching the split used in initView.
     */
    private void restoreSwitches() {
        InptuSwitch.setChecked(SPCommonUtils.getInstance().getSetting_InputState());
        ReadingSwitch.setChecked(SPCommonUtils.getInstance().getSetting_ReadingState());
        screenShotSwitch.setChecked(SPCommonUtils.getInstance().getSetting_ScreenCapture());
        phoneStateSwitch.setChecked(SPUserUtils.getInstance().getSetting_PhoneState());
        onlyICanAddSwitch.setChecked(SPUserUtils.getInstance().getSetting_OnlyICanAddPeople());
    }

}
