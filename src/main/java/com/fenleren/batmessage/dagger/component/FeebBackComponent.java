/*
 * Activity-scoped component that injects FeedBackActivity using FeebBackModule bindings together
 * with whatever AppComponent exposes.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.setting.FeedBackActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.FeebBackModule;

import dagger.Component;

@annotation.ActivityScope
@Component(modules = FeebBackModule.class,dependencies = AppComponent.class)
public interface FeebBackComponent {
    void inject(FeedBackActivity feedBackActivity);
}
