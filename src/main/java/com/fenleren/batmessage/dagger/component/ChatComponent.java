package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ChatActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.ChatModule;

import dagger.Component;

/**
 * Activity-scoped component over AppComponent; ChatModule supplies the view of ChatActivity's
 * message presenter.
 */
@annotation.ActivityScope
@Component(modules = ChatModule.class, dependencies = AppComponent.class)
public interface ChatComponent {
    void inject(ChatActivity chatActivity);
}
