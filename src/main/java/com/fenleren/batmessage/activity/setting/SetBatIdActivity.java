/*
 * Shows the user's stored Bat ID in a settings row, copies it on a long press with a toast, and
 * opens SetTheIdActivity to change it. Request code 306 links the two screens. The row is reread
 * from SPUserUtils when that request returns, and the same 306 is set as this screen's result when
 * the back arrow closes it.
 */
package com.fenleren.batmessage.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;
import com.fenleren.batmessage.utils.Utils;
import com.fenleren.batmessage.view.CustomTitleBar;
import com.fenleren.batmessage.view.SettingItemThree;

public class SetBatIdActivity extends MvpActivity {

    @BindView(R.id.bat_id_header)
    SettingItemThree mBatIdHeader; //Bat ID 名
    @BindView(R.id.title_bar)
    CustomTitleBar titleBar;						//标题栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_bat_id);

        initListener();
        initData();
    }

    private void initData() {

        // The value comes from local storage; the long press later copies whatever the row is
        // currently showing.
        mBatIdHeader.setContent(SPUserUtils.getInstance().getBatMsgNub());
        mBatIdHeader.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String copyId = mBatIdHeader.getContent();
                // An empty row copies nothing and shows the other toast instead.
                if (!TextUtils.isEmpty(copyId)) {
                    Utils.getInstance().copy(copyId);
                    ToastShow( getResources().getString(R.string.Ok_copy_ti));
                } else {
                    ToastShow( getResources().getString(R.string.No_copy_ti));
                }
                // Returning false leaves the event unconsumed, so a normal click may also fire on
                // release; OnClick has no case for bat_id_header, so that tap does nothing more.
                return false; //不消费长按事件
            }
        });
    }

    private void initListener() {
        titleBar.setOnTitleBarListener(result -> {
            if (result == CustomTitleBar.TitleBar.LEFT_IMG) {
                setResult(306);
                AppManager.getAppManager().simpleFinishActivity(mActivity);
            }

        });
    }

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @OnClick({R.id.setBatId_Rl, R.id.bat_id_header})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.setBatId_Rl:
                final Intent intent = new Intent(this, SetTheIdActivity.class);
                AppManager.getAppManager().simpleStartActivityForResult(this, intent, 306);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any return from the 306 request, including a cancel, rereads
        // the stored ID, which shows whatever value storage holds by then.
        if (requestCode == 306) {
            mBatIdHeader.setContent(SPUserUtils.getInstance().getBatMsgNub());
        }
    }
}
