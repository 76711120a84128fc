/*
 * Settings screen for automatic message destruction. A switch turns it on or off, and a popup
 * picks how long to keep messages, in months. Both values are written to SPCommonUtils as soon as
 * they change, with no request or confirmation. Leaving through the back key or the title bar's
 * left image sets RESULT_OK first.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemTwo;
import com.fenleren.batmessage.view.pop.AutoDestoryTimePop;

public class AutoDestoryActivity extends MvpActivity {

    @BindView(R.id.isOpen)
    SettingItemTwo isOpen;

    @BindView(R.id.showTv)
    SettingItemOne showTv;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    private int setting_whenDestoryMsg;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_autodestory);

        initView();
        initListener();
    }

    private void initView() {
        boolean setting_isDestoryMsg = SPCommonUtils.getInstance().getSetting_isDestoryMsg();
        // The stored value is applied before the listener is attached, so the initial state is not
        // written back.
        isOpen.setChecked(setting_isDestoryMsg);
        //回调监听
        isOpen.setOnCheckedChangeListener(new SettingItemTwo.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SettingItemTwo settingItemTwo, boolean b) {
                // Every toggle is saved at once; nothing here can fail or be rolled back.
                SPCommonUtils.getInstance().putSetting_isDestoryMsg(b);
            }
        });
        //显示时长
        String s = timeToStr(SPCommonUtils.getInstance().getSetting_WhenDestoryMsg());
        showTv.setContent(s);
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(new CustomTitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBar(CustomTitleBar.TitleBar titleBar) {
                // Only the left image closes the screen; other title bar events are ignored.
                if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
                    // The caller gets OK whether or not anything changed.
                    setResult(RESULT_OK);
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                }
            }
        });
    }

    /**
     * Maps the stored month count to a label: 1, 3, 6 and 12 get their own strings. Any other
     * value, such as 0 or 2, shows the one-month label while the stored number stays as it is.
     */
    private String timeToStr(int setting_whenDestoryMsg) {
        String str;
        switch (setting_whenDestoryMsg) {
            case 1:
                str=getResources().getString(R.string.one_month);
                break;
            case 3:
                str=getResources().getString(R.string.three_month);
                break;
            case 6:
                str=getResources().getString(R.string.six_month);
                break;
            case 12:
                str=getResources().getString(R.string.one_year);
                break;
            default:
                str=getResources().getString(R.string.one_month);
                break;
        }
        return str;
    }

    @OnClick(R.id.showTv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showTv:
                AutoDestoryTimePop autoDestoryTimePop = new AutoDestoryTimePop(this);
                autoDestoryTimePop.showPop(new AutoDestoryTimePop.PopListener() {
                    // The chosen value s drives both the label and the stored setting, so the two
                    // stay in step.
                    @Override
                    public void selected(int s) {
                        //刷新时间
                        showTv.setContent(timeToStr(s));
                        //保存结果
                        SPCommonUtils.getInstance().putSetting_WhenDestoryMsg(s);
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
