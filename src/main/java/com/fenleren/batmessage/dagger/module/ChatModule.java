/*
 * Dagger module for chat screens that offers a presenter view set from outside plus three greenDAO
 * DAOs taken from the session held by the GreenDaoHelper singleton. The view has to be stored
 * through setView before injection, while the DAO providers need nothing from this module beyond
 * that singleton.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.batmessage.annotation;
import com.fenleren.data.greendao.UserGroupChatMessageBeanDao;
import com.fenleren.data.greendao.UserGroupInfoBeanDao;
import com.fenleren.data.greendao.UserSingleChatMessageBeanDao;
import com.fenleren.data.presenter.ChatMsgPresenter;
import com.fenleren.data.sql.GreenDaoHelper;

import dagger.Provides;

@dagger.Module
public class ChatModule {
    private ChatMsgPresenter.View view;

    @annotation.ActivityScope
    @Provides
    public ChatMsgPresenter.View getView() {
        return view;
    }

    public void setView(ChatMsgPresenter.View view) {
        this.view = view;
    }

    @annotation.ActivityScope
    @Provides
    public UserSingleChatMessageBeanDao getUserSingleChatMessageBeanDao() {
        // Each DAO provider reaches through GreenDaoHelper.getSingleTon() when it is called, so
        // the helper's session has to be available by the time injection runs.
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserSingleChatMessageBeanDao();
    }

    @annotation.ActivityScope
    @Provides
    public UserGroupInfoBeanDao getGroupInfoBeanDao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupInfoBeanDao();
    }

    @annotation.ActivityScope
    @Provides
    public UserGroupChatMessageBeanDao getGroupMessengeNioBeanDao() {
        return GreenDaoHelper.getSingleTon().getmDaoSession().getUserGroupChatMessageBeanDao();
    }

}
