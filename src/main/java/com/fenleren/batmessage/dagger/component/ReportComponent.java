/*
 * Activity-scoped Dagger component that injects a ReportGroupActivity from AppComponent's exposed
 * bindings plus those of ReportModule.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.ReportGroupActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.ReportModule;

import dagger.Component;

@annotation.ActivityScope
@Component(dependencies = AppComponent.class,modules = ReportModule.class)
public interface ReportComponent {
    void inject(ReportGroupActivity ReportGroupActivity);
}
