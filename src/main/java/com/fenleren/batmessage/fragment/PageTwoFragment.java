/*
 * A plain page whose initView inflates fragment_page_two as a new view without a parent each time.
 * initData does no work and returns null.
 */
package com.fenleren.batmessage.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;

public class PageTwoFragment extends BaseFragment {
    @BindView(R.id.start_iv)
    ImageView startImageView;
    @BindView(R.id.start_tv)
    TextView startTextView;

    @Override
    protected void injectIn(AppComponent appComponent) {

    }

    @Override
    public View initView() {
        return View.inflate(context, R.layout.fragment_page_two, null);
    }

    @Override
    public View initData() {
        return null;
    }
}
