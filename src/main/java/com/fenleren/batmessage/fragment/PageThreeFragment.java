/*
 * A page with one start button. initData sets a named font on the button. A click opens
 * ChooseLoginActivity with the extra "code" set to 3, finishes the current activity through
 * AppManager and saves true through SPUserKeyUtils.putIsShowFrist.
 */
package com.fenleren.batmessage.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenleren.batlibrary.utils.AppManager;
import com.fenleren.batlibrary.utils.FontUtils;
import com.fenleren.batlibrary.utils.SPUserKeyUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.activity.ChooseLoginActivity;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;

public class PageThreeFragment extends BaseFragment {
    @BindView(R.id.start_iv)
    ImageView startImageView;
    @BindView(R.id.start_btn)
    TextView start_btn;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initView() {
        return View.inflate(context, R.layout.fragment_page_three, null);
    }

    @Override
    public View initData() {
        FontUtils.getInstance().setFont(mActivity, start_btn, "fonts/TypoPRO-Muli-Regular.TTF");
        return null;
    }

    @OnClick(R.id.start_btn)
    public void onClick(View view) {
        // The switch on the view id lets one handler serve several views. Only start_btn reaches
        // it here, so the default branch never runs for other ids.
        switch (view.getId()) {
            case R.id.start_btn:
                Intent intent = new Intent(mActivity, ChooseLoginActivity.class);
                intent.putExtra("code", 3);
                AppManager.getAppManager().simpleStartActivityNotSetFlag(mActivity, intent);
                AppManager.getAppManager().simpleFinishActivityNotSetFlag(mActivity);
                // The preference is written only on this button path, after the navigation calls.
                SPUserKeyUtils.getInstance().putIsShowFrist(true);
                break;
            default:
                break;
        }
    }
}
