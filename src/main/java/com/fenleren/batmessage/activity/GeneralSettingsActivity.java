/*
 * Shows one of two settings panels, chat or general, chosen by the "obj" string extra of the
 * launching intent, and ties its controls to shared preferences. onCreate sets the layout, then
 * init restores the switch states from SPCommonUtils and attaches listeners, and only then does
 * initParams pick the title and the panel. Toggling a switch first saves the preference and then
 * applies the change, to ThemeManager for night mode or to TcpRequestHelper for the feed setting.
 * Row clicks open the chat background, language and proxy screens or copy the address text, and
 * initViewWithTheme recolors views from the current theme's attributes.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.ThemeManager;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemOne;
import com.fenleren.batmessage.view.SettingItemThree;
import com.fenleren.batmessage.view.SettingItemTwo;

public class GeneralSettingsActivity extends MvpActivity{
    /**
     * These are the extra values initParams understands; any other value changes neither the title
     * nor the panel visibility.
     */
    public static final String GENERAL_MARK = "general";
    public static final String CHAT_MARK = "chat";
    /**
     * Starts as CHAT_MARK but is overwritten by the extra whenever an intent exists, so it becomes
     * null when the extra is absent.
     */
    private String uiMark = CHAT_MARK;
    @BindView(R.id.setting_bg) SettingItemOne chatBg;
    @BindView(R.id.title_bar) CustomTitleBar titleBar;
    @BindView(R.id.feed_all_switch) SettingItemTwo feedAllSwitch;
    @BindView(R.id.night_switch) SettingItemTwo nightSwitch;
    @BindView(R.id.ll_chat) LinearLayout llChat;
    @BindView(R.id.ll_general) LinearLayout llGeneral;
    @BindView(R.id.setting_address) SettingItemThree settingAddress;
    @BindView(R.id.rl_language) SettingItemOne rlLanguage;
    @BindView(R.id.ll_content) LinearLayout llContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init and initParams both use the bound view fields, so they run only after the content
        // view is set.
        setContentView(R.layout.activity_general2);
        init();
        initParams();
    }

    @Override
    protected void injectIn(AppComponent component) {

    }

    /**
     * A "chat" extra shows the chat panel and the night switch, a "general" extra shows the
     * general panel and hides the night switch, and null returns before any view changes; the null
     * check must come before equals is called on uiMark.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            uiMark = intent.getStringExtra("obj");
        }
        if (uiMark == null) {
            return;
        }
        if (uiMark.equals(CHAT_MARK)) {
            titleBar.setTitle(getString(R.string.chat_setting));
            llChat.setVisibility(View.VISIBLE);
            nightSwitch.setVisibility(View.VISIBLE);
        } else if (uiMark.equals(GENERAL_MARK)) {
            titleBar.setTitle(getString(R.string.general));
            llGeneral.setVisibility(View.VISIBLE);
            nightSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Each switch is set from its saved preference before its listener is attached.
     */
    private void init() {
        titleBar.setOnTitleBarListener(tclickType -> {
            // Only the left image of the title bar closes the screen; other title bar clicks are
            // ignored.
            if (tclickType == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
        nightSwitch.setChecked(SPCommonUtils.getInstance().getThemeNight());
        nightSwitch.setOnCheckedChangeListener((s, night) -> {
            // Saves the choice, then puts ThemeManager in NIGHT mode when the switch is checked
            // and in DAY mode when it is not.
            SPCommonUtils.getInstance().setThemeNight(night);
            ThemeManager.INSTANCE.setThemeMode(night ? ThemeManager.ThemeMode.NIGHT : ThemeManager.ThemeMode.DAY);
        });
        feedAllSwitch.setChecked(SPCommonUtils.getInstance().getIsEnableFeedAll());
        feedAllSwitch.setOnCheckedChangeListener((s, feedAll) -> {
            // The choice is persisted and also passed to TcpRequestHelper.
            SPCommonUtils.getInstance().putIsEnableFeedAll(feedAll);
            TcpRequestHelper.getInstance().setFeedIsAll(feedAll);
        });
        // Show the red dot until the settings screen has been seen once
        feedAllSwitch.showRed(SPCommonUtils.getInstance().getGeneralRed());
        // The flag is read before this write, so the first visit shows the previously stored value
        // and every later visit reads true.
        SPCommonUtils.getInstance().setGeneralRed(true);
    }


    /**
     * Handles the four rows bound to this method; setting_proxy has a click listener but no view
     * field.
     */
    @OnClick({R.id.setting_bg, R.id.setting_address, R.id.rl_language,R.id.setting_proxy})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_bg:
                AppManager.getAppManager().simpleStartActivity(mActivity,new Intent(mActivity,ChatBgActivity.class));
                break;
            case R.id.setting_address:
                // A null or empty address shows the no-copy toast instead; a non-empty one is
                // copied through Utils and confirmed with a toast.
                String address = settingAddress.getContent();
                if(!TextUtils.isEmpty(address)){
                    Utils.getInstance().copy(address);
                    toastShow(getResources().getString(R.string.Ok_copy_ti));
                }else{
                    toastShow(getResources().getString(R.string.No_copy_ti));
                }

                break;
            case R.id.rl_language:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, MulitLanguageActivity.class));
                break;

            case R.id.setting_proxy:
                AppManager.getAppManager().simpleStartActivity(mActivity, new Intent(mActivity, ProxyActivity.class));
                break;
        }
    }

    /**
     * Resolves four theme attributes with reference resolution on and uses each result's
     * resourceId: the page background, the row frame background, the title text color and the
     * divider color.
     */
    @Override
    protected void initViewWithTheme() {
        TypedValue backgroundTV = new TypedValue();
        TypedValue frameTV = new TypedValue();
        TypedValue titleTV = new TypedValue();
        TypedValue irregularTV = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.background_F5F5F5_252628, backgroundTV, true);
        theme.resolveAttribute(R.attr.backgroundWhite_202123, frameTV, true);
        theme.resolveAttribute(R.attr.textColor000000_A6A6A6, titleTV, true);
        theme.resolveAttribute(R.attr.dividerLineColor_d9d9d9_343538, irregularTV, true);

        titleBar.setBackgroundResource(backgroundTV.resourceId);
        llContent.setBackgroundResource(backgroundTV.resourceId);
        chatBg.setBgRes(frameTV.resourceId);
        nightSwitch.setBgRes(frameTV.resourceId);

        // The title color id is turned into a color value through getResources before it is set,
        // while the divider setters below take the resource id directly.
        titleBar.setTitleColor(getResources().getColor(titleTV.resourceId));
        chatBg.setTitleColor(getResources().getColor(titleTV.resourceId));
        nightSwitch.setTitleColor(getResources().getColor(titleTV.resourceId));

        chatBg.setDividerLinesColor(irregularTV.resourceId);
        nightSwitch.setDividerLinesColor(irregularTV.resourceId);
    }
}
