/*
 * Shows a masked private key kept in shared preferences and lets the user ask the message service
 * to change it. On creation it reads the stored key and shows it masked. If no key is stored, it
 * first generates an uppercase UUID and saves it. Tapping the refresh button sends an update
 * request through the TCP helper. The reply comes back to the listener registered with MsgService
 * in onResume, and a matching command swaps the screen to its success panel with a freshly
 * generated, saved and masked key. The listener is removed again in onDestroy.
 */
package com.fenleren.batmessage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batlibrary.utils.SPCommonUtils;
import com.fenleren.batlibrary.utils.UUIDGenerator;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;

/**
 * Service replies arrive through ResDataListener, and each callback posts its work to the UI
 * thread before it touches any view.
 */
public class RefreshActivity extends MvpActivity implements MsgService.ResDataListener {

    public final static String TAG = "RefreshActivity";
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.change_key_iv)
    ImageView change_key_iv;
    @BindView(R.id.private_key_update)
    LinearLayout private_key_update;
    @BindView(R.id.private_key_success)
    LinearLayout private_key_success;
    @BindView(R.id.refresh_bt)
    Button refresh_bt;

    @BindView(R.id.tv_key)
    TextView tv_key;
    @BindView(R.id.tv_new_key)
    TextView tv_new_key;
    @BindView(R.id.tv_new_close)
    TextView tv_new_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh);
        initData();
        initListener();
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(customTitleBar -> {
            AppManager.getAppManager().simpleFinishActivity(this);
        });
    }

    private void initData() {
        // An empty stored key means first-time setup: the new key is saved before it is displayed,
        // so later visits show the same value.
        String priKey = SPCommonUtils.getInstance().getPriKey().toUpperCase();
        if (TextUtils.isEmpty(priKey)) {
            String newKey = UUIDGenerator.getUUID().toUpperCase();
            SPCommonUtils.getInstance().putPriKey(newKey);
            tv_key.setText(hideKey(newKey));
        } else {
            tv_key.setText(hideKey(priKey));
        }
    }

    // Masks every character except the first, the last and positions 15-18
    private String hideKey(String key) {
        // Keys shorter than 32 characters come back unmasked. For a 32-character key, indexes 0,
        // 15, 16, 17, 18 and 31 stay visible and the other 26 characters become asterisks.
        int len = key.length();
        if (len < 32) {
            return key;
        }
        StringBuilder builder = new StringBuilder();
        char[] chars = key.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != 0 && i != chars.length - 1 &&
                    i != 15 && i != 16 && i != 17 && i != 18) {
                builder.append("*");
            } else {
                builder.append(chars[i]);
            }

        }
        if (TextUtils.isEmpty(builder.toString())) {
            return key;
        }
        return builder.toString();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers under TAG every time the screen resumes. The same TAG is used to remove the
        // listener in onDestroy and to filter incoming replies.
        MsgService.setDataListener(this, TAG);
    }

    @OnClick({R.id.refresh_bt, R.id.tv_new_close})
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_bt:
                // Only sends the request; the screen changes later, when the service reports
                // success in ResNoData.
                TcpRequestHelper.getInstance().updateKey();
                break;
            case R.id.tv_new_close:
                AppManager.getAppManager().simpleFinishActivity(this);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgService.closeListener(TAG);
    }

    @Override
    public void ResNoData(String cmd, boolean isPush, Object tag) {
        // runOnUiThread queues the body on the main thread, where Android requires view changes to
        // happen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replies whose tag does not contain this activity's TAG are skipped. Among the
                // rest, only the one command listed leads to a UI change.
                if (tag.toString().contains(TAG)) {
                    switch (cmd) {
                        case "a7778b33":
                            changeKeySuccess();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void ResWithData(String str, Object o, Object o1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void Error(int i, String msg, Object o) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "request error: " + msg);
                // The service's error message is both logged and shown to the user as a toast.
                ToastShow(msg);
            }
        });
    }

    private void changeKeySuccess() {
        // The replacement key is produced locally once the service confirms, then saved over the
        // previous one, so the old value is no longer in preferences.
        String newKey = UUIDGenerator.getUUID().toUpperCase();
        // Swaps panels: the update prompt is hidden and the success panel, which holds the new key
        // and the close link, appears.
        private_key_update.setVisibility(View.GONE);
        private_key_success.setVisibility(View.VISIBLE);
        SPCommonUtils.getInstance().putPriKey(newKey);
        tv_new_key.setText(hideKey(newKey));
    }
}
