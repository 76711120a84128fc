/*
 * Sets or changes the login password. The user types the new password twice; if one was set
 * before, an extra field for the old password is shown and checked locally before anything is
 * sent. A valid request shows a progress dialog and sends the SHA-1 hash of the new password
 * through TcpRequestHelper. The reply comes back through MsgService callbacks under the tag
 * "MvpActivity", registered in onResume and closed in onDestroy. On success the hash and the set
 * flag are saved, SRP data is recomputed, an EventBus event is posted and the screen closes with
 * result 111.
 */
package com.fenleren.batmessage.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.bean.requestbean.BaseBean;
import com.fenleren.batlibrary.encryption.ShaEncryUtils;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batlibrary.utils.SrpUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.UserNameUtils;
import com.fenleren.batmessage.view.CustomTitleBar;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class SetLoginPwdActivity extends MvpActivity implements MsgService.ResDataListener {
    @BindView(R.id.title_bar)
            //标题栏
    CustomTitleBar titleBar;
    @BindView(R.id.NewPwdEt)
    EditText NewPwdEt;
    @BindView(R.id.ConflrmPwdEt)
    EditText ConflrmPwdEt;
    @BindView(R.id.BatIdEt)
    TextView BatIdEt;
    @BindView(R.id.original_ll)
    LinearLayout original_ll;
    @BindView(R.id.start_btn)
    Button start_btn;
    @BindView(R.id.PasswordEt)
    EditText PasswordEt;
    /**
     * newPwd is kept from the last setLoginPwd call because setPwdSuccess, which runs later on the
     * server reply, stores its hash.
     */
    private String batId;
    /**
     * Read once in onCreate; it decides both whether the old-password row is shown and which
     * validation branch setLoginPwd takes.
     */
    private boolean isSetLoginPwd;
    private String newPwd;
    private String newID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_login_pwd);
        isSetLoginPwd = SPCommonUtils.getInstance().isSetLoginPassword();
        initView();
        initListener();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(result -> {
            if (result == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume under a fixed tag; ResNoData filters callbacks on that
        // same tag string.
        MsgService.setDataListener(this, "MvpActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener("MvpActivity");
    }

    private void initView() {
        FontUtils.getInstance().setFont(this, NewPwdEt, "fonts/TypoPRO-Muli-Light.TTF");
        FontUtils.getInstance().setFont(this, ConflrmPwdEt, "fonts/TypoPRO-Muli-Light.TTF");
        FontUtils.getInstance().setFont(this, PasswordEt, "fonts/TypoPRO-Muli-Light.TTF");
        FontUtils.getInstance().setFont(this, start_btn, "fonts/TypoPRO-Muli-Regular.TTF");
        //显示的Bat Id 号
        batId = SPUserUtils.getInstance().getBatMsgNub();
        if (!TextUtils.isEmpty(batId)) {
            boolean isBestNum = SPUserUtils.getInstance().isBestNum();
            newID = "Bat ID - " + batId;
            if (isBestNum) {
                SpannableString spannable = new SpannableString(newID);
                // Example: batId "123456" gives "Bat ID - 123456"; indexOf returns 9 and endIndex
                // is 15, so only the number is coloured when isBestNum is set.
                int startIndex = newID.indexOf(batId);
                int endIndex = startIndex + batId.length();//定位关键字
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#E3D2A4")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                BatIdEt.setText(spannable);
            } else {
                BatIdEt.setText(newID);
            }
        }
        //已设置过登录密码时显示原密码输入
        if (isSetLoginPwd) {
            original_ll.setVisibility(View.VISIBLE);
            NewPwdEt.setHint(getResources().getString(R.string.new_pwd));
        } else {
            original_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 设置登录密码
     */
    private void setLoginPwd() {
        //原始密码
        String password = String.valueOf(PasswordEt.getText());
        // pwd is the SHA-1 of the typed old password. It is compared with loginPass and also fed
        // into createSrpKey, so that M can be matched against the stored m1.
        String pwd = ShaEncryUtils.shaEncry(password, "SHA-1");
        //之前已保存到本地的登录密码SHA-1值
        String loginPass = SPCommonUtils.getInstance().getLoginPassword();
        //新密码
        newPwd = String.valueOf(NewPwdEt.getText());
        //确认密码
        String conFirmPwd = String.valueOf(ConflrmPwdEt.getText());
        //登录密码的M1
        byte[] m1 = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_LOGIN_PWD);
        //登录密码的M
        byte[] M = SrpUtils.getInstance().createSrpKey(TcpRequestHelper.getInstance().TAG_LOGIN_PWD, pwd);
        //判断有没有设置过密码
        if (isSetLoginPwd) {
            // All four values must be non-empty, including batId read in initView; any empty one
            // stops with a toast and sends nothing.
            if (TextUtils.isEmpty(batId) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(conFirmPwd) || TextUtils.isEmpty(password)) {
                toastShow(getResources().getString(R.string.The_batid_password_cannot_be_empty));
                return;
            }
            // Both entries must pass AuthenticationCipher before they are compared with each
            // other, so a bad format is reported before a mismatch.
            if (!UserNameUtils.getInstance().AuthenticationCipher(newPwd) || !UserNameUtils.getInstance().AuthenticationCipher(conFirmPwd)) {

                toastShow(getResources().getString(R.string.set_login_pwd_dowm));
                return;
            }
            //校验原密码
            if (loginPass != null && !"".equals(loginPass) ? !loginPass.equals(pwd) : !Arrays.equals(m1, M)) {
                toastShow(getResources().getString(R.string.old_password_error));
                return;
            }
            //判断两次密码是否相等
            if (!newPwd.equals(conFirmPwd)) {
                toastShow(getResources().getString(R.string.two_password_not_equie));
                return;
            }
            // The dialog stays up until setPwdSuccess, Error or onStop dismisses it.
            DialogUtils.getInstence().showDialog(this, null);
            String mypwd = ShaEncryUtils.shaEncry(newPwd, "SHA-1");
            // Only the hash goes to the server; nothing is stored locally until the success
            // callback arrives.
            TcpRequestHelper.getInstance().updatePassword(mypwd, TcpRequestHelper.getInstance().TAG_LOGIN_PWD);

        } else {//没有设置过密码 直接修改就可以
            // No old password is required in this branch because original_ll is hidden.
            if (TextUtils.isEmpty(batId) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(conFirmPwd)) {
                toastShow(getResources().getString(R.string.The_batid_password_cannot_be_empty));
                return;
            }

            if (!UserNameUtils.getInstance().AuthenticationCipher(newPwd) || !UserNameUtils.getInstance().AuthenticationCipher(conFirmPwd)) {

                toastShow(getResources().getString(R.string.set_login_pwd_dowm));
                return;
            }

            if (!newPwd.equals(conFirmPwd)) {
                toastShow(getResources().getString(R.string.two_password_not_equie));
                return;
            }
            String mypwd = ShaEncryUtils.shaEncry(newPwd, "SHA-1");
            DialogUtils.getInstence().showDialog(this, null);
            TcpRequestHelper.getInstance().updatePassword(mypwd, TcpRequestHelper.getInstance().TAG_LOGIN_PWD);
        }

    }

    @OnClick({R.id.start_btn})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                setLoginPwd();
                break;
        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides the progress dialog even if no reply has arrived; the listener
        // stays registered until onDestroy.
        DialogUtils.getInstence().dismiss();
    }

    /**
     * 登录密码设置成功后保存本地状态并关闭页面
     */
    public void setPwdSuccess() {
        DialogUtils.getInstence().dismiss();
        toastShow(getResources().getString(R.string.set_success));
        //登录密码
        SPCommonUtils.getInstance().putLoginPassword(ShaEncryUtils.shaEncry(newPwd, "SHA-1"));
        //更新状态
        SPCommonUtils.getInstance().putIsSetLoginPassword(true);
        // Calls getSrpM for the login-password tag with the server B value from storage, after the
        // new password is saved.
        byte[] srpSeverB = SPUserUtils.getInstance().getServerB(TcpRequestHelper.getInstance().TAG_LOGIN_PWD);
        SrpUtils.getInstance().getSrpM(srpSeverB, false, TcpRequestHelper.getInstance().TAG_LOGIN_PWD);
        BaseBean pwdUpdate = new BaseBean();
        // Code 8569 lets EventBus subscribers tell this password change apart from other BaseBean
        // posts.
        pwdUpdate.setCode(8569);
        EventBus.getDefault().post(pwdUpdate);
        // Result 111 tells the calling screen that the password was set.
        setResult(111);
        AppManager.getAppManager().simpleFinishActivity(this);
    }

    @Override
    public void ResNoData(String op, boolean b, Object from) {
        // Only callbacks whose from value contains the tag registered in onResume are handled, and
        // of those only the op matched in the switch triggers success; other ops are ignored.
        if (from.toString().contains("MvpActivity"))
            switch (op) {
                case "a7778b15":
                    setPwdSuccess();
                    break;
            }
    }

    @Override
    public void ResWithData(String s, Object o, Object o1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void Error(int i, String errInfo, Object o) {
        // Posted to the UI thread because it dismisses the dialog and shows a toast; errInfo is
        // shown to the user unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstence().dismiss();
                LogUtil.d("MvpActivity", "request error: " + errInfo);
                ToastShow(errInfo);
            }
        });
    }
}
