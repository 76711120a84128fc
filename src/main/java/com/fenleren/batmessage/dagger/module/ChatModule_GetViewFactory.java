/*
 * Dagger Factory that reads the ChatMsgPresenter.View stored in its ChatModule on each get().
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.presenter.ChatMsgPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChatModule_GetViewFactory
    implements Factory<ChatMsgPresenter.View> {
  private final ChatModule module;

  public ChatModule_GetViewFactory(ChatModule module) {
    this.module = module;
  }

  @Override
  public ChatMsgPresenter.View get() {
    // Until ChatModule.setView has run, getView yields null and this check throws a
    // NullPointerException instead of injecting it.
    return Preconditions.checkNotNull(
        module.getView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ChatMsgPresenter.View> create(ChatModule module) {
    return new ChatModule_GetViewFactory(module);
  }
}
