/*
 * Activity-scoped component whose GetGreenDaoMsgModule and AppComponent dependency serve two
 * targets, ChatActivity and GroupChatActivity, each through its own inject overload.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.activity.GroupChatActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.GetGreenDaoMsgModule;

import dagger.Component;

@annotation.ActivityScope
@Component(modules = GetGreenDaoMsgModule.class,dependencies = AppComponent.class)
public interface GetGreenDaoMsgComponent {
    void inject(ChatActivity chatActivity);

    void inject(GroupChatActivity groupChatActivity);
}
