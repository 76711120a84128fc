/*
 * Displays the stored account number in space-separated groups of three and sends the user on to
 * either the chat screen or the login screen. It registers with MsgService under TAG in onCreate
 * and closes that listener in onDestroy. Server responses are handled on the UI thread, and only
 * those whose request object's text contains TAG are acted on. One command leads either to
 * registration or to clearing the stored number and returning to the login choice. The back key is
 * swallowed.
 */
package com.fenleren.batmessage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.statusbar.StatusBarHelper;
import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;

public class ShowBatIdActivity extends MvpActivity implements MsgService.ResDataListener {
    public static final String TAG = "ShowBatIdActivity";

    @BindView(R.id.back_btn)
    ImageView back_btn;
    @BindView(R.id.bat_id_tv)
    TextView bat_id_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on hardware acceleration for this window before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_show_bat_id);
        MsgService.setDataListener(this, TAG);
        initView();
        StatusBarHelper.translucent(this, ContextCompat.getColor(this, R.color.white));
        // 设置状态栏黑色字体
        StatusBarHelper.setLightStatusBar(this, true);
    }


    private void initView() {
        // The id is read from user preferences, and the formatting below calls length() on it, so
        // it must not be null.
        String batId = SPUserUtils.getInstance().getBatMsgNub();
        LogUtil.d(TAG, "initView ---> batId=" + batId);

        // 每三位一组，用空格分隔；不足三位的余数部分放在最前面
        String newBatId="";
        // Worked example: with "12345678" (length 8), groupCount = 2 and remainder = 2, giving
        // "12 345 678 ". Every group, including the last, is followed by a space. An empty id gives
        // an empty string.
        int groupCount=batId.length() / 3;
        int remainder=batId.length() % 3;
        if (remainder==0){
            for (int i = 0; i <groupCount; i++) {
                newBatId=newBatId+batId.substring(i*3,3+i*3)+" ";
            }
        }else {
            String head = batId.substring(0, remainder);
            String tail = batId.substring(remainder);
            newBatId=head+" ";
            // tail has exactly groupCount*3 characters because the remainder was cut off the
            // front, so substring never runs past its end.
            for (int i = 0; i <groupCount; i++) {
                newBatId=newBatId+tail.substring(i*3,3+i*3)+" ";
            }
        }

        LogUtil.d(TAG, "initView ---> newBatId=" + newBatId);
        bat_id_tv.setText(newBatId);
        bat_id_tv.setTextDirection(View.TEXT_DIRECTION_LTR);//保证阿拉伯等特殊语系默认从左向右。
    }

    @OnClick({R.id.copy_number_btn, R.id.back_btn, R.id.new_number_sure_btn})
    void onClick(View v) {
        // copy_number_btn opens ChatMainActivity with the extra "from" set to 0 and finishes this
        // screen without changing intent flags. new_number_sure_btn goes to login with state 2,
        // and any other id does nothing.
        switch (v.getId()) {
            case R.id.copy_number_btn:
                Intent intent = new Intent(this, ChatMainActivity.class);
                intent.putExtra("from", 0);
                AppManager.getAppManager().simpleStartActivityNotSetFlag(ShowBatIdActivity.this, intent);
                AppManager.getAppManager().simpleFinishActivityNotSetFlag(ShowBatIdActivity.this);
                break;
            case R.id.new_number_sure_btn:
                jumpToLoginPage(2);
                break;
        }
    }

    /**
     * Passes loginState to LoginActivity as the "login_state" extra, then finishes this activity.
     */
    private void jumpToLoginPage(int loginState) {
        Intent intent = new Intent();
        intent.putExtra("login_state", loginState);
        intent.setClass(this, LoginActivity.class);
        AppManager.getAppManager().simpleStartActivity(this, intent);
        AppManager.getAppManager().simpleFinishActivity(mActivity);
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so it cannot close this screen; every other key
        // returns false, which reports it as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
    }


    @Override
    public void ResNoData(String cmd, boolean isSuccess, Object reqImpl) {
        // Posts an empty task, so responses without data have no effect on this screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void ResWithData(String cmd, Object result, Object reqImpl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only responses whose request object's string form contains TAG are handled; all
                // others are ignored.
                if (!reqImpl.toString().contains(TAG)) {
                    return;
                }
                switch (cmd) {
                    case "99223456":
                        // result is cast to Boolean. true opens RegisterActivity; false clears the
                        // stored number, shows the check message and opens ChooseLoginActivity.
                        // Either way this screen finishes.
                        if ((Boolean) result) {
                            AppManager.getAppManager().simpleStartActivity(ShowBatIdActivity.this,
                                    new Intent(ShowBatIdActivity.this, RegisterActivity.class));
                            AppManager.getAppManager().simpleFinishActivity(ShowBatIdActivity.this);
                        } else {
                            SPUserUtils.getInstance().PutBatMsgNub("");
                            toastShow(getResources().getString(R.string.check_batid));
                            AppManager.getAppManager().simpleStartActivity(ShowBatIdActivity.this,
                                    new Intent(ShowBatIdActivity.this, ChooseLoginActivity.class));
                            AppManager.getAppManager().simpleFinishActivity(ShowBatIdActivity.this);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void Error(int CMD, String msg, Object reqImpl) {
        // Errors are logged and shown as a toast on the UI thread, with no navigation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + msg);
                ToastShow(msg);
            }
        });
    }

}
