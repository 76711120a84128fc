/*
 * Lets the user enter a phone number with a country prefix, request an SMS code to bind it, and
 * then open the verification screen with the returned request id. onCreate sets the layout, and
 * initView registers the activity with MsgService under TAG, fills the country list, builds the
 * two country pickers and hooks the prefix tap. Tapping start sends the request through
 * TcpRequestHelper and shows a waiting dialog. The reply comes back through ResWithData, ResNoData
 * or Error, and each of these dismisses that dialog on the UI thread. onDestroy removes the TAG
 * listener and the dialog timeout listener.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.CountryBean;
import com.fenleren.batmessage.activity.setting.VerCodePhoneAndEmailActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.dialog.ChoiceCountryDialog;

import java.util.ArrayList;

/**
 * Description:Bind with mobile phone number
 */
public class ChangePhoneNumActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
    /**
     * Key used to register with MsgService and to match the from value of replies; replies whose
     * from text does not contain it are ignored.
     */
    public static String TAG = "ChangePhoneNumActivity";

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @BindView(R.id.pass_verified)
    PasswordView passVerified;

    /**
     * Last number sent for an SMS code, in prefix_number form; it is read again as the info extra
     * when the reply arrives, so it must stay unchanged between the request and the reply.
     */
    private String phoneNumber = "";
    /**
     * Only the most recently opened dialog is kept here, so onDestroy can dismiss only that one.
     */
    private ChoiceCountryDialog choiceCountryDialog;
    private OptionsPickerView pvCustomOptions;

    //Area phone number dynamic input items
    private ArrayList<CountryBean> cardItem = new ArrayList<>();

    /**
     * initView uses passVerified at once, so the content view must be set before it runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phonenum);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.back, R.id.start_btn})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.start_btn:
                String phoneNumbers = passVerified.getInputText();
                // Country code without its leading character, joined to the number by "_"
                phoneNumber = passVerified.getPhoneNumHead().substring(1) + "_" + phoneNumbers;
                // phoneNumber is already built when this check runs, so an empty entry still
                // leaves it as just the prefix and an underscore; a head of "+86" would give
                // "86_".
                if (TextUtils.isEmpty(phoneNumbers)) {
                    toastShow(getResources().getString(R.string.request_failed_by_network));
                    return;
                }
                // The number is trimmed before sending; the timeout listener is set before the
                // dialog is shown so that a timeout of this dialog reaches dialogTimeOut.
                TcpRequestHelper.getInstance().requestSMSCode(phoneNumber.trim(), true);
                DialogUtils.getInstence().setDialogTimeOutListener(this);
                DialogUtils.getInstence().showDialog(this, "");
                break;
            default:
        }
    }

    /**
     * Registration with MsgService comes first so that replies to later requests reach this
     * activity; the picker is built before the list is filled, and both pickers use the same
     * cardItem list.
     */
    private void initView() {
        MsgService.setDataListener(this, TAG);
        initCustomOptionPicker();
        getCountryList();
        passVerified.setOnPhoneClickListener(onPhoneClickListener);
    }

    /**
     * Each tap builds a new ChoiceCountryDialog over cardItem and replaces the previous reference;
     * the chosen entry's getCountryNum value becomes the prefix shown in passVerified.
     */
    private PasswordView.OnPhoneClickListener onPhoneClickListener = new PasswordView.OnPhoneClickListener() {
        @Override
        public void onClick() {
            Utils.getInstance().closeJp(mActivity);
            choiceCountryDialog = new ChoiceCountryDialog(mActivity, cardItem);
            choiceCountryDialog.show();
            choiceCountryDialog.setOnChoiceListener(rep -> {
                        passVerified.setPhoneNumHead(rep.getCountryNum());
                    }
            );
        }
    };

    private void initCustomOptionPicker() {
        // On selection the first-column index picks the CountryBean, whose getCountryNumber value
        // becomes the prefix; the other two indices are unused.
        pvCustomOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            String country_and_code = cardItem.get(options1).getCountryNumber();
            passVerified.setPhoneNumHead(country_and_code);
        }).setLayoutRes(R.layout.pickerview_custom_options, v -> {
            final TextView tvSubmit = v.findViewById(R.id.tv_finish);
            final TextView ivCancel = v.findViewById(R.id.iv_cancel);

            // returnData hands the current wheel selection to the select callback above before the
            // picker closes; cancel only closes the picker.
            tvSubmit.setOnClickListener(v1 -> {
                pvCustomOptions.returnData();
                pvCustomOptions.dismiss();
            });

            ivCancel.setOnClickListener(v12 -> pvCustomOptions.dismiss());

        }).isDialog(false).build();
        pvCustomOptions.setPicker(cardItem);
    }

    /**
     * Reads the resource array, splits each entry at the asterisk and adds a CountryBean with its
     * array index as id; an entry without an asterisk makes country[1] throw.
     */
    private void getCountryList() {
        String[] countryList = getResources().getStringArray(R.array.country_code_list);
        for (int j = 0, length = countryList.length; j < length; j++) {
            // Entries are "name*number"
            String[] country = countryList[j].split("\\*");
            String countryName = country[0];
            String countryNumber = country[1];
            CountryBean countryBean = new CountryBean(j, countryName, countryNumber);
            cardItem.add(countryBean);
        }
        // Names longer than 20 characters are cut to their first 20 and given "...", so a
        // 25-character name becomes 23 characters; shorter names are left as they are.
        for (int i = 0; i < cardItem.size(); i++) {
            if (cardItem.get(i).getCountryName().length() > 20) {
                String countryName = cardItem.get(i).getCountryName();
                String name = countryName.substring(0, 20) + "...";
                cardItem.get(i).setCountryName(name);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Removing the TAG listener stops MsgService from calling back into a destroyed activity;
        // the open country dialog, if any, is dismissed and dropped.
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (choiceCountryDialog != null) {
            choiceCountryDialog.dismiss();
            choiceCountryDialog = null;
        }
    }


    /**
     * A reply without data only closes the waiting dialog, whatever op or success it carries, and
     * the from value is not checked.
     */
    @Override
    public void ResNoData(String op, boolean success, Object from) {
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
        });
    }

    //Get res Bean
    @Override
    public void ResWithData(String op, Object data, Object from) {
        // The waiting dialog is closed before the from check, so it closes even for replies meant
        // for another listener.
        runOnUiThread(() -> {
            DialogUtils.getInstence().dismiss();
            if (!(from.toString()).contains(TAG)) {
                return;
            }
            switch (op) {
                case "a7778b19":
                    SrpBean smsReqBean = (SrpBean) data;
                    String reqId = smsReqBean.getReqId();
                    // When isAgree is false, the number, the reqId and the fixed type and from
                    // extras go to VerCodePhoneAndEmailActivity and this screen finishes; when it
                    // is true, only the highfreqency message is shown and the user stays here.
                    if (!smsReqBean.isAgree()) {
                        Intent intent = new Intent(ChangePhoneNumActivity.this, VerCodePhoneAndEmailActivity.class);
                        intent.putExtra("type", "phone");
                        intent.putExtra("from", "Bind");
                        intent.putExtra("info", phoneNumber);
                        intent.putExtra("reqid", reqId);
                        AppManager.getAppManager().simpleStartActivity(ChangePhoneNumActivity.this, intent);
                        AppManager.getAppManager().simpleFinishActivity(ChangePhoneNumActivity.this);
                    } else {
                        ToastShow(getResources().getString(R.string.highfreqency));
                    }
                    break;
            }
        });
    }

    @Override
    public void Error(int id, String error, Object from) {
        // Errors from other origins are ignored entirely and leave the dialog open; for this
        // origin, id 425 also logs the error, and every id closes the dialog and shows the error
        // text on the UI thread.
        if ((from.toString()).contains(TAG)) {
            switch (id) {
                case 425:
                    runOnUiThread(() -> {
                        DialogUtils.getInstence().dismiss();
                        LogUtil.d(TAG, "request error: " + error);
                        ToastShow(error);
                    });
                    break;
                default:
                    runOnUiThread(() -> {
                        DialogUtils.getInstence().dismiss();
                        ToastShow(error);
                    });
                    break;
            }
        }
    }

    @Override
    public void dialogTimeOut() {

    }

}
