/*
 * Launch screen that checks the Android version and runtime permissions, waits for the GreenDao
 * database, then routes to the next screen. Routing uses flags stored in shared preferences.
 * `onResume` or the permission result calls `startApp`. `startApp` either continues at once if the
 * database is ready, or leaves it to the `daoComplete` callback. Both paths end in
 * `checkLoginState`, which waits one second and picks one of four screens. Each `start…Activity`
 * method launches its target, finishes this activity and closes the TAG message listener.
 */
package com.fenleren.batmessage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.applicatioin.Iapplication;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.data.sql.GreenDaoHelper;

public class WelcomeActivity extends Activity implements GreenDaoHelper.UpGrageListener {
    public static final String TAG = "WelcomeActivity";
    public static final int ALLOW_INSTALL_RESULT = 399;
    public static final int MY_PERMISSION_REQUEST_CODE = 10000;
    public static final int MY_PERMISSION_INSTALL_REQUEST_CODE = 10001;

    /**
     * All of these must be granted before the app starts. `onResume` requests every entry whenever
     * any one is missing.
     */
    private String[] permissionList = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE

    };

    private final int GUIDE_MODE = 1;
    private final int CHOOSE_LOGIN_MODE = 2;//chooseLoginActivity

    /**
     * Zero, so each launch is only deferred to the next message on the application handler rather
     * than truly delayed.
     */
    private long delayTime = 0;
    /**
     * Set from the "from" extra. When true, the screen is allowed to run even when it is not the
     * root of its task.
     */
    private boolean from = false;
    /**
     * Guards `startApp`, since both `onResume` and `onRequestPermissionsResult` may call it in the
     * same visit.
     */
    private boolean appStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate is start!");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent!=null){
            from = intent.getBooleanExtra("from",false);
        }
        // When the activity is not the task root and was not launched with "from", it finishes at
        // once. A launch into an already running task then does not restart the startup flow.
        if (!isTaskRoot()&&!from){
            LogUtil.d(TAG,"isTaskRoot is true");
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome_main);
        // Registers for the database-ready callback `daoComplete`, used when `startApp` finds the
        // database not yet initialised.
        GreenDaoHelper.getSingleTon().setUpGrageListener(this);
          //标记已经走过欢迎页了
        SPCommonUtils.getInstance().putWelcomeInit(true);
         //让所有状态为需要自动登录的清零
        SPCommonUtils.getInstance().setNeedAutoLogin(false,TAG);

        // Startup resets: the auto-login flag is cleared, the Agora time is set to 0 and the live
        // room id to an empty string.
        SPUserUtils.getInstance().setAgoraTime(0);

        SPCommonUtils.getInstance().setLiveRoomId("");

    }

    @Override
    protected void onResume() {

        super.onResume();
        // 先判断Android的版本
        if (!Utils.getInstance().checkAndroidVersionIsOK()) {
            // On an unsupported Android version only the alert is shown. Permissions are not
            // requested and the app does not start.
            Utils.getInstance().showAlertDialog(this, getResources().getString(R.string.warning),
                    getResources().getString(R.string.low_android_version), this,
                    Utils.ALERT_ACTION_ONLY_OK);
            return;
        }
        //判断是否所有权限都授权了
        boolean isAllGranted = checkPermissionAllGranted(permissionList);
        LogUtil.d(TAG, "onResume--->isAllGranted:" + isAllGranted);
        if (isAllGranted) {
            startApp();
            return;
        }

        ActivityCompat.requestPermissions(this, permissionList, MY_PERMISSION_REQUEST_CODE);

    }

    /**
     * 检查权限是否都授权了
     *
     * @param permissions
     * @return
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }

        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // Starts true, so an empty grantResults array, as from an interrupted request, is
            // treated as all granted and starts the app.
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {
                // 如果所有的权限都授予了, 则启动应用
                startApp();
            } else {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                showPermissionNotify();
            }

        }
    }


    /**
     * 选择登录模式
     *
     * @param start_mode
     */
    private void chooseLoginMode(int start_mode) {
        LogUtil.d(TAG, "chooseLoginMode--->start_mode is: " + start_mode);
        // Only GUIDE_MODE selects the guide; any other value, including CHOOSE_LOGIN_MODE, opens
        // ChooseLoginActivity.
        if (start_mode == GUIDE_MODE) {
            startGuideActivity();
        } else {
            startRegisterActivity();
        }
    }

    /**
     * 安全 软件启动过后需要校验的内容
     */
    private void startApp() {
        if (appStarted) {
            return;
        }
        appStarted = true;
        // Clears the stored match info before the database check, whichever way startup continues.
        SPCommonUtils.getInstance().setMatchInfo("");
        boolean  init_state = GreenDaoHelper.getSingleTon().getInitState();

        LogUtil.d(TAG,"startApp::dao state is: " + init_state);
        // When the database is not ready, nothing more happens here. `daoComplete` later sets the
        // UUID, clears the cache and runs `checkLoginState`.
        if (init_state) {
            GreenDaoHelper.getSingleTon().removeListener();
            SPCommonUtils.getInstance().setUUID();
            Iapplication.getInstance().clearCache();
            checkLoginState();
        }
    }


    /**
     * 校验启动软件所需要的数据，然后开始跳转页面
     */
    private void checkLoginState() {

        // Waits 1000 ms on the application's handler before reading the flags. For example, with
        // is_show_frist true, isRegisted true, whether_goOut false and setting_whetherPassword
        // true, the result is EnterPasscodeActivity.
        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
            boolean whether_goOut = SPCommonUtils.getInstance().getWhetherToGoOut();
            boolean setting_whetherPassword = SPUserUtils.getInstance().getSetting_WhetherPassword();
            boolean isRegisted = SPCommonUtils.getInstance().getIsRegisted();
            boolean is_show_frist = SPUserKeyUtils.getInstance().getIsShowFrist();
            LogUtil.d(TAG, "checkLoginState--->whetherToGoOut:" + whether_goOut
                    + " setting_whetherPassword:" + setting_whetherPassword
                    + " isRegisted:" + isRegisted
                    + " is_show_frist:" + is_show_frist);
            if (is_show_frist) {  //!is_show_frist为true时，代表进入欢迎界面进行选择登入方法

                //由欢迎界面选择好了登录方式
                if (isRegisted) {
                    //1.判断是否注销
                    if (whether_goOut) {
                        LogUtil.d(TAG, "checkLoginState go to regist page");
                        startRegisterActivity();
                    } else {
                        LogUtil.d(TAG, "checkLoginState do auto login");
                        //判断密码锁是否开启
                        if (setting_whetherPassword) {
                            LogUtil.d(TAG, "checkLoginState passcode is open");
                            startEnterPasscodeActivity();
                        } else {
                            startChatMainActivty();
                        }
                    }
                } else {
                    //第一次安装APP需要选择的登录界面
                    chooseLoginMode(CHOOSE_LOGIN_MODE);
                }

            } else { //欢迎界面
                //第一次安装APP需要显示的欢迎界面
                chooseLoginMode(GUIDE_MODE);
            }

        }, 1000);

    }

    /**
     * 进入密码输入校验页面
     */
    private void startEnterPasscodeActivity() {
        // Extras code_state=100, state=1 and from_type=2 are read by EnterPasscodeActivity to
        // choose its mode.
        Intent intent = new Intent(this, EnterPasscodeActivity.class);
        intent.putExtra("code_state", 100);
        intent.putExtra("state", 1);
        intent.putExtra("from_type", 2);
        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
            AppManager.getAppManager().simpleStartActivity(this, intent);
            AppManager.getAppManager().simpleFinishActivity(this);
            MsgService.closeListener(TAG);

        }, delayTime);
    }

    /**
     * 进入引导欢迎界面
     */
    private void startGuideActivity() {

        Intent intent = new Intent(this, GuideActivity.class);
        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
            AppManager.getAppManager().simpleStartActivity(this, intent);
            AppManager.getAppManager().simpleFinishActivity(this);
            MsgService.closeListener(TAG);

        }, delayTime);
    }

    /**
     * 第一次安装APP后的选择登录界面，详情见ChooseLoginActivity
     */
    private void startRegisterActivity() {

        Intent intent = new Intent(this, ChooseLoginActivity.class);
        // Passes code=3 to ChooseLoginActivity. The logged-out path and the first-install path
        // both arrive here with the same extra.
        intent.putExtra("code", 3);
        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
            AppManager.getAppManager().simpleStartActivity(this, intent);
            AppManager.getAppManager().simpleFinishActivity(this);
            LogUtil.d(TAG, "startRegisterActivity is end!");
            MsgService.closeListener(TAG);
        }, delayTime);
    }

    /**
     * 启动主页面
     */
    private void startChatMainActivty() {
        LogUtil.d(TAG, "startChatMainActivty is start!");
        // Records the user as registered and not logged out before opening the main screen. The
        // next launch then takes this same branch unless those flags change.
        SPCommonUtils.getInstance().putIsRegisted(true);
        SPCommonUtils.getInstance().putWhetherToGoOut(false);
        Intent intent = new Intent(this, ChatMainActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("need_auto_login", true);
        Iapplication.getInstance().getDelyHander().postDelayed(() -> {
            // Uses the NotSetFlag variants of start and finish, unlike the other routes, and
            // passes need_auto_login=true so the main screen logs in by itself.
            AppManager.getAppManager().simpleStartActivityNotSetFlag(this, intent);
            AppManager.getAppManager().simpleFinishActivityNotSetFlag(this);
            MsgService.closeListener(TAG);
            LogUtil.d(TAG, "startChatMainActivty is end!");
        }, delayTime);

    }



    /**
     * 提示需要手动给APP授予一些会影响APP正常运行的权限，也可以说服用户打开给APP授权
     * .用户体验由其自动
     */
    private void showPermissionNotify() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_notify);
        builder.setMessage(getResources().getString(R.string.notify_need_permission));
        // Either button ends the app through AppExit. The positive one first opens this app's
        // system settings page in a new task that stays out of history and recents.
        builder.setPositiveButton(getResources().getString(R.string.DO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                AppManager.getAppManager().simpleStartActivity(WelcomeActivity.this, intent);
                AppManager.getAppManager().AppExit(WelcomeActivity.this);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppManager.getAppManager().AppExit(WelcomeActivity.this);
            }
        });
        builder.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG,"welcome activity finish");
        // Unregisters the database callback so a late `daoComplete` does not reach a destroyed
        // activity.
        GreenDaoHelper.getSingleTon().removeListener();
    }

    @Override
    public void daoComplete() {
        LogUtil.d(TAG,"daoComplete");
      SPCommonUtils.getInstance().setUUID();
        Iapplication.getInstance().clearCache();
        checkLoginState();
    }
}
