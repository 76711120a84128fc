/*
 * Gives a ChatActivity its chatMsgPresenter by calling the provider's get at injection time.
 * injectMembers rejects a null activity with NullPointerException, while the static
 * injectChatMsgPresenter makes the same assignment without that check.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.ChatMsgPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<ChatMsgPresenter> chatMsgPresenterProvider;

  public ChatActivity_MembersInjector(Provider<ChatMsgPresenter> chatMsgPresenterProvider) {
    this.chatMsgPresenterProvider = chatMsgPresenterProvider;
  }

  public static MembersInjector<ChatActivity> create(
      Provider<ChatMsgPresenter> chatMsgPresenterProvider) {
    return new ChatActivity_MembersInjector(chatMsgPresenterProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again, so whether two activities share a presenter depends on
    // the provider's scope.
    instance.chatMsgPresenter = chatMsgPresenterProvider.get();
  }

  public static void injectChatMsgPresenter(ChatActivity instance,
      Provider<ChatMsgPresenter> chatMsgPresenterProvider) {
    instance.chatMsgPresenter = chatMsgPresenterProvider.get();
  }
}
