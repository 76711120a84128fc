/*
 * Declares an activity-scoped Dagger component that combines the bindings AppComponent exposes
 * with those of ModifyNickNameModule and uses them to fill the injectable fields of five activity
 * types, with one inject overload per type.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.activity.setting.SecurityActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.ModifyNickNameModule;

import dagger.Component;

@annotation.ActivityScope
@Component(dependencies = AppComponent.class,modules = ModifyNickNameModule.class)
public interface ModifyNickNameComponent {
    /**
     * Injected fields stay unset until the activity calls its matching overload, so each activity
     * must inject itself before it reads them.
     */
    void inject(ModifyNickNameActivity modifyNickNameActivity);
    void inject(SecurityActivity securityActivity);
    void inject(EnterPasscodeActivity enterPasscodeActivity);
    void inject(RegisterActivity registerActivity);
    void inject(BatEditInfoActivity batEditInfoActivity);
}
