/*
 * Creates ChatMsgPresenter objects for Dagger. Each get() call constructs a new presenter with the
 * view from mViewProvider and runs the members injector on it before returning it.
 */
package com.fenleren.data.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChatMsgPresenter_Factory implements Factory<ChatMsgPresenter> {
  private final MembersInjector<ChatMsgPresenter> chatMsgPresenterMembersInjector;

  private final Provider<ChatMsgPresenter.View> mViewProvider;

  public ChatMsgPresenter_Factory(
      MembersInjector<ChatMsgPresenter> chatMsgPresenterMembersInjector,
      Provider<ChatMsgPresenter.View> mViewProvider) {
    this.chatMsgPresenterMembersInjector = chatMsgPresenterMembersInjector;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ChatMsgPresenter get() {
    return MembersInjectors.injectMembers(
        chatMsgPresenterMembersInjector, new ChatMsgPresenter(mViewProvider.get()));
  }

  /**
   * Static entry point that only wraps the two arguments in a new factory. No presenter is built
   * until get() is called.
   */
  public static Factory<ChatMsgPresenter> create(
      MembersInjector<ChatMsgPresenter> chatMsgPresenterMembersInjector,
      Provider<ChatMsgPresenter.View> mViewProvider) {
    return new ChatMsgPresenter_Factory(chatMsgPresenterMembersInjector, mViewProvider);
  }
}
