/*
 * Activity-scoped Dagger component that draws on AppComponent's exposed bindings and on
 * UpdateAvatarModule to inject three activity types, each through its own inject overload.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.NewConversationActivity;
import com.fenleren.batmessage.activity.NewGroupActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.UpdateAvatarModule;

import dagger.Component;

@annotation.ActivityScope
@Component(dependencies = AppComponent.class,modules = UpdateAvatarModule.class)
public interface UpdataAvatarComponent {
    /**
     * All three activities share one module type, so each can only receive what that module or
     * AppComponent supplies.
     */
    void inject(NewGroupActivity newGroupActivity);
    void inject(GroupSubjectActivity groupSubjectActivity);
    void inject(NewConversationActivity newConversationActivity);

}
