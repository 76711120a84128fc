package com.fenleren.batmessage.dagger.component;

import com.fenleren.batmessage.activity.AddParticipantsActivity;
import com.fenleren.batmessage.activity.AddParticipantsActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.ContactsModule;
import com.fenleren.batmessage.dagger.module.ContactsModule_GetGeenDaoChatListPresenterViewFactory;
import com.fenleren.data.presenter.ChatListPresenter;
import com.fenleren.data.presenter.ChatListPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Connects AddParticipantsActivity to a ChatListPresenter whose view comes from ContactsModule.
 * The module's DAO binding is not needed by anything this component injects, so it is not wired.
 */
public final class DaggerContactsComponent implements ContactsComponent {
  private Provider<ChatListPresenter.View> getGeenDaoChatListPresenterViewProvider;

  private Provider<ChatListPresenter> chatListPresenterProvider;

  private MembersInjector<AddParticipantsActivity> addParticipantsActivityMembersInjector;

  private DaggerContactsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The view is activity-scoped: the first one the module returns is kept by this component.
    this.getGeenDaoChatListPresenterViewProvider =
        DoubleCheck.provider(
            ContactsModule_GetGeenDaoChatListPresenterViewFactory.create(builder.contactsModule));

    // Not cached: each injection builds a new presenter around the shared view.
    this.chatListPresenterProvider =
        ChatListPresenter_Factory.create(
            MembersInjectors.<ChatListPresenter>noOp(), getGeenDaoChatListPresenterViewProvider);

    this.addParticipantsActivityMembersInjector =
        AddParticipantsActivity_MembersInjector.create(chatListPresenterProvider);
  }

  @Override
  public void inject(AddParticipantsActivity addParticipantsActivity) {
    addParticipantsActivityMembersInjector.injectMembers(addParticipantsActivity);
  }

  public static final class Builder {
    private ContactsModule contactsModule;

    private AppComponent appComponent;

    private Builder() {}

    public ContactsComponent build() {
      // A module left unset gets a default instance; appComponent has none.
      if (contactsModule == null) {
        this.contactsModule = new ContactsModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerContactsComponent(this);
    }

    public Builder contactsModule(ContactsModule contactsModule) {
      this.contactsModule = Preconditions.checkNotNull(contactsModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
