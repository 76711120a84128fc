/*
 * About screen. It shows the installed version name, applies the bundled font and a no-underline
 * span to the website text, and lets the user copy that text to the clipboard. It also compares
 * the installed version code with the code in a stored UpdateVersion row and puts a badge of 1 on
 * the update item when the stored code is higher, otherwise 0. onCreate sets the layout and then
 * runs initView before initData, so the default badge is set first and initData may then overwrite
 * it.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.APKVersionCodeUtils;
import com.fenleren.batmessage.utils.AppUpdateUtils;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemThree;
import com.fenleren.batmessage.widget.GifTextView;
import com.fenleren.batmessage.widget.NoUnderlineSpan;
import com.fenleren.data.greendao.UpdateVersionDao;
import com.fenleren.data.sql.GreenDaoHelper;
import com.fenleren.data.sql.sqlbean.UpdateVersion;

public class AboutActivty extends MvpActivity {

    private static final String TAG="AboutActivty";

    @BindView(R.id.tv_version)
    SettingItemThree tv_version;//当前版本

    @BindView(R.id.upload_Btn)
    SettingItemThree upload_Btn;

    //bat官网
    @BindView(R.id.bat_tv)
    TextView bat_tv;
    @BindView(R.id.webTv)
    GifTextView webTv;

    @BindView(R.id.copy_Bt)
    RelativeLayout copy_Bt;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    /**
     * Version code of the installed app, read in initData.
     */
    private int mOldVersionCode;
    /**
     * Version code from the stored UpdateVersion row; it stays 0 when no row exists.
     */
    private int mNewVersionCode;
    private UpdateVersionDao mUpdateVersionDao;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_app);

        initView();
        initData();
    }

    private void initView() {

        FontUtils.getInstance().setFont(AboutActivty.this, webTv, "fonts/TypoPRO-Muli-Light.TTF");
        // Starts with no badge; initData raises it only if a newer stored version is found.
        upload_Btn.setRedNum("0");

    }

    private void initData() {
        //获取bat官网
        String web = getResources().getString(R.string.web);
        webTv.setSpanText(null, web, false);

        NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
        // The no-underline span is applied only when the text is Spannable, and it covers the
        // whole text. SPAN_INCLUSIVE_EXCLUSIVE lets it grow over text inserted at its start but
        // not at its end.
        if (webTv.getText() instanceof Spannable) {
            Spannable s = (Spannable) webTv.getText();
            //设置去下划线
            s.setSpan(noUnderlineSpan, 0, s.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //showed version
        String versionName = APKVersionCodeUtils.getInstance().getVerName(this);
        //old version code
        mOldVersionCode = APKVersionCodeUtils.getInstance().getVersionCode(this);
        // An empty version name leaves the item's existing content in place.
        if(!TextUtils.isEmpty(versionName)) {
            tv_version.setContent(versionName);
        }

        mUpdateVersionDao = GreenDaoHelper.getSingleTon().getmDaoSession().getUpdateVersionDao();
        // Loads the single UpdateVersion row with MUID 100. greenDAO's unique() returns null when
        // no row matches and throws when more than one does.
        UpdateVersion unique = mUpdateVersionDao.queryBuilder().where(UpdateVersionDao.Properties.MUID.eq(100)).build().forCurrentThread().unique();
        // new version code;
        if (unique == null) {
            LogUtil.e(TAG, "get update bean is null!!!!");
            upload_Btn.setRedNum(0+"");
        } else {
            mNewVersionCode = unique.getMVersionCode();
            checkNewVerion(mNewVersionCode,mOldVersionCode);
        }

        //返回按钮
        titleBar.setOnTitleBarListener(bar -> {
            AppManager.getAppManager().simpleFinishActivity(mActivity);
        });

    }


    /**
     * 标记 "新" 版本
     * @param newVersion
     * @param oldVersion
     */
    private void checkNewVerion(int newVersion ,int oldVersion){
        LogUtil.d(TAG,"newversion is: "+newVersion+" and oldversion is: "+oldVersion);
        // Only a strictly higher stored code marks an update. For example, new 12 and old 10 give
        // key 2 and badge "1", while 10 and 10 give 0 and no badge.
        int key = newVersion - oldVersion;
        if (key > 0){
            upload_Btn.setRedNum(1+"");
        }else {
            upload_Btn.setRedNum(0+"");
        }
    }

    @OnClick({R.id.copy_Bt, R.id.upload_Btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_Bt://复制
                // toString drops the spans, so only the plain website text is copied.
                String copyText = webTv.getText().toString();
                if (!TextUtils.isEmpty(copyText)) {
                    Utils.getInstance().copy(copyText);
                    ToastShow(getResources().getString(R.string.Ok_copy_ti));
                } else {
                    ToastShow(getResources().getString(R.string.No_copy_ti));
                }
                break;
            case R.id.upload_Btn://更新版本
                // Opening the update flow does not clear the badge here.
                AppUpdateUtils.launchAppDetail(this, false);

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
