/*
 * Collects a phone number and a country code, then requests an SMS verification code through
 * TcpRequestHelper. On a matching reply, it opens GetAuthenticaActivity with the number and
 * request id and finishes itself. The country list is built from a string-array resource. A
 * country is chosen through ChoiceCountryDialog, opened by tapping the number head, and an
 * OptionsPickerView is also built over the same list. Replies arrive through the MsgService
 * listener, which initView registers and onDestroy removes.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.fenleren.batlibrary.bean.nio.SrpBean;
import com.fenleren.batlibrary.bean.responsebean.CountryRep;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.PasswordView;
import com.fenleren.batmessage.view.dialog.ChoiceCountryDialog;

import java.util.ArrayList;

public class PhoneNumActivity extends MvpActivity implements MsgService.ResDataListener, DialogUtils.IDialogTimeOut {
   public static final String TAG = "PhoneNumActivity";
    @BindView(R.id.start_btn)
    ImageView startBtn;
    @BindView(R.id.createEt)
    PasswordView createEt;
    private OptionsPickerView pvCustomOptions;
    /**
     * Filled once by getCountryList and shared by the picker and the country dialog.
     */
    private ArrayList<CountryBean> cardItem = new ArrayList<>();
    //和服务器的传递的参数
    private String phoneNum, number;
    //区号
    private String header;
    private ChoiceCountryDialog choiceCountryDialog;
    /**
     * Each tap closes the keyboard and builds a new dialog; the chosen country's number becomes
     * the head of the input.
     */
    private PasswordView.OnPhoneClickListener onPhoneClickListener = () -> {
        Utils.getInstance().closeJp(PhoneNumActivity.this);
        choiceCountryDialog = new ChoiceCountryDialog(mActivity, cardItem);
        choiceCountryDialog.show();
        choiceCountryDialog.setOnChoiceListener(new ChoiceCountryDialog.OnChoiceListener() {
            @Override
            public void onChoice(CountryRep country) {
                createEt.setPhoneNumHead(country.getCountryNum());
            }
        });
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_num);
        initView();
        initListener();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
        DialogUtils.getInstence().dismiss();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        if (choiceCountryDialog != null) {
            choiceCountryDialog.dismiss();
            choiceCountryDialog=null;
        }
    }

    @OnClick({R.id.btn_cancel, R.id.start_btn})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://cancel
                AppManager.getAppManager().simpleFinishActivity(mActivity);
                break;
            case R.id.start_btn:
                //下一步,请求短信验证码
                number = createEt.getInputText();
                // The head must be at least one character long, because its first character is
                // dropped.
                header = createEt.getPhoneNumHead().substring(1);
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(header)) {
                    toastShow(getResources().getString(R.string.Phone_can_not_be_empty));
                    return;
                }
                // Non-numeric input gets the phone warning and no request is sent.
                if (Utils.getInstance().isNumeric(number)) {
                    phoneNum = header + "_" + number;
                    if (TextUtils.isEmpty(phoneNum)) {
                        toastShow(getResources().getString(R.string.request_failed_by_network));
                        return;
                    }
                    // The timeout listener and progress dialog are set up right after the request
                    // is sent; the reply closes the dialog again in the listener callbacks below.
                    TcpRequestHelper.getInstance().requestSMSCode(phoneNum, true);
                    DialogUtils.getInstence().setDialogTimeOutListener(this);
                    DialogUtils.getInstence().showDialog(this, "");
                } else {
                    toastShow(getResources().getString(R.string.phone_Warn));
                }
                break;
        }
    }

    private void initListener() {
        createEt.setOnPhoneClickListener(onPhoneClickListener);
    }

    private void initView() {
        MsgService.setDataListener(this, TAG);
        initCustomOptionPicker();
        getCountryList();

    }

    /**
     * 国家地区选择器
     */
    private void initCustomOptionPicker() {
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String item = cardItem.get(options1).getPickerViewText();
                String num = cardItem.get(options1).getCountryNumber();
                createEt.setPhoneNumHead(num);
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, view -> {
                    final TextView tvSubmit = view.findViewById(R.id.tv_finish);
                    final TextView tvCancel = view.findViewById(R.id.tv_cancel);
                    tvSubmit.setOnClickListener(v -> {
                        // returnData reports the current selection to the select listener above
                        // before the picker closes.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });

                    tvCancel.setOnClickListener(v -> pvCustomOptions.dismiss());
                })
                .isDialog(false)
                .build();
        pvCustomOptions.setPicker(cardItem);
    }

    private void getCountryList() {
        String[] country_code_list = getResources().getStringArray(R.array.country_code_list);
        int size = country_code_list.length;
        for (int i = 0; i < size; i++) {
            // The separator is escaped because split takes a regular expression. Each entry needs
            // at least one "*", or split[1] throws; the loop index is stored as the bean's id.
            String[] split = country_code_list[i].split("\\*");
            String countryNum = split[0];
            String countryName = split[1];
            CountryBean countryBean = new CountryBean(i, countryNum, countryName);
            cardItem.add(countryBean);
        }
        //由于布局原因,长度不要大于20个字
        for (int i = 0; i < cardItem.size(); i++) {
            // Names longer than 20 characters are cut to 20 plus "...", so a 25-character name
            // becomes 23 characters.
            if (cardItem.get(i).getCountryName().length() > 20) {
                String countryName = cardItem.get(i).getCountryName().substring(0, 20) + "...";
                cardItem.get(i).setCountryName(countryName);
            }
        }
    }

    @Override
    public void ResNoData(String typeData, boolean flag, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies without data only close the progress dialog.
                DialogUtils.getInstence().dismiss();
            }
        });
    }

    @Override
    public void ResWithData(String typeData, Object data, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (targetImpl.toString().contains(TAG)) {
                    switch (typeData) {
                        case "a7778b19":
                            DialogUtils.getInstence().dismiss();
                            SrpBean bean = (SrpBean) data;
                            String reqId = bean.getReqId();
                            // When isAgree() is false, the flow moves on to the verification
                            // screen with the request id; when true, the highfreqency message is
                            // shown instead.
                            if (!bean.isAgree()) {
                                Intent intent = new Intent(PhoneNumActivity.this, GetAuthenticaActivity.class);
                                intent.putExtra("phoneNum", phoneNum);
                                intent.putExtra("number", number);
                                intent.putExtra("header1", header);
                                intent.putExtra("reqid", reqId);
                                AppManager.getAppManager().simpleStartActivity(PhoneNumActivity.this, intent);
                                // Finishes after starting the next screen, so going back does not
                                // return here.
                                AppManager.getAppManager().finishActivity(PhoneNumActivity.this);
                            } else {
                                ToastShow(getResources().getString(R.string.highfreqency));
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int errCode, String reason, Object targetImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.getInstence().dismiss();
                if (targetImpl.toString().contains(TAG)) {
                    switch (errCode) {
                        // Only error code 425 shows its reason; any other error only closes the
                        // dialog at the top of this method.
                        case 425:
                            ToastShow(reason);
                            DialogUtils.getInstence().dismiss();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        // Called when the progress dialog shown after the SMS request times out.
        ToastShow(getResources().getString(R.string.no_network));
    }
}
