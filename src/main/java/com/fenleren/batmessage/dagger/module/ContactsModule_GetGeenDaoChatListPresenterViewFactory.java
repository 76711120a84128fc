/*
 * Dagger Factory that hands out the ChatListPresenter.View stored in its ContactsModule, reading
 * the module's getter afresh on each get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.ChatListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactsModule_GetGeenDaoChatListPresenterViewFactory
    implements Factory<ChatListPresenter.View> {
  private final ContactsModule module;

  public ContactsModule_GetGeenDaoChatListPresenterViewFactory(
      ContactsModule module) {
    this.module = module;
  }

  @Override
  public ChatListPresenter.View get() {
    // A view that was never set comes back as null here, and checkNotNull turns that into a
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.getGeenDaoChatListPresenterView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChatListPresenter.View> create(ContactsModule module) {
    return new ContactsModule_GetGeenDaoChatListPresenterViewFactory(module);
  }
}
