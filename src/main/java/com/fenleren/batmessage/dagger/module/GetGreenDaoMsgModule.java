/*
 * Holds a chat-message presenter view set by the caller and exposes it as an activity-scoped
 * Dagger binding.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.presenter.ChatMsgPresenter;

import dagger.Provides;

@dagger.Module
public class GetGreenDaoMsgModule {

    private ChatMsgPresenter.View view;

    /**
     * Must run before the component resolves the view, or the provider yields null.
     */
    public void setView(ChatMsgPresenter.View view) {
        this.view = view;
    }


    @annotation.ActivityScope
    @Provides
    public ChatMsgPresenter.View getView() {
        return view;
    }


}
