/*
 * Creates ChatListPresenter objects for Dagger. Each get() call builds a new presenter from the
 * view that mViewProvider returns, then runs the members injector on it before handing it back.
 */
package com.fenleren.data.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ChatListPresenter_Factory implements Factory<ChatListPresenter> {
  private final MembersInjector<ChatListPresenter> chatListPresenterMembersInjector;

  private final Provider<ChatListPresenter.View> mViewProvider;

  public ChatListPresenter_Factory(
      MembersInjector<ChatListPresenter> chatListPresenterMembersInjector,
      Provider<ChatListPresenter.View> mViewProvider) {
    this.chatListPresenterMembersInjector = chatListPresenterMembersInjector;
    this.mViewProvider = mViewProvider;
  }

  @Override
  public ChatListPresenter get() {
    // The provider is asked again on every call. Each presenter is bound to whatever view the
    // provider returns at that moment.
    return MembersInjectors.injectMembers(
        chatListPresenterMembersInjector, new ChatListPresenter(mViewProvider.get()));
  }

  public static Factory<ChatListPresenter> create(
      MembersInjector<ChatListPresenter> chatListPresenterMembersInjector,
      Provider<ChatListPresenter.View> mViewProvider) {
    return new ChatListPresenter_Factory(chatListPresenterMembersInjector, mViewProvider);
  }
}
