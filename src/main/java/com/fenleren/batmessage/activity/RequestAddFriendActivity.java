/*
 * Lets the user write a short message to one contact, identified by the "fid" extra, and send it.
 * When "isMain" is true it goes out as a friend request or greeting; when false it goes out as a
 * temporary chat message. Tapping the title bar's right text sends. In the paid flow, both opening
 * the screen and a first tap ask the server to charge through payAddFriend. The reply reaches
 * ResWithData from MsgService, which this screen registers with under TAG in onCreate and releases
 * in onDestroy. The isNeedAdd flag links the two paths: once a charge is confirmed or
 * acknowledged, the next tap or ack goes on to requestAddFriend, which sends and closes the
 * screen.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import batprotobuf.MsgContact;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.billing.ui.GoogleBillingDialogActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.tempchat.utils.TempChatSenderManagement;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeUtils;
import com.fenleren.batmessage.utils.ToastUtil;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.dialog.GeneralDialog;
import com.fenleren.data.sql.sqlbean.UserFriendsInfoBean;
import com.fenleren.data.sql.sqlhelper.UserFriendsHelper;

import java.util.Objects;

public class RequestAddFriendActivity extends MvpActivity implements MsgService.ResDataListener{

    public static final String TAG = "RequestAddFriendActivity";

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.send_msg)
    EditText mSendMsg;

    /**
     * Contact id from the "fid" extra; -1 marks it absent.
     */
    private int fid;
    private UserFriendsInfoBean userFriendsListBean;
    /**
     * Read only in the main flow; when true, sending waits on a payment ack from the server.
     */
    private boolean isPay = false;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    //是否需要添加好友  默认支付时 需要添加
    private boolean isNeedAdd = false;

    //true: 添加好友流程  false: 发送临时聊天消息
    private boolean isMain = true;


    private String greetingId;// 问候语id

    /**
     * Only the value 1 is tested: it sends through greet instead of requestAddFriend and keeps the
     * send button disabled until text is typed.
     */
    private int entry;// 进入的方式，1：问候语

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_add_friend);
        // Registering under TAG makes MsgService deliver replies to ResWithData; onDestroy
        // releases the same key.
        MsgService.setDataListener(this, TAG);

        Intent intent = getIntent();
        if (intent == null) {
            LogUtil.d(TAG, "intent is null, close self!!!");
            AppManager.getAppManager().simpleFinishActivity(this);
        }

        fid = intent.getIntExtra("fid", -1);

        isMain = intent.getBooleanExtra("isMain", true);

        // With no contact id nothing is wired up, so the title bar has no listener and the text
        // box has no limit.
        if (fid == -1) {
            return;
        }

        if (isMain) {
            isPay = intent.getBooleanExtra("isPay", false);
            greetingId = intent.getStringExtra("greetingId");
            isMain = intent.getBooleanExtra("isMain", true);
            entry = intent.getIntExtra("entry", -1);
            initView();
            initListener();
            initData();

        } else {
            // The temp-chat branch repeats initView's font and 50-character limit but skips the
            // greeting button state and initData, so no payment is requested.
            FontUtils.getInstance().setFont(this, mSendMsg, "fonts/TypoPRO-Muli-Light.TTF");
            mSendMsg.setText(null);
            mSendMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            mSendMsg.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // LengthFilter stops input at 50 characters, so reaching 50 means the user hit
                    // the cap and gets the warning.
                    if (mSendMsg.getText().toString().length() >= 50) {
                        Toast.makeText(RequestAddFriendActivity.this, R.string.greeting_too_long, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            initListener();
        }
    }

    private void initView() {
        FontUtils.getInstance().setFont(this, mSendMsg, "fonts/TypoPRO-Muli-Light.TTF");
        mSendMsg.setText(null);
        // In the greeting case the send button starts disabled and greyed, since the text is empty
        // after setText(null); afterTextChanged enables it once text exists.
        if (entry == 1 || !TextUtils.isEmpty(greetingId)) {
            Objects.requireNonNull(titleBar.getRightTextView()).setEnabled(false);
            Objects.requireNonNull(titleBar.getRightTextView()).setTextColor(getResources().getColor(ThemeUtils.INSTANCE.getTypedValue(getTheme(),R.attr.subTitleTextColor_808080_7a868c).resourceId));
        }

        mSendMsg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        mSendMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mSendMsg.getText().toString();
                if ((entry == 1 || !TextUtils.isEmpty(greetingId))) {
                    // isEnable holds whether the text is empty, so the button gets its negation:
                    // empty text disables and greys it, any text enables it with the normal
                    // colour.
                    boolean isEnable = TextUtils.isEmpty(content);
                    Objects.requireNonNull(titleBar.getRightTextView()).setEnabled(!isEnable);
                    Objects.requireNonNull(titleBar.getRightTextView()).setTextColor(getResources().getColor(ThemeUtils.INSTANCE.getTypedValue(getTheme(),isEnable ? R.attr.subTitleTextColor_808080_7a868c : R.attr.textColor000000_A6A6A6).resourceId));
                }

                if (content.length() >= 50) {
                    Toast.makeText(RequestAddFriendActivity.this, R.string.greeting_too_long, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void initListener() {
        // LEFT_IMG closes the screen; RIGHT_TEXT is the send action for both flows.
        titleBar.setOnTitleBarListener(v -> {
            switch (v){
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(this);
                    break;
                case RIGHT_TEXT:
                    LogUtil.d(TAG, "touid is: " + fid);
                    if (isMain) {
                        // A tap before any ack has set isNeedAdd requests payment again and arms
                        // isNeedAdd, so the coming ack goes straight on to requestAddFriend; a
                        // later tap sends directly.
                        if (isPay) {
                            if (isNeedAdd) { //重新请求添加好友
                                requestAddFriend();
                            } else {
                                isNeedAdd = true;
                                TcpRequestHelper.getInstance().payAddFriend(fid);
                            }
                        } else {
                            requestAddFriend();
                        }

                    } else {
                        //发送临时聊天消息
                        String talkContent = mSendMsg.getText().toString();
                        // Empty text is rejected with a toast and the screen stays open; otherwise
                        // the message is handed off and the screen closes without waiting for a
                        // reply.
                        if (TextUtils.isEmpty(talkContent)) {
                            ToastUtil.showShort(getResources().getString(R.string.Content_cannot_be_empty));
                        } else {
                            TempChatSenderManagement.getInstance().sendMessage(fid, talkContent);
                            AppManager.getAppManager().simpleFinishActivity(this);
                        }
                    }
                    break;
            }

            });
    }

    /**
     * 请求添加好友
     */
    private void requestAddFriend() {
        String greettingWords = mSendMsg.getText().toString();
        // With entry 1 the text goes out through greet with the greeting id and no toast.
        // Otherwise a plain request is sent and the success toast shows at once, before any server
        // reply. Either way the screen closes right after.
        if (entry == 1) {
            TcpRequestHelper.getInstance().greet(greettingWords, greetingId, fid, entry == 1 ? 6 : 5);
        } else {
            TcpRequestHelper.getInstance().requestAddFriend(fid, greettingWords);
            Toast.makeText(this, getResources().getString(R.string.send_request_add_friend_suceess), Toast.LENGTH_SHORT).show();
        }

        AppManager.getAppManager().simpleFinishActivity(this);
    }


    private void initData() {
        // The result is only logged when missing; nothing else here reads userFriendsListBean.
        userFriendsListBean = UserFriendsHelper.getSingleton().getUserFriendsInfoBean(fid);
        if (userFriendsListBean == null) {
            LogUtil.d(TAG, "initContactData::user info is null");
        }

        // Charges as soon as the screen opens. If the ack arrives before any tap, isNeedAdd is
        // still false, so it leads to the success dialog rather than a send.
        if (isPay) {
            TcpRequestHelper.getInstance().payAddFriend(fid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the TAG registration so MsgService stops delivering to this finished activity.
        MsgService.closeListener(TAG);

    }

    @Override
    public void ResWithData(String res, Object obj, Object mTag) {
        // Replies come from MsgService, so handling is posted to the UI thread before it shows
        // dialogs or calls requestAddFriend, which finishes the activity.
        runOnUiThread(() -> {
            if (mTag.toString().contains(TAG) && obj instanceof MsgContact.req_add_contact_pay_ack) {
                // Of the answers every listener gets, only the pay ack concerns this screen.
                MsgContact.req_add_contact_pay_ack ack = (MsgContact.req_add_contact_pay_ack) obj;
                int s = ack.getState();
                int coin = ack.getDiamond();
                switch (s) {
                    case 0:
                        // State 0 is a completed charge: the cached balance drops by the charged
                        // amount, e.g. a stored "120" with a diamond of 20 leaves 100.0.
                        double myCoin = Double.parseDouble(SPUserUtils.getInstance().getCoin()) - (double) coin;
                        SPUserUtils.getInstance().setCoin(myCoin);

                        if (isNeedAdd) {
                            requestAddFriend();
                        } else {
                            isNeedAdd = true;
                            showPaySuccess(coin);
                        }
                        break;
                    // State 1 leaves the balance alone; it sends only if a tap already armed
                    // isNeedAdd, and otherwise arms the next tap to send.
                    case 1:
                        if (isNeedAdd) {//重复请求
                            requestAddFriend();
                        }
                        isNeedAdd = true;
                        break;
                    // Clearing isNeedAdd makes the next tap request payment again, e.g. after the
                    // user buys coins; the dialog shows the amount required.
                    case 2: //付费点 余额不足
                        isNeedAdd = false;
                        needRecharge(coin);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Confirming opens the billing screen sliding in from the bottom and leaves this screen open
     * for a retry; cancelling finishes this screen.
     */
    private void needRecharge(int firendPay) {
        GeneralDialog mGeneralDialog = new GeneralDialog(RequestAddFriendActivity.this, false);
        mGeneralDialog.setTitle(getString(R.string.pay_add_friend_title));
        mGeneralDialog.setContent(String.format(getString(R.string.add_friend_need_recharge),
                String.valueOf(firendPay)));
        mGeneralDialog.setCancelTxt(getString(R.string.Cancel));
        mGeneralDialog.setOkTxt(getString(R.string.buy));
        mGeneralDialog.show();
        mGeneralDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
            @Override
            public void onEnsure() {
                AppManager.getAppManager().simpleStartActivity(RequestAddFriendActivity.this, new Intent(RequestAddFriendActivity.this, GoogleBillingDialogActivity.class));
                RequestAddFriendActivity.this.overridePendingTransition(R.anim.bottom_dialog_in, 0);
            }

            @Override
            public void onCancel() {
                RequestAddFriendActivity.this.finish();
            }
        });
    }


    /**
     * Only an OK button shows; it dismisses the dialog, and the next tap sends because isNeedAdd
     * is now true.
     */
    private void showPaySuccess(int firendPay) {
        GeneralDialog mGeneralDialog = new GeneralDialog(RequestAddFriendActivity.this, false);
        mGeneralDialog.setTitle(getString(R.string.pay_add_friend_title));
        mGeneralDialog.setContent(String.format(getString(R.string.add_friend_pay_success),
                String.valueOf(firendPay)));

        mGeneralDialog.hideCancel(true);
        mGeneralDialog.setOkTxt(getString(R.string.ok));
        mGeneralDialog.show();
        mGeneralDialog.setOnGeneralDialogListener(new GeneralDialog.OnGeneralDialogListener() {
            @Override
            public void onEnsure() {
                mGeneralDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Replies without a payload and error reports are not handled by this screen.
     */
    @Override
    public void ResNoData(String res, boolean saveRunLog, Object mTag) {

    }

    @Override
    public void Error(int code, String desc, Object mTag) {

    }


}
