/*
 * Shows the user's linked phone number or email in masked form, chosen by the int extra "state" (0
 * phone, 1 email), and lets them change or unlink it. Both change and unlink go through
 * VerCodePhoneAndEmailActivity, with a "from" extra saying which one. The request code that
 * returns to onActivityResult decides whether the masked text is redrawn, the screen closes, or
 * the login-password flag is recorded. For a non-third-party account that has neither the other
 * contact nor a stored login password, unlinking is replaced by a prompt to open
 * SetLoginPwdActivity. On finish the screen returns 108 or 109 with that flag to its caller.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.SetLoginPwdActivity;
import com.fenleren.batmessage.activity.setting.VerCodePhoneAndEmailActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.TcpRequestHelper;

public class PhoneAndEmailActivity extends MvpActivity {

    @BindView(R.id.show_type)
    TextView show_type;
    @BindView(R.id.show_info)
    TextView show_info;
    @BindView(R.id.unbind_tv)
    TextView unbind_tv;
    @BindView(R.id.start_btn)
    TextView start_btn;
    @BindView(R.id.tvTitleMark)
    TextView tvTitleMark;


    private String header;
    private String phone;
    /**
     * 0 for phone, 1 for email, -1 when the extra is missing; it is also the request code of the
     * change flow, so onActivityResult gets 0 or 1 back from it.
     */
    private int state;
    private String email;
    /**
     * Becomes true once SetLoginPwdActivity returns on request 111 with a login password stored,
     * and is handed back to the caller when the screen finishes.
     */
    private boolean flag = false;

    /**
     * Request codes for the unlink flow, kept apart from 0, 1 and 111 so onActivityResult can tell
     * the flows apart.
     */
    private static final int PHONE_UNLINK_CODE = 10;
    private static final int EMAIL_UNLINK_CODE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_email);
        initData();
        initListener();
    }

    private void initData() {
        // Any state other than 0 or 1 leaves every view with its layout text.
        state = getIntent().getIntExtra("state", -1);
        if (state == 0) {//手机
            header = SPUserUtils.getInstance().getMobileHead();
            phone = SPUserUtils.getInstance().getMobile();
            // Only the last four digits are shown: header "1" and phone "5551234567" give "+1
            // *******4567", while a phone of four digits or fewer gives "+1 *******" with no
            // digits.
            int length = phone.length();
            String lastFour = "";
            if (length > 4) {
                lastFour = phone.substring(length - 4);
            }
            tvTitleMark.setText(getString(R.string.bind_phone_num));
            show_type.setText(R.string.bind_phone_hint);//显示类型
            show_info.setText("+" + header + " *******" + lastFour);
            unbind_tv.setText(getResources().getString(R.string.unbind_current_phone));
        } else if (1 == state) {//邮箱
            email = SPUserUtils.getInstance().getEmail();

            tvTitleMark.setText(getString(R.string.Link_email_address));
            show_type.setText(R.string.bind_email_hint);
            String lastFour = "";
            if (!TextUtils.isEmpty(email)) {
                int emailLength = email.length();
                String localPart = email.substring(0, email.indexOf("@"));
                String domain = email.substring(email.indexOf("@"), emailLength);
                int localLength = localPart.length();
                if (localLength > 4) {
                    lastFour = localPart.substring(localLength - 4);
                }
                email = "******" + lastFour+ domain;
            }
            show_info.setText(email);
            unbind_tv.setText(getResources().getString(R.string.unbind_current_email));

        }
    }

    /**
     * One handler for the back button, the change button and the unlink text, dispatched by view
     * id; the generated binding attaches it.
     */
    @OnClick({R.id.Back, R.id.start_btn, R.id.unbind_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Back:
                AppManager.getAppManager().simpleFinishActivity(mActivity);
                break;
            case R.id.start_btn:
                if (state == 0) {//手机修改
                    Intent intent = new Intent(this, VerCodePhoneAndEmailActivity.class);
                    intent.putExtra("type", "phone");
                    intent.putExtra("from", "Verification");
                    // Passes state as the request code, so the return reaches the 0 or 1 branch of
                    // onActivityResult and redraws the masked value.
                    AppManager.getAppManager().simpleStartActivityForResult(this, intent, state);

                } else if (1 == state) {//邮箱修改
                    Intent intent = new Intent(this, VerCodePhoneAndEmailActivity.class);
                    intent.putExtra("type", "email");
                    intent.putExtra("from", "Verification");

                    AppManager.getAppManager().simpleStartActivityForResult(this, intent, state);

                }
                break;
            case R.id.unbind_tv:
                // Third-party accounts always get the plain unlink confirmation, with no check of
                // the other contact or the password.
                if (SPCommonUtils.getInstance().isThird()) {//第三方登录
                    setDialog(state);
                } else {
                    String phone = SPUserUtils.getInstance().getMobile();
                    String email = SPUserUtils.getInstance().getEmail();
                    // An empty array here means no login password is stored; the checks below test
                    // its length against zero.
                    byte[] loginPwd = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_LOGIN_PWD);

                    if (state == 0) {//手机
                        // Phone case: with no email and no login password, the user is offered to
                        // set a password instead of unlinking; otherwise the unlink confirmation
                        // opens.
                        if (TextUtils.isEmpty(email) && loginPwd.length == 0) {
                            setShowDialog(state);
                        } else {
                            setDialog(state);
                        }
                    } else if (state == 1) {//邮箱
                        // The email case mirrors the phone case, with the phone number as the
                        // other contact.
                        if (TextUtils.isEmpty(phone) && loginPwd.length == 0) {
                            setShowDialog(state);
                        } else {
                            setDialog(state);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Dialog offering to set a login password; OK opens SetLoginPwdActivity with request 111, and
     * its return sets flag in onActivityResult.
     */
    private void setShowDialog(int state) {
        AlertDialog.Builder  builder = new AlertDialog.Builder(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_unlink_logon, null);
        TextView exitTv = view.findViewById(R.id.exitTv);
        TextView bindTv = view.findViewById(R.id.BindTv);
        TextView titleTv= view.findViewById(R.id.titleTv);
        exitTv.setText(getString(R.string.Cancel));
        bindTv.setText(getString(R.string.ok));
        if(state==0){
            titleTv.setText(getResources().getString(R.string.unlink_phone));
            titleTv.setText(getResources().getString(R.string.unlink_phone_message));
        }else if(state==1){
            titleTv.setText(getResources().getString(R.string.unlink_email));
            titleTv.setText(getResources().getString(R.string.unlink_email_message));
        }

        builder.setView(view);
        // show returns the dialog, which the click lambdas below capture so they can dismiss it.
        AlertDialog dialog=builder.show();
        exitTv.setOnClickListener(v -> dialog.dismiss());
        bindTv.setOnClickListener(v -> {
            Intent intent = new Intent(PhoneAndEmailActivity.this,SetLoginPwdActivity.class);
            AppManager.getAppManager().simpleStartActivityForResult(this,intent,111);
            dialog.dismiss();
        });

    }


    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    private void initListener() {


    }


    /**
     * Sends the outcome to the caller: 108 for the phone screen, 109 for email, each carrying
     * flag; for any other state no result is set here.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        if (state == 0) {
            setResult(108, intent);
        } else if (state == 1) {
            setResult(109, intent);
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches 0 and 1 answer the change flow, run whatever the result code is, and redraw the
        // masked value from the account data in SPCommonUtils rather than SPUserUtils.
        if (requestCode == 0) {

            String accountPhone = SPCommonUtils.getInstance().getAccountPhoneNumber();
            int length = accountPhone.length();
            String lastFour = "";
            if (length > 4) {
                lastFour = accountPhone.substring(length - 4);
            }
            // The phone becomes ten asterisks plus its last four digits, without the country
            // header: "5551234567" gives "**********4567".
            accountPhone = "**********" + lastFour;

            tvTitleMark.setText(getString(R.string.bind_phone_num));
            show_info.setText(accountPhone);


        } else if (1 == requestCode) {

            String accountEmail = SPCommonUtils.getInstance().getAccountEmail();
            tvTitleMark.setText(getString(R.string.Link_email_address));
            String lastFour = "";
            if (!TextUtils.isEmpty(accountEmail)) {
                int emailLength = accountEmail.length();
                // Same masking as in initData: the last four characters of the local part plus the
                // whole domain.
                String localPart = accountEmail.substring(0, accountEmail.indexOf("@"));
                String domain = accountEmail.substring(accountEmail.indexOf("@"), emailLength);
                int localLength = localPart.length();
                if (localLength > 4) {
                    lastFour = localPart.substring(localLength - 4);
                }
                accountEmail = "******" + lastFour+ domain;
            }
            show_info.setText(accountEmail);

        } else if (111 == requestCode) {
            // True only if a login password is now stored, whatever the result code.
            flag = SPCommonUtils.getInstance().getClientM1(TcpRequestHelper.getInstance().TAG_LOGIN_PWD).length > 0;
        } else if (requestCode == PHONE_UNLINK_CODE) {
            // Only a verified unlink that returns RESULT_OK closes this screen; any other result
            // leaves it open.
            if (resultCode != RESULT_OK) return;
            AppManager.getAppManager().simpleFinishActivity(this);
        } else if (requestCode == EMAIL_UNLINK_CODE) {
            if (resultCode != RESULT_OK) return;
            AppManager.getAppManager().simpleFinishActivity(this);
        }
    }

    /**
     * Confirmation dialog for unlinking; OK opens VerCodePhoneAndEmailActivity with "from" set to
     * "Unlink" and request code 10 or 20, so onActivityResult closes this screen only on success.
     */
    private void setDialog(int state) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_destory_logon, null);
        TextView cancelTv = view.findViewById(R.id.cancel);
        TextView destroyTv = view.findViewById(R.id.destroy);
        TextView unlinkTv = view.findViewById(R.id.unlinkTv);
        TextView titleTv = view.findViewById(R.id.titleTv);
        cancelTv.setText(getString(R.string.Cancel));
        destroyTv.setText(getString(R.string.ok));
        if (state == 0) {
            unlinkTv.setText(getResources().getString(R.string.unlink_phone));
            titleTv.setText(getResources().getString(R.string.Confrim_unlink));
        } else if (state == 1) {
            unlinkTv.setText(getResources().getString(R.string.unlink_email));
            titleTv.setText(getResources().getString(R.string.Confrim_unlink));
        }
        builder.setView(view);
        AlertDialog dialog = builder.show();
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        destroyTv.setOnClickListener(v -> {

            if (state == 0) {
                Intent intent = new Intent(PhoneAndEmailActivity.this, VerCodePhoneAndEmailActivity.class);
                intent.putExtra("type", "phone");
                intent.putExtra("from", "Unlink");
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, PHONE_UNLINK_CODE);

            } else if (state == 1) {
                Intent intent = new Intent(PhoneAndEmailActivity.this, VerCodePhoneAndEmailActivity.class);
                intent.putExtra("type", "email");
                intent.putExtra("from", "Unlink");
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, EMAIL_UNLINK_CODE);
            }
            dialog.dismiss();
        });

    }
}
