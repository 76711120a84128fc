/*
 * Dagger Factory that reads whatever view is currently stored in its ChatListModule each time
 * get() runs and refuses to return null.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.ChatListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatListModule_GetViewFactory
    implements Factory<ChatListPresenter.View> {
  private final ChatListModule module;

  public ChatListModule_GetViewFactory(ChatListModule module) {
    this.module = module;
  }

  @Override
  public ChatListPresenter.View get() {
    // If setView was never called, getView returns null and this check throws a
    // NullPointerException with the message below instead of injecting null into the activity.
    return Preconditions.checkNotNull(
        module.getView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChatListPresenter.View> create(ChatListModule module) {
    return new ChatListModule_GetViewFactory(module);
  }
}
