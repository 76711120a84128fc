/*
 * Lets the user change six message-notification switches, a keep-alive switch and the sounds used
 * for single and group notifications. Each of the six switches sends a request through
 * TcpRequestHelper and shows a progress dialog. The reply comes back through the MsgService
 * listener in ResNoData, which saves mSetValue to SPUserUtils, while Error and dialogTimeOut flip
 * the last switch back using mViewID. mSetValue and mViewID hold only the last toggle, so one
 * request at a time is tracked. The sound rows open UpdateSoundActivity, and onActivityResult
 * shows the name it returns.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.UpdateSoundActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.netty.ServiceHandler;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;

/**
 * The activity is its own listener for switch changes, MsgService replies and dialog time-outs, so
 * all three paths share the fields below.
 */
public class NotificationsActivity extends MvpActivity implements SettingItemTwo.OnCheckedChangeListener, MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public final static String TAG = "NotificationsActivity";

    @BindView(R.id.group_msg_notify)
    SettingItemTwo mGroupMsgNotify;
    @BindView(R.id.single_msg_notify)
    SettingItemTwo mSingleMsgNotify;
    @BindView(R.id.group_msg_review)
    SettingItemTwo mGroupMsgReview;
    @BindView(R.id.single_msg_review)
    SettingItemTwo mSingleMsgReview;
    @BindView(R.id.switch_sound)
    SettingItemTwo mSoundNotify;
    @BindView(R.id.switch_vibrate)
    SettingItemTwo mVibrateNotify;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.setting_sound)
    SettingItemOne settingSound;
    @BindView(R.id.setting_group_sound)
    SettingItemOne settingGroupSound;
    @BindView(R.id.setting_connect)
    SettingItemTwo settingConnect;

    /**
     * Value the last toggled switch was set to. ResNoData saves it on success and dialogTimeOut
     * shows its inverse, so it must be set before the request is sent.
     */
    private boolean mSetValue;
    /**
     * Id of the switch toggled last, 0 once its reply or revert has come. dialogTimeOut uses it to
     * pick which switch to flip back.
     */
    private int mViewID;
    /**
     * Set while dialogTimeOut flips a switch back, so a checked-change callback raised by that flip
     * is skipped instead of sending a new request.
     */
    private boolean isSetFail;
    /**
     * Request codes that tell onActivityResult which row the chosen sound belongs to: 0x100 for
     * the single-chat row, 0x200 for the group row.
     */
    private static final int SINGLE_REQ_CODE =0x100;
    private static final int GROUP_REQ_CODE =0x200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        initView();
        initData();
        initListener();
    }

    private void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers under TAG so replies are routed here; ResNoData ignores replies whose tag does
        // not contain TAG, and onDestroy closes the listener under the same key.
        MsgService.setDataListener(this,TAG);
    }

    protected void injectIn(AppComponent mAppComponent) {
    }

    private void initView() {
        // Registers this activity so DialogUtils can call dialogTimeOut, which reverts the last
        // switch; the listener is removed in onDestroy.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        // Each switch is set from its stored value before its listener is attached, so restoring
        // saved state never reaches onCheckedChanged and sends no request.
        mGroupMsgNotify.setChecked(SPUserUtils.getInstance().getSetting_GroupMsgNotify());
        mGroupMsgNotify.setOnCheckedChangeListener(this);
        mSingleMsgNotify.setChecked(SPUserUtils.getInstance().getSetting_SingleMsgNotify());
        mSingleMsgNotify.setOnCheckedChangeListener(this);
        mGroupMsgReview.setChecked(SPUserUtils.getInstance().getSetting_GroupMsgPreview());
        mGroupMsgReview.setOnCheckedChangeListener(this);
        mSingleMsgReview.setChecked(SPUserUtils.getInstance().getSetting_SingleMsgPreview());
        mSingleMsgReview.setOnCheckedChangeListener(this);

        mSoundNotify.setChecked(SPUserUtils.getInstance().getSetting_SoundNotify());
        mSoundNotify.setOnCheckedChangeListener(this);
        mVibrateNotify.setChecked(SPUserUtils.getInstance().getSetting_VibrateNotifyNotify());
        mVibrateNotify.setOnCheckedChangeListener(this);
        settingConnect.setChecked(SPCommonUtils.getInstance().geSaveActivity());
        // The keep-alive switch sends no server request: it stores the choice at once, shows the
        // dialog with a delay time of 5000 ms, and after 1000 ms starts or stops the keep-live
        // service and calls restartServer.
        settingConnect.setOnCheckedChangeListener((two, isChecked) -> {
            // dialogTimeOut has no case for this id, so a time-out here only clears mViewID and
            // leaves the switch as the user set it.
            mViewID = two.getId();
            DialogUtils.getInstence().setmDelayTime(5 * 1000);
            DialogUtils.getInstence().showDialog(this,"");
            SPCommonUtils.getInstance().setSaveActivity(isChecked);
            // The posted task captures isChecked from this toggle, so a later toggle within the
            // 1000 ms posts its own task with its own value.
            Iapplication.getInstance().getDelyHander().postDelayed(() -> {
                if (isChecked){
                    Utils.getInstance().startKeepLiveServer();
                }else {
                    Utils.getInstance().stopKeepLiveServer();
                }
                ServiceHandler.getInstance().restartServer(TAG);
            },1000);

        });
        // Back in the title bar closes this screen through AppManager.
        titleBar.setOnTitleBarListener(view -> AppManager.getAppManager().simpleFinishActivity(this));
    }

    private void initData(){
        // An empty or missing saved name shows "default ring" instead; the group sound below
        // follows the same rule.
        String sound = SPCommonUtils.getInstance().getNotifySound();
        if (!TextUtils.isEmpty(sound)){
            settingSound.setContent(sound);
        }else {
            settingSound.setContent("default ring");
        }
        String gSound = SPCommonUtils.getInstance().getGroupNotifySound();
        if (!TextUtils.isEmpty(gSound)){
            settingGroupSound.setContent(gSound);
        }else {
            settingGroupSound.setContent("default ring");
        }
    }

    @OnClick({R.id.setting_sound,R.id.setting_group_sound})
    public void onClick(View view){
        // The extra "obj" tells UpdateSoundActivity which sound to edit, 1 for single chats and 2
        // for groups, and the request code sent with it picks the row onActivityResult updates.
        Intent intent = new Intent(mActivity, UpdateSoundActivity.class);
        switch (view.getId()){
            case R.id.setting_sound:
                intent.putExtra("obj",1);
                AppManager.getAppManager().simpleStartActivityForResult(mActivity,intent,SINGLE_REQ_CODE);
                break;
            case R.id.setting_group_sound:
                intent.putExtra("obj",2);
                AppManager.getAppManager().simpleStartActivityForResult(mActivity,intent,GROUP_REQ_CODE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are dropped so neither MsgService nor DialogUtils calls into the
        // destroyed activity.
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    @Override
    public void onCheckedChanged(SettingItemTwo settingItemTwo, boolean isChecked) {
        try {
            // Clearing the flag here means only the first change callback after a revert is
            // skipped.
            if (isSetFail) {
                isSetFail = false;
                return;
            }
            // The dialog is shown and mViewID recorded before the request goes out, so a quick
            // reply or time-out finds the right switch.
            DialogUtils.getInstence().showDialog(this, "");
            mViewID = settingItemTwo.getId();
            // Each case stores the new state in mSetValue and sends the matching request; an id
            // with no case sends nothing, yet the dialog stays shown.
            switch (mViewID) {
                case R.id.single_msg_notify:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setNotufyDisplay(mSetValue);
                    break;
                case R.id.group_msg_notify:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setNotufyGroupDisplay(mSetValue);
                    break;
                case R.id.single_msg_review:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setNotufyPreview(mSetValue);
                    break;
                case R.id.group_msg_review:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setNotufyGroupPreview(mSetValue);
                    break;
                case R.id.switch_sound:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setSoundNotify(mSetValue);
                    break;
                case R.id.switch_vibrate:
                    mSetValue = isChecked;
                    TcpRequestHelper.getInstance().setVibrateNotify(mSetValue);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ResNoData(String key, boolean isTrue, Object tag) {
        // The work is run with runOnUiThread, so the dialog and views are touched on the UI thread
        // whatever thread MsgService calls from.
        runOnUiThread(() -> {
            if (tag.toString().contains(TAG)) {
                // A reply with isTrue false changes nothing here: the dialog stays up and the
                // switch keeps its new state.
                if (isTrue) {
                    DialogUtils.getInstence().dismiss();
                    mViewID = 0;
                    int settingIndex;
                    // The key is mapped to an index, then the index to the preference to save. For
                    // example "gdisplay" gives 2, which stores mSetValue with
                    // putSetting_GroupMsgNotify. An unknown key returns before saving, though the
                    // dialog is already dismissed and mViewID cleared.
                    switch (key) {
                        case "display":
                            settingIndex = 0;
                            break;
                        case "preview":
                            settingIndex = 1;
                            break;
                        case "gdisplay":
                            settingIndex = 2;
                            break;
                        case "gpreview":
                            settingIndex = 3;
                            break;
                        case "soundnotify":
                            settingIndex = 4;
                            break;
                        case "vibratenotify":
                            settingIndex = 5;
                            break;
                        default:
                            return;
                    }
                    // The saved value is mSetValue from the last toggle, not a value carried in
                    // the reply.
                    switch (settingIndex) {
                        case 0:
                            LogUtil.d(TAG, "set SINGLE NOTIFY loadData and value is: " + mSetValue);
                            SPUserUtils.getInstance().putSetting_SingleMsgNotify(mSetValue);
                            break;
                        case 1:
                            LogUtil.d(TAG, "set SINGLE NOTIFY PREVIEW loadData and value is: " + mSetValue);
                            SPUserUtils.getInstance().putSetting_SingleMsgPreview(mSetValue);
                            break;
                        case 2:
                            LogUtil.d(TAG, "set GROUP NOTIFY loadData and value is: " + mSetValue);
                            SPUserUtils.getInstance().putSetting_GroupMsgNotify(mSetValue);
                            break;
                        case 3:
                            LogUtil.d(TAG, "set GROUP NOTIFY PREVIEW loadData and value is: " + mSetValue);
                            SPUserUtils.getInstance().putSetting_GroupMsgPreview(mSetValue);
                            break;
                        case 4:
                            LogUtil.d(TAG, "set GROUP NOTIFY PREVIEW loadData and value is: " + mSetValue);
                            SPUserUtils.getInstance().putSetting_SoundNotify(mSetValue);
                            break;
                        case 5:
                            LogUtil.d(TAG, "set GROUP NOTIFY PREVIEW loadData and value is: " + mSetValue);
                            SPUserUtils.getInstance().putSetting_VibrateNotifyNotify(mSetValue);
                            break;
                    }
                }
            } else {
                LogUtil.e(TAG, "impl ResNoData listener error in NotificationsActivity");
            }
        });
    }

    @Override
    public void ResWithData(String key, Object data, Object tag) {

    }

    @Override
    public void Error(int errorType, String errorStr, Object tag) {
        // Unlike ResNoData, errors are not filtered by tag. Each one shows its text, closes the
        // dialog and reverts the last toggled switch through dialogTimeOut.
        runOnUiThread(() -> {
            LogUtil.d(TAG,"request error: " + errorStr);
            ToastShow(errorStr);
            DialogUtils.getInstence().dismiss();
            dialogTimeOut();
        });
    }

    @Override
    public void dialogTimeOut() {
        runOnUiThread(() -> {
            // isSetFail stays true across the setChecked call below, so the change callback it may
            // raise is skipped. It is cleared afterwards in case no callback came.
            isSetFail = true;
            // Sets the dialog delay time to 0, replacing the 5000 ms the keep-alive switch may
            // have set.
            DialogUtils.getInstence().setmDelayTime(0);
            // mViewID picks the switch, which gets the inverse of mSetValue, the state before the
            // toggle. For example, turning single notify on sets mSetValue true, so a time-out
            // sets it back to false. An mViewID of 0 matches no case, and neither does the
            // keep-alive id.
            switch (mViewID) {
                case R.id.single_msg_notify:
                    mSingleMsgNotify.setChecked(!mSetValue);
                    ToastShow(getResources().getString(R.string.no_network));
                    break;
                case R.id.group_msg_notify:
                    mGroupMsgNotify.setChecked(!mSetValue);
                    ToastShow(getResources().getString(R.string.no_network));
                    break;
                case R.id.group_msg_review:
                    mGroupMsgReview.setChecked(!mSetValue);
                    ToastShow(getResources().getString(R.string.no_network));
                    break;
                case R.id.single_msg_review:
                    mSingleMsgReview.setChecked(!mSetValue);
                    ToastShow(getResources().getString(R.string.no_network));
                    break;
                case R.id.switch_sound:
                    mSoundNotify.setChecked(!mSetValue);
                    ToastShow(getResources().getString(R.string.no_network));
                    break;
                case R.id.switch_vibrate:
                    mVibrateNotify.setChecked(!mSetValue);
                    ToastShow(getResources().getString(R.string.no_network));
                    break;
            }
            isSetFail = false;
            // Cleared so a later time-out with no new toggle reverts nothing.
            mViewID = 0;
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or null data changes nothing, and an empty sound name returns early
        // and keeps the current text.
        switch (requestCode){
            case SINGLE_REQ_CODE:
                if (resultCode == RESULT_OK && data!=null){
                    String soundName = data.getStringExtra("obj");
                    if (TextUtils.isEmpty(soundName)){
                        return;
                    }
                    settingSound.setContent(soundName);
                }
                break;
            case GROUP_REQ_CODE:
                if (resultCode == RESULT_OK && data!=null){
                    String soundName = data.getStringExtra("obj");
                    if (TextUtils.isEmpty(soundName)){
                        return;
                    }
                    settingGroupSound.setContent(soundName);
                }
                break;
        }
    }
}
