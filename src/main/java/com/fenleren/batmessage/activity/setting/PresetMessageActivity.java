/*
 * Gates a screen behind a preset message. The user types into editEt, and submitBt compares the
 * text with the "secret" extra this activity was started with. On a match it forwards to
 * SearchTwoActivity when the "SearchActivity" extra equals "SearchActivity", and to ChatActivity
 * otherwise. It copies the needed extras from its own intent and then finishes itself. On a
 * mismatch it only shows an error toast. Both extras are read once in initView, which runs in
 * onCreate before any click can arrive.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.SearchTwoActivity;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;

public class PresetMessageActivity extends MvpActivity {
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;
    @BindView(R.id.editEt)
    EditText editEt;
    @BindView(R.id.submitBt)
    Button submitBt;

    /**
     * Expected text, taken from the "secret" extra. When that extra is absent this is null, and no
     * input can ever match, since equals(null) is false.
     */
    private String preSrcret;
    private String state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preset_message);
        initView();
        initListener();
    }

    private void initView() {
        FontUtils.getInstance().setFont(this,editEt,"fonts/TypoPRO-Muli-Regular.TTF");
        FontUtils.getInstance().setFont(this,submitBt,"fonts/TypoPRO-Muli-Light.TTF");
        Intent intent = getIntent();
        preSrcret = intent.getStringExtra("secret");
        state = intent.getStringExtra("SearchActivity");

    }

    private void initListener() {
        // Tapping the left title image closes the screen without opening anything.
        titleBar.setOnTitleBarListener((CustomTitleBar.TitleBar titleBar) -> {
            if (titleBar == CustomTitleBar.TitleBar.LEFT_IMG) {
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }
        });
    }

    @OnClick({R.id.submitBt})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submitBt:{
                // Exact, case-sensitive comparison with no trimming: "abc " does not match "abc".
                if(editEt.getText().toString().equals(preSrcret)){
                    if("SearchActivity".equals(state)){
                        Intent intent = new Intent(this, SearchTwoActivity.class);
                        Intent intent2 = getIntent();
                        // Extras are copied from the intent that started this screen. The query id
                        // is read under "QueryId" and passed on under "queryId", with -1 when it
                        // is absent.
                        intent.putParcelableArrayListExtra("Data",intent2.getParcelableArrayListExtra("Data"));
                        intent.putExtra("chatType",intent2.getIntExtra("chatType",-1));
                        intent.putExtra("queryId",intent2.getIntExtra("QueryId",-1));
                        intent.putExtra("Nickname",intent2.getStringExtra("Nickname"));
                        AppManager.getAppManager().simpleStartActivity(this, intent);
                    }else{
                        Intent intent = new Intent(this, ChatActivity.class);
                        // Missing QueryId or HistoryTime extras are forwarded as -1.
                        intent.putExtra("QueryId", getIntent().getIntExtra("QueryId", -1));
                        intent.putExtra("HistoryTime", getIntent().getIntExtra("HistoryTime", -1));
                        AppManager.getAppManager().simpleStartActivity(this, intent);
                    }
                    // Finishing after either start removes this screen from the back stack, so
                    // backing out of the next screen does not return to the check.
                    AppManager.getAppManager().simpleFinishActivity(this);
                }else{
                    toastShow(getResources().getString(R.string.Input_default_message_error));
                }
            }break;
        }
    }

    @Override
    protected void onPause() {
        Utils.getInstance().closeJp(this);
        super.onPause();
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
