/*
 * Shows a static password screen whose only action is the back image, which closes the activity
 * through AppManager. The matching ViewBinding class fills textView and wires the back click after
 * setContentView.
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

public class SetPasswordActivity extends MvpActivity{

    @BindView(R.id.textView)
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
    }



    @OnClick({R.id.back_Img})
    public void OnClick(View view) {
        // Only the back image's id closes the screen, and any other view passed in is ignored.
        if (view.getId() == R.id.back_Img) {
            AppManager.getAppManager().simpleFinishActivity(this);
        }
    }

    /**
     * Nothing is taken from the component for this screen.
     */
    @Override
    protected void injectIn(AppComponent appComponent) {

    }
}
