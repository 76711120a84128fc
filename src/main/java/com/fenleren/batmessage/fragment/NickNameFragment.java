/*
 * Builds the nickname tab's view in code: a small label above a larger text, inside a vertical,
 * horizontally centred layout with 32 dp of padding on every side. The name text is left empty
 * when the view is made. It is read from SPUserUtils each time the fragment resumes, so a nickname
 * saved elsewhere shows as soon as the tab is back in view.
 */
package com.fenleren.batmessage.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenleren.batlibrary.utils.SPUserUtils;
import com.fenleren.batmessage.R;
import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;

/**
 * The "nickname" tab of the store and of the backpack: shows the user's nickname as others see
 * it. (The store sells and the backpack holds the avatar frames of the other tab; no nickname
 * items come with the store's lists.)
 */
public class NickNameFragment extends BaseFragment {

    /**
     * Set in onCreateView and refreshed in onResume. It is null until the view exists, which is
     * why onResume checks it.
     */
    private TextView nameView;

    @Override
    protected void injectIn(AppComponent appComponent) {
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public View initData() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // 32 dp converted to pixels for this screen and truncated by the cast, for example 64 px
        // at a density of 2.0. Half of it also sets the gap above the name.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        TextView label = new TextView(inflater.getContext());
        label.setText(R.string.nickname_page_current);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(label);
        nameView = new TextView(inflater.getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        nameView.setPadding(0, padding / 2, 0, 0);
        root.addView(nameView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nameView != null) {
            String name = SPUserUtils.getInstance().getNickName();
            // A missing nickname shows as empty text.
            nameView.setText(name == null ? "" : name);
        }
    }
}
