/*
 * Runs the in-app update screen. On creation it asks the server over TCP for the latest version.
 * The reply arrives through MsgService as ResWithData, which builds an UpdateVersion and passes it
 * through getVersionSuccess into switchView. switchView lays out the screen from the version
 * comparison and from the app-wide download state kept in Iapplication. The download itself runs
 * in DownLoadService, bound here and also started so it can outlive the screen. Installing goes
 * through AppUpdateUtils, and the permission and activity-result callbacks resume installation
 * after the user grants unknown-source installs.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import batprotobuf.Setting;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fenleren.batlibrary.MyConfig;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.DialogUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.NettyMsgUtils;
import com.fenleren.batlibrary.utils.TextVUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.DownLoadService;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.APKVersionCodeUtils;
import com.fenleren.batmessage.utils.AppUpdateUtils;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.utils.notifyutils.NotifyUtils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.widget.NoUnderlineSpan;
import com.fenleren.data.sql.sqlbean.UpdateVersion;

import java.io.File;
import java.util.HashMap;

public class DownLoadApkActivity extends MvpActivity implements DownLoadService.IDownLoadListener
        , MsgService.ResDataListener, DialogUtils.IDialogTimeOut {

    public static final String TAG = "DownLoadApkActivity";

    @BindView(R.id.download_btn)
    LinearLayout download_btn;

    @BindView(R.id.install)
    LinearLayout mInstallBtn;

    @BindView(R.id.android_version)
    TextView android_version;

    @BindView(R.id.app_size)
    TextView app_size;

    @BindView(R.id.notify)
    TextView mNotify;

    @BindView(R.id.main_container)
    LinearLayout mMainLL;

    @BindView(R.id.number_progress_bar)
    NumberProgressBar number_progress_bar;

    @BindView(R.id.download_tv)
    TextView download_tv;

    @BindView(R.id.link_web)
    TextView mLinkWeb;

    @BindView(R.id.update_info)
    TextView mUpdateText;

    @BindView(R.id.extra_info)
    TextView mExtraInfo;

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;

    private DownLoadServiceConnection mDownLoadServiceConnection;

    /**
     * Default download address; switchView replaces it with the server's upload URL whenever a
     * newer version is reported.
     */
    private String url = "http://apk.app-vendor.example/messenger.apk";

    private File appDir;

    /**
     * Target APK path, computed in switchView; it stays null until a version reply has been
     * handled, and the download click refuses to start while it is null.
     */
    private String localPath;

    private DownLoadService mDownLoadService;

    /**
     * Version code of the installed app, filled in switchView and compared against the server's
     * code.
     */
    private int mOldVersionCode;

    /**
     * Link text shown when the server reply carries no web link.
     */
    private String mUpdateWeb = "app-vendor.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume so this screen gets dialog timeouts and TCP replies
        // tagged with TAG; onDestroy removes both registrations.
        DialogUtils.getInstence().setDialogTimeOutListener(this);
        MsgService.setDataListener(this, TAG);
    }

    private void initView(){
        // When offline no request is sent, so switchView never runs, localPath stays null and the
        // download button does nothing.
        if (!NetworkUtils.isConnected()){
            showNetworkError();
        }else {
            DialogUtils.getInstence().showDialog(this, getResources().getString(R.string.load_data));
            HashMap<String, String> map = NettyMsgUtils.getInstance(Iapplication.getInstance().getmGson()).getVersionCode(this);
            // The installed version code comes back as a string in the map; parseInt throws
            // NumberFormatException if the "versionCode" entry is absent or not numeric.
            TcpRequestHelper.getInstance().updateVersion(Integer.parseInt(map.get("versionCode")));
        }
    }

    private void initListener(){
        titleBar.setOnTitleBarListener((index) -> {
            switch (index){
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
            }
        });
    }

    private void bindDownLoadService(){
        // switchView can call this twice (at its start and again for state 1); the connection
        // field makes the second call a no-op, so the service is bound once.
        if (null != mDownLoadServiceConnection){
            return;
        }
        Intent service = new Intent(this, DownLoadService.class);
        mDownLoadServiceConnection = new DownLoadServiceConnection();
        bindService(service, mDownLoadServiceConnection, BIND_AUTO_CREATE);
    }

    @OnClick({R.id.download_btn, R.id.install})
    void doClick(View v){
        switch (v.getId()){
            case R.id.download_btn:
                // Both prerequisites arrive asynchronously: mDownLoadService is set in
                // onServiceConnected and localPath in switchView, so an early click is only
                // logged.
                if (null == mDownLoadService || null == localPath){
                    LogUtil.e(TAG, "start download error by download services bind is null");
                    break;
                }
                // State 1 is stored app-wide so that reopening this screen during the download
                // goes to the progress layout in switchView.
                Iapplication.getInstance().setDownLoadState(1);

                // Starting the service as well as binding it keeps it alive after onDestroy
                // unbinds, so the download continues when the screen closes.
                startService(new Intent(this, DownLoadService.class));
                try {
                    NotifyUtils.getInstance().setmIsProcess(true);
                    String content = getResources().getString(R.string.jdownloading);
                    // Shows an in-progress notification with id 443999 that reopens this activity;
                    // failures here are only printed, so the download still starts.
                    NotifyUtils.getInstance().createNotification(this, content, null, 443999,
                            DownLoadApkActivity.class, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != mDownLoadService){
                    mDownLoadService.startDownload(url, localPath);
                }else {
                    LogUtil.e(TAG, "start download error by download services bind is null");
                }
                break;
            case R.id.install:
                try {
                    // If the APK is missing, the screen falls back to the retry layout, wipes the
                    // install folder and resets the shared state to 0 so the next attempt starts
                    // clean.
                    File apkFile = new File(localPath);
                    if (apkFile.exists()){
                        AppUpdateUtils.checkIsAndroidO(this, localPath);
                    }else {
                        LogUtil.e(TAG, "install path is null");
                        ToastShow(getResources().getString(R.string.download_error_rety));
                        mMainLL.setVisibility(View.VISIBLE);
                        download_btn.setVisibility(View.VISIBLE);
                        download_tv.setVisibility(View.VISIBLE);
                        download_tv.setText(getResources().getString(R.string.download_error_rety));

                        number_progress_bar.setVisibility(View.GONE);
                        mInstallBtn.setVisibility(View.GONE);
                        AppUpdateUtils.deleteAllFile(appDir);
                        Iapplication.getInstance().setDownLoadState(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Obtains the service object from the binder returned by bindService and registers this
     * activity as its download listener; a null instance is only logged, which leaves the download
     * button inactive.
     */
    class DownLoadServiceConnection implements ServiceConnection{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownLoadService = ((DownLoadService.GetDownLoadService)service).getInstence();
            if (null == mDownLoadService){
                LogUtil.e(TAG, "get download service error");
            }else {
                mDownLoadService.setmIDownLoadListener(DownLoadApkActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtils.getInstence().removeDialogTimeOutListener();
        MsgService.closeListener(TAG);
        // The service's listener is removed before unbinding so that the still-running service
        // stops calling into this destroyed activity.
        if (null != mDownLoadService){
            mDownLoadService.removeLinstener();
        }

        if (null != mDownLoadServiceConnection){
            try {
                // unbindService throws if the connection is no longer registered, so the exception
                // is caught and printed instead of crashing teardown.
                unbindService(mDownLoadServiceConnection);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares the storage folders and the APK path first, then fills the version details. After
     * that it picks the button layout from state, the shared download state saved by the download
     * click and the install and switchView paths.
     */
    private void switchView(int state, UpdateVersion version) throws Exception{
        bindDownLoadService();
        File file = new File(MyConfig.BAT_DOCUMENTS_DIR);
        if (!file.exists()){
            // mkdir creates only the last path segment, so these folders appear only when their
            // parent directories already exist.
            file.mkdir();
        }
        appDir = new File(Environment.getExternalStorageDirectory(), "bat_message" +
                File.separator + "installation");
        if (!appDir.exists()){
            appDir.mkdir();
        }
        // The file name embeds AppUpdateUtils.getVersionCode; for example, if that returns 12, the
        // path ends in "installation/batmessage12.apk".
        localPath = appDir.getPath() + File.separator + "batmessage" +
                AppUpdateUtils.getVersionCode(this) + ".apk";

        mOldVersionCode = APKVersionCodeUtils.getInstance().getVersionCode(this);

        // Example: the server reports 15 and 14 is installed, so 15 - 14 = 1 > 0 and the screen is
        // treated as having a new version; with equal codes the difference is 0 and the "already
        // current" notice is shown.
        boolean isNewVersion = checkNewVerion(version.getMVersionCode(), mOldVersionCode);
        if (isNewVersion){
            String update_extra = version.getMExtra();
            String update_info = version.getMUpdateInfo();
            String web_link = version.getMWebLink();

            LogUtil.d(TAG, "update info is: " + update_info + " and update_extra is: "
            + update_extra + " and web_link is: " + web_link);
            mMainLL.setVisibility(View.VISIBLE);
            android_version.setText(version.getMVersionName());
            app_size.setText(version.getMSize());
            url = version.getMUploadUrl();

            NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
            // the texts carry escaped "\n" sequences that are turned into real line breaks
            if (TextUtils.isEmpty(update_info)){
                mUpdateText.setVisibility(View.GONE);
            }else {
                mUpdateText.setVisibility(View.VISIBLE);
                update_info = update_info.replaceAll("\\\\n", "\n");
                mUpdateText.setText(update_info);
            }
            if (TextUtils.isEmpty(update_extra)){
                mExtraInfo.setVisibility(View.GONE);
            }else {
                mExtraInfo.setVisibility(View.VISIBLE);
                update_extra = update_extra.replaceAll("\\\\n", "\n");
                mExtraInfo.setText(update_extra);
            }

            if (TextUtils.isEmpty(web_link)){
                mLinkWeb.setText(mUpdateWeb);
            }else {
                mLinkWeb.setText(web_link);
            }

            // The underline-removing span is applied over the whole link text, but only when the
            // TextView holds a Spannable; plain text is left as it is.
            if (mLinkWeb.getText() instanceof Spannable){
                Spannable spanText = (Spannable)mLinkWeb.getText();
                spanText.setSpan(noUnderlineSpan, 0, spanText.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }else {
            // With no newer version, any previously downloaded APK is deleted so stale packages
            // are not kept.
            AppUpdateUtils.deleteAllFile(appDir);
            mMainLL.setVisibility(View.GONE);
            mNotify.setVisibility(View.VISIBLE);
            mNotify.setText(getResources().getString(R.string.current_new));
        }

        // 0: not downloaded, 1: downloading, 2: downloaded, 3: download failed
        switch (state){
            // A leftover APK is kept only if AppUpdateUtils accepts it and reports that no newer
            // download is needed; then the screen jumps straight to the install button, and
            // otherwise the folder is wiped so the user downloads again.
            case 0:
                if (isNewVersion){
                    File apkFile = new File(localPath);
                    if (apkFile.exists()){
                        boolean isUsed = AppUpdateUtils.getUninatllApkInfo(this, localPath);
                        if (isUsed){
                            boolean isNeedUpdate = AppUpdateUtils.getIsNeedUpdate(this, localPath, version.getMVersionCode(), appDir);
                            if (!isNeedUpdate){
                                download_btn.setVisibility(View.GONE);
                                download_tv.setVisibility(View.GONE);
                                number_progress_bar.setVisibility(View.GONE);

                                mInstallBtn.setVisibility(View.VISIBLE);
                            }
                        }else {
                            AppUpdateUtils.deleteAllFile(appDir);
                        }
                    }else {
                        AppUpdateUtils.deleteAllFile(appDir);
                    }
                }
                break;
            // A download is already running, so the progress bar is shown and the service is
            // re-bound (a no-op if already bound) to receive its progress.
            case 1:
                bindDownLoadService();
                mMainLL.setVisibility(View.VISIBLE);
                download_btn.setVisibility(View.VISIBLE);
                download_tv.setVisibility(View.GONE);
                number_progress_bar.setVisibility(View.VISIBLE);
                break;
            case 2:
                // A finished download whose file has since vanished is treated as not downloaded:
                // the screen offers download again and resets the shared state to 0.
                File apkFile = new File(localPath);
                if (apkFile.exists()){
                    mMainLL.setVisibility(View.VISIBLE);
                    download_btn.setVisibility(View.GONE);
                    download_tv.setVisibility(View.GONE);
                    number_progress_bar.setVisibility(View.GONE);

                    mInstallBtn.setVisibility(View.VISIBLE);
                }else {
                    mMainLL.setVisibility(View.VISIBLE);
                    download_btn.setVisibility(View.VISIBLE);
                    download_tv.setVisibility(View.VISIBLE);
                    download_tv.setText(getResources().getString(R.string.down_intall));

                    number_progress_bar.setVisibility(View.GONE);
                    mInstallBtn.setVisibility(View.GONE);
                    AppUpdateUtils.deleteAllFile(appDir);
                    Iapplication.getInstance().setDownLoadState(0);
                }
                break;
            // After a failed download the partial files are removed and the retry text is shown;
            // the shared state stays 3 until a new download click sets it to 1.
            case 3:
                mMainLL.setVisibility(View.VISIBLE);
                download_btn.setVisibility(View.VISIBLE);
                download_tv.setVisibility(View.VISIBLE);
                download_tv.setText(getResources().getString(R.string.download_error_rety));

                number_progress_bar.setVisibility(View.GONE);
                mInstallBtn.setVisibility(View.GONE);
                AppUpdateUtils.deleteAllFile(appDir);
                break;
        }
    }

    /**
     * Only a strictly greater server code counts as new, so equal or lower codes both return
     * false.
     */
    private boolean checkNewVerion(int newVersion, int oldVersion){
        LogUtil.d(TAG, "newversion is: " + newVersion + " and oldversion is: " + oldVersion);
        return (newVersion - oldVersion) > 0 ? true : false;
    }

    private void showNetworkError(){
        mMainLL.setVisibility(View.GONE);
        mNotify.setVisibility(View.VISIBLE);
        mNotify.setText(getResources().getString(R.string.checkupdate_error_rety));
    }

    @Override
    public void ResNoData(String key, boolean successs, Object extra) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void ResWithData(String key, Object res, Object extra) {
        // MsgService callbacks are posted to the UI thread because the handler touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies are delivered to every registered listener, so only those whose extra
                // contains TAG are handled here.
                String targetImpl = extra.toString();
                if (targetImpl.contains(TAG)) {
                    switch (key) {
                        case "97778c19":
                            Setting.Res_version res_version = (Setting.Res_version) res;
                            String updateInfo = "";
                            String updateInfoUrl = "";
                            // The Chinese or the English release notes and notes link are picked
                            // according to the device language.
                            if (TextVUtils.isLanguage(DownLoadApkActivity.this, "zh-CN")){
                                updateInfo = res_version.getVersionInfo();
                                updateInfoUrl = res_version.getVersionInfoUrl();
                            }else {
                                updateInfo = res_version.getVersionInfoEnglish();
                                updateInfoUrl = res_version.getVersionInfoUrlEnglish();
                            }

                            UpdateVersion version = new UpdateVersion();
                            version.setMUploadUrl(res_version.getUrl());
                            version.setMIsAndroid(1);
                            version.setMVersionName(res_version.getVersionName());
                            version.setMVersionCode(res_version.getVersionCode());
                            version.setMSize(res_version.getPackageSize());
                            version.setMUpdateInfo(updateInfo);
                            version.setMWebLink(updateInfoUrl);
                            // An empty extra makes switchView hide the extra-info view.
                            version.setMExtra("");
                            getVersionSuccess(version);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int errorCode, String errorMsg, Object extra) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing the loading dialog here stops the spinner when the version request
                // fails; the server message is shown as a toast.
                LogUtil.d(TAG, "request error: " + errorMsg);
                DialogUtils.getInstence().dismiss();
                ToastShow(errorMsg);
            }
        });
    }

    @Override
    public void dialogTimeOut() {
        ToastShow(getResources().getString(R.string.no_network));
    }

    /**
     * Closes the loading dialog and lays out the screen from the current shared download state;
     * exceptions from switchView, including file-system errors, are only printed.
     */
    public void getVersionSuccess(UpdateVersion item){
        LogUtil.d(TAG, "get new version suc");
        DialogUtils.getInstence().dismiss();
        try {
            switchView(Iapplication.getInstance().getDownLoadState(), item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 10001){
            // If the install permission is granted, the APK installs directly. Otherwise this
            // app's unknown-app-sources settings page opens, and its result comes back to
            // onActivityResult under request code 399.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppUpdateUtils.installApk(this, localPath);
            } else {
                Uri packageURI = Uri.parse("package:"+getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 399);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult request code is: " + requestCode + " resultCode:" + resultCode);
        // Installation resumes only when the settings screen returns RESULT_OK for request 399; a
        // cancel leaves the APK in place.
        if(requestCode == 399 && resultCode == RESULT_OK){
            AppUpdateUtils.installApk(this, localPath);
        }
    }
}
