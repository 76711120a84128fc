/*
 * Dagger member injector for ForwardActivity: it holds a Provider for ChatListPresenter and writes
 * the provider's value into the activity's package-visible chatListPresenter field.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.ChatListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForwardActivity_MembersInjector implements MembersInjector<ForwardActivity> {
  private final Provider<ChatListPresenter> chatListPresenterProvider;

  public ForwardActivity_MembersInjector(Provider<ChatListPresenter> chatListPresenterProvider) {
    this.chatListPresenterProvider = chatListPresenterProvider;
  }

  public static MembersInjector<ForwardActivity> create(
      Provider<ChatListPresenter> chatListPresenterProvider) {
    return new ForwardActivity_MembersInjector(chatListPresenterProvider);
  }

  @Override
  public void injectMembers(ForwardActivity instance) {
    // A null activity is rejected with a NullPointerException before any field is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatListPresenter = chatListPresenterProvider.get();
  }

  /**
   * Static form that sets only this one field and has no null check.
   */
  public static void injectChatListPresenter(
      ForwardActivity instance, Provider<ChatListPresenter> chatListPresenterProvider) {
    instance.chatListPresenter = chatListPresenterProvider.get();
  }
}
