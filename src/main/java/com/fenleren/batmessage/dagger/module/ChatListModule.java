/*
 * Dagger module holding a ChatListPresenter.View that is set from outside and offered for
 * injection within the activity scope.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.presenter.ChatListPresenter;

import dagger.Provides;

@dagger.Module
public class ChatListModule {
    private ChatListPresenter.View view;

    @annotation.ActivityScope
    @Provides
    public ChatListPresenter.View getView() {
        return view;
    }

    /**
     * Call this before injecting, because getView returns the stored view as is and a null there
     * is rejected by ChatListModule_GetViewFactory.
     */
    public void setView(ChatListPresenter.View view) {
        this.view = view;
    }
}
