package com.fenleren.batmessage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenleren.batmessage.base.BaseFragment;
import com.fenleren.batmessage.dagger.component.AppComponent;

/**
 * Second page of the chat screens' emotion pager (ChatActivity, GroupChatActivity). The chat
 * functions themselves (pictures, camera, file, card, location, gift …) are the "more" panel that
 * EmotionInputDetector builds and handles; the detector keeps this pager on its emotion page, so
 * this page only holds the pager's place and shows nothing.
 */
public class ChatFunctionFragment extends BaseFragment {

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
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }
}
