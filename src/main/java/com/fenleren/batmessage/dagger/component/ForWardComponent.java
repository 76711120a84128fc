/*
 * Activity-scoped component that injects ForwardActivity from ForWardModule plus AppComponent;
 * DaggerForWardComponent implements it.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ForwardActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.ForWardModule;

import dagger.Component;

@annotation.ActivityScope
@Component(modules = ForWardModule.class,dependencies = AppComponent.class)
public interface ForWardComponent {
    void inject(ForwardActivity forwardActivity);
}
