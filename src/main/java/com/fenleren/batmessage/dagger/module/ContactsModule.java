/*
 * Dagger module that offers a greenDAO UserChatListBeanDao from the GreenDaoHelper singleton's
 * session and a ChatListPresenter.View that callers store beforehand through the setter.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.greendao.UserChatListBeanDao;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.sql.GreenDaoHelper;

import dagger.Provides;

@dagger.Module
public class ContactsModule {
    /**
     * Stays null until setGeenDaoChatListPresenterView runs, and the matching factory throws if
     * the view is requested while it is still null.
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

    public void setGeenDaoChatListPresenterView(ChatListPresenter.View geenDaoChatListPresenterView) {
        GeenDaoChatListPresenterView = geenDaoChatListPresenterView;
    }
}
