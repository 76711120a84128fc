/*
 * Shows the activity_network layout. Its one action is the back button, which closes the screen
 * through AppManager, the same call the other setting screens use to finish.
 */
package com.fenleren.batmessage.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.MvpActivity;
import com.fenleren.batmessage.dagger.component.AppComponent;

public class NetWorkActivity extends MvpActivity {

    @BindView(R.id.textView)
    TextView textView;

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
    }

    /**
     * NetWorkActivity_ViewBinding attaches the listener that forwards clicks on button_back here.
     */
    @OnClick({R.id.button_back})
    public void onClick(View view){
        // Only one id is registered with @OnClick, so this switch has a single case.
        switch(view.getId()){
            case R.id.button_back:
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
        }
    }

    private void setWiFiProxySettings() {
    }

}
