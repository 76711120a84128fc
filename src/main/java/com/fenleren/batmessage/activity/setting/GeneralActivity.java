/*
 * Shows the general settings layout and handles clicks on the back area and the text size row;
 * injectIn is empty, so nothing is injected here.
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

import java.util.ArrayList;
import java.util.List;

//通用设置页面
public class GeneralActivity extends MvpActivity {
    @BindView(R.id.textView)
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
    }

    @OnClick({R.id.backContent, R.id.textSizeRl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backContent:
                // The back area closes this screen through AppManager.
                AppManager.getAppManager().simpleFinishActivity(this);
                break;
            case R.id.textSizeRl:
                List<String> stringList = new ArrayList<>();
                stringList.add("32154");
                stringList.add("32154");
                stringList.add("32154");
                stringList.add("32154");
                stringList.add("32154");
                stringList.add("32154");
                stringList.add("32154");
                stringList.add("32154");
                break;

        }
    }

    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
