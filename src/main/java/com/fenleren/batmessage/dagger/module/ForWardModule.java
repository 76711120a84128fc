/*
 * Supplies two Dagger bindings for the chat-list screen: a chat-list DAO pulled from the shared
 * GreenDaoHelper session, and a presenter view. The caller stores the view on the module instance
 * before the component asks for it.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.greendao.UserChatListBeanDao;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.sql.GreenDaoHelper;

import dagger.Provides;

@dagger.Module
public class ForWardModule {

    /**
     * Stays null until the setter runs, and the provider simply hands back whatever is stored
     * here.
     */
    private ChatListPresenter.View GeenDaoChatListPresenterView;

    @annotation.ActivityScope
    @Provides
    public UserChatListBeanDao getUserChatListBeanDao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserChatListBeanDao();
    }

    @annotation.ActivityScope
    @Provides
    public ChatListPresenter.View getGeenDaoChatListPresenterView() {
        return GeenDaoChatListPresenterView;
    }

    /**
     * Must be called before the view binding is resolved.
     */
    public void setGeenDaoChatListPresenterView(ChatListPresenter.View view) {
        GeenDaoChatListPresenterView = view;
    }
}
