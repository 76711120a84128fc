package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.AddParticipantsActivity;
import com.fenleren.batmessage.annotation;
import com.fenleren.batmessage.dagger.module.ContactsModule;

import dagger.Component;

/**
 * Activity-scoped component over AppComponent; ContactsModule supplies the view of
 * AddParticipantsActivity's chat list presenter.
 */
@annotation.ActivityScope
@Component(modules = ContactsModule.class, dependencies = AppComponent.class)
public interface ContactsComponent {
    void inject(AddParticipantsActivity addParticipantsActivity);
}
