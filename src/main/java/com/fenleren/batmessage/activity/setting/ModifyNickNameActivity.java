/*
 * Lets the user edit one name and send it to the server: their own nickname, a friend's remark,
 * their name inside a group, a group's name or a broadcast's name. The "type" extra picks the
 * mode. The mode sets the hint, title and prompt in initView, the request sent by OnClick, and the
 * result that modiyNicknameSuccess returns. Each edit of the text field updates mName. After a
 * request a loading dialog stays up until ResNoData or Error, both reached through the listener
 * registered in onResume, dismisses it; if it times out first, dialogTimeOut shows a no-network
 * toast.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batmessage.R;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;

/**
 * 修改昵称页面
 * 添加朋友备注，修改群组名称，修改群组里面名称，修改广播名称
 */

public class ModifyNickNameActivity extends MvpActivity implements MsgService.ResDataListener,DialogUtils.IDialogTimeOut {

    /**
     * Key under which this screen registers with MsgService, and the marker that ResNoData and
     * Error look for in a response's target.
     */
    public static final String TAG = "ModifyNickNameActivity";
    @BindView(R.id.modify_nick_name)
    EditText mModifyNickName;
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.title_notify)
    TextView title_notify;

    /**
     * Compared case-insensitively with Utils.UserType names; when it is null, initView closes the
     * screen.
     */
    private String mType;
    /**
     * Starts as the current name from the intent, then takes the field text on every edit, so an
     * untouched field sends the original name.
     */
    private String mName;
    /**
     * -1 when the intent carries no "ID" extra.
     */
    private int mID; //要设置的朋友或群组 id


    /**
     * Only the left image closes the screen; every other title bar event is ignored.
     */
    private CustomTitleBar.OnTitleBarListener onTitleBarListener = new CustomTitleBar.OnTitleBarListener() {
        @Override
        public void onTitleBar(CustomTitleBar.TitleBar titleBar) {
            switch(titleBar){
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nick_name);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Responses are routed here by TAG; onDestroy removes the listener under the same key.
        MsgService.setDataListener(this, ModifyNickNameActivity.TAG);
        // DialogUtils is a shared instance, so the timeout listener is set again each time this
        // screen resumes.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
    }

    private void initView() {
        FontUtils.getInstance().setFont(this, mModifyNickName, "fonts/TypoPRO-Muli-Light.TTF");

        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        // Only the group, group-self, friend and broadcast requests use this id; the USER request
        // ignores it.
        mID = intent.getIntExtra("ID", -1);
        mName = intent.getStringExtra("name");
        // Without a type no mode can be chosen, so the screen closes before any view is set up.
        if (mType == null) {
            LogUtil.d(TAG, "initView::get intent error.");
            AppManager.getAppManager().simpleFinishActivity(this);
            return;
        }
        LogUtil.d(TAG, "initView::mType is: " + mType + " and id is: " + mID);
        // Stays empty when the type matches none of the five modes, which leaves the prompt blank
        // and the hint and title unchanged.
        String text = "";
        if (mType.equalsIgnoreCase(Utils.UserType.GROUP.toString())) { //修改群名
            mModifyNickName.setHint(getResources().getString(R.string.set_your_groupname_here));
            titleBar.setTitle(getResources().getString(R.string.group_subject)+": "+mName);
            text = getResources().getString(R.string.modify_groupname);
        } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString()) ||
                mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())) {
            mModifyNickName.setHint(getResources().getString(R.string.set_your_remark_here));
            titleBar.setTitle(getResources().getString(R.string.remark)+": "+mName);
            text = getResources().getString(R.string.modify_remark);
        } else if (mType.equalsIgnoreCase(Utils.UserType.USER.toString())) { //修改自己昵称
            mModifyNickName.setHint(getResources().getString(R.string.set_your_nickname_here));
            titleBar.setTitle(getResources().getString(R.string.Your_nickname));
            text = getResources().getString(R.string.modify_nickname);
        }
        else if (mType.equalsIgnoreCase(Utils.UserType.BROADCAST.toString())) {
            mModifyNickName.setHint(getResources().getString(R.string.set_your_broadcastame_here));
            titleBar.setTitle(getResources().getString(R.string.Set_BroadcastName)+": "+mName);
            text = getResources().getString(R.string.Set_BroadcastName);}

        title_notify.setText(text);

        // Caps input at 25 characters; the toast below fires once the text reaches the cap, for
        // example on typing the 25th character or on pasting a longer string that the filter cuts
        // to 25.
        mModifyNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        mModifyNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps mName in step with the field so that OnClick sends what is on screen.
                mName = String.valueOf(s);
                if (mName.length() >= 25) {
                    Toast.makeText(ModifyNickNameActivity.this, getResources().getString(R.string.input_too_long), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        titleBar.setOnTitleBarListener(onTitleBarListener);

    }

    @OnClick({R.id.finish_btn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.finish_btn: //点击完成
                LogUtil.d(TAG, "======do request===== and type is: " + mType);
                // The empty check below tests the value returned here, not the raw field text.
                mName = Utils.getInstance().replaceBlank(mName, null);
                // Remarks may be sent empty; the USER, GROUP and BROADCAST modes stop here with a
                // toast and send nothing.
                if (mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString()) ||
                        mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString())) {
                    //可能备注重置
                } else if (TextUtils.isEmpty(mName)) {
                    ToastUtil.showLong(this, getResources().getString(R.string.name_not_null));
                    return;
                }
                // Shown before the request; a reply for this screen in ResNoData or Error
                // dismisses it, and a timeout leads to dialogTimeOut.
                DialogUtils.getInstence().showDialog(mActivity, "");
                if (mType.equalsIgnoreCase(Utils.UserType.USER.toString())) { //修改自己昵称
                    TcpRequestHelper.getInstance().updateUserInfo(TcpRequestHelper.getInstance().NICKNAME, mName, 0);
                } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP.toString())) { //修改群名
                    TcpRequestHelper.getInstance().changeGroupName(mID, mName);
                } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString())) { //修改群聊中自己昵称
                    TcpRequestHelper.getInstance().changeGroupUserRemark(mID, SPUserUtils.getInstance().getUid(), mName);
                } else if (mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())) { //修改朋友备注
                    TcpRequestHelper.getInstance().setFriendRemark(mID, mName);
                }
                else if (mType.equalsIgnoreCase(Utils.UserType.BROADCAST.toString())) { //修改广播名称
                    // A broadcast is renamed through the same group-name request as a group, keyed
                    // by mID.
                    TcpRequestHelper.getInstance().changeGroupName(mID, mName);
                }
                break;
        }
    }

    /**
     * Called only from ResNoData after a listed request code. It hands the new name back to the
     * caller with a result code per type. For USER it also stores the nickname locally.
     */
    public void modiyNicknameSuccess() {
        LogUtil.d(TAG, "modify nick name loadData");
        if (mType.equalsIgnoreCase(Utils.UserType.USER.toString())) { //修改自己昵称
            SPUserUtils.getInstance().putNickName(mName);
            // No intent is attached, so the caller gets only code 101; the new nickname is stored
            // in SPUserUtils above.
            this.setResult(101);
        } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP_SELF.toString())) { //修改群聊中自己昵称
            Intent intent = new Intent();
            intent.putExtra("group_self_nickname", mName);
            this.setResult(303, intent);
        } else if (mType.equalsIgnoreCase(Utils.UserType.FRIEND.toString())) { //修改朋友备注
            Intent intent = new Intent();
            intent.putExtra("Remark", mName);
            this.setResult(RESULT_OK, intent);
        } else if (mType.equalsIgnoreCase(Utils.UserType.GROUP.toString())) {
            Intent intent = new Intent();
            intent.putExtra("group_nickname", mName);
            this.setResult(RESULT_OK, intent);
        }
        else if (mType.equalsIgnoreCase(Utils.UserType.BROADCAST.toString())) {
            Intent intent = new Intent();
            intent.putExtra("broadcast_name", mName);
            this.setResult(103, intent);
        }
        // The result set above reaches the calling activity only once this one finishes here.
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered under TAG in onResume, and the dialog timeout listener
        // with it.
        MsgService.closeListener(ModifyNickNameActivity.TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
    }

    //请求不含数据时
    @Override
    public void ResNoData(final String req, final boolean isSuc, final Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies meant for other screens are ignored and leave the dialog up.
                if (target.toString().contains(ModifyNickNameActivity.TAG)) {
                    DialogUtils.getInstence().dismiss();
                    // Each listed request code reports a successful change; any other code only
                    // dismisses the dialog.
                    switch (req) {
                        case "a777c08":
                            modiyNicknameSuccess();
                            break;
                        case "a7778c0b":
                            modiyNicknameSuccess();
                            break;
                        case "a7778b17":
                            modiyNicknameSuccess();
                            break;
                        case "a7778b49":
                            DialogUtils.getInstence().dismiss();
                            modiyNicknameSuccess();
                            break;
                    }
                }
            }
        });
    }

    //含有数据的请求回调
    @Override
    public void ResWithData(String req, final Object data, final Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    //错误码
    @Override
    public void Error(int errorCode, final String errorMsg, final Object target) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logged before the target check, so errors meant for other screens are logged
                // too.
                LogUtil.d(TAG, "request error and error is: " + errorMsg);
                if (!target.toString().contains(ModifyNickNameActivity.TAG)) return;
                DialogUtils.getInstence().dismiss();
                // Shows the message that came with the error to the user.
                ToastShow(errorMsg);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        LogUtil.d(TAG, "dialogTimeOut::request time out");
        // Reached when the loading dialog started in OnClick times out before any reply for this
        // screen.
        ToastShow(getResources().getString(R.string.no_network));
    }
}
