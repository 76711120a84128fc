/*
 * Activity-scoped component combining GetGroupInfoAndMoreModule with AppComponent to inject
 * GroupSubjectActivity and ShowContactForFunctionAtivity; DaggerGetGroupInfoAndMoreComponent fills
 * only the former and leaves the latter untouched.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.ShowContactForFunctionAtivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.GetGroupInfoAndMoreModule;

import dagger.Component;

@annotation.ActivityScope
@Component(modules = GetGroupInfoAndMoreModule.class,dependencies = AppComponent.class)
public interface GetGroupInfoAndMoreComponent {
    void inject(GroupSubjectActivity groupSubjectActivity);

    void inject(ShowContactForFunctionAtivity showContactForFunctionAtivity);
}
