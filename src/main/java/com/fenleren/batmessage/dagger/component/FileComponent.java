/*
 * Activity-scoped component over FileModule and AppComponent that declares no injection targets or
 * provision methods.
 */
package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.FileModule;

import dagger.Component;

@annotation.ActivityScope
@Component(modules = FileModule.class,dependencies = AppComponent.class)
public interface FileComponent {
}
