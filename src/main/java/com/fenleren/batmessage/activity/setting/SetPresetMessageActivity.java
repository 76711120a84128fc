/*
 * Lets the user write a preset message, shows a live count of its length out of 100, and sends it
 * through TcpRequestHelper when the title bar's right text is tapped. The reply arrives later
 * through MsgService listener callbacks, which are registered under TAG in onResume and closed in
 * onDestroy. ResWithData then opens PresetMessageInfoActivity with the text and the returned id,
 * and closes this screen. Each callback posts its work to the UI thread before it touches any
 * views. The text is stored in message at send time because the reply handler reads it afterwards.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.LogUtil;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.service.MsgService;
import com.fenleren.batmessage.utils.TcpRequestHelper;
import com.fenleren.batmessage.view.CustomTitleBar;

import java.util.ArrayList;

public class SetPresetMessageActivity extends MvpActivity implements MsgService.ResDataListener {

    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.numberTv)
    TextView numberTv;
    @BindView(R.id.messageTv)
    EditText messageTv;


    /**
     * Holds the text as it was when sent, and ResWithData reads it again. It stays null until the
     * first send.
     */
    private String message;
    /**
     * Also serves as the key under which the listener is registered and closed, and as the marker
     * that ResWithData looks for in a reply's object.
     */
    public static final String TAG = "SetPresetMessageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpresetmessage);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume rather than onCreate sets the listener again each time the
        // screen returns to the front.
        MsgService.setDataListener(this, TAG);
    }

    private void initView() {
        // The custom font is applied only to the message field.
        FontUtils.getInstance().setFont(this, messageTv, "fonts/TypoPRO-Muli-Light.TTF");
        messageTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters, so typing "hello" shows "5/100". The 100 is display text
                // only, and this watcher enforces no limit.
                int number = s.length();
                numberTv.setText(number + "/100");

            }
        });

    }

    private void initListener() {
        // LEFT_IMG closes the screen, and RIGHT_TEXT sends the message.
        titleBar.setOnTitleBarListener(index -> {
            switch (index) {
                case LEFT_IMG:
                    AppManager.getAppManager().simpleFinishActivity(mActivity);
                    break;
                case RIGHT_TEXT:

                    message = messageTv.getText().toString();
                    // Empty text is not sent, and a toast asks for content instead.
                    if (!TextUtils.isEmpty(message)) {
                        ArrayList<Integer> data = new ArrayList<>();
                        TcpRequestHelper.getInstance().createSecret(data, message);

                    } else {
                        toastShow(getResources().getString(R.string.Content_cannot_be_empty));
                    }

                    break;

            }

        });
    }


    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public void ResNoData(String action, boolean isResult, Object object) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void ResWithData(String action, Object data, Object object) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies whose object's text contains TAG are handled, so replies tagged for
                // other listeners are ignored.
                if (object.toString().contains(TAG)) {
                    switch (action) {
                        case "a7778b37":
                            // The data is unboxed as a long, so any other type throws a
                            // ClassCastException here.
                            long ids = (long) data;
                            Intent intent = new Intent(SetPresetMessageActivity.this, PresetMessageInfoActivity.class);
                            intent.putExtra("Message", message);
                            intent.putExtra("id", ids);
                            // Opens the details screen with the sent text and the returned id,
                            // then closes this screen through AppManager.
                            AppManager.getAppManager().simpleStartActivity(SetPresetMessageActivity.this, intent);
                            AppManager.getAppManager().simpleFinishActivity(SetPresetMessageActivity.this);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void Error(int errCode, String errInfo, Object object) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Errors are logged under TAG and also shown to the user as a toast with the given
                // text.
                LogUtil.d(TAG, "request error: " + errInfo);
                ToastShow(errInfo);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the listener under the same key that onResume registered it with.
        MsgService.closeListener(TAG);
    }
}
