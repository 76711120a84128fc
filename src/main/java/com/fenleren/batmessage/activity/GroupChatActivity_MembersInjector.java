/*
 * Sets GroupChatActivity's chatMsgPresenter from a Provider through Dagger's MembersInjector
 * interface. injectMembers rejects a null activity and then calls the provider once per injection,
 * assigning whatever instance it returns. The static injectChatMsgPresenter makes the same
 * assignment without the null check.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.ChatMsgPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupChatActivity_MembersInjector implements MembersInjector<GroupChatActivity> {
  private final Provider<ChatMsgPresenter> chatMsgPresenterProvider;

  public GroupChatActivity_MembersInjector(Provider<ChatMsgPresenter> chatMsgPresenterProvider) {
    this.chatMsgPresenterProvider = chatMsgPresenterProvider;
  }

  public static MembersInjector<GroupChatActivity> create(
      Provider<ChatMsgPresenter> chatMsgPresenterProvider) {
    return new GroupChatActivity_MembersInjector(chatMsgPresenterProvider);
  }

  @Override
  public void injectMembers(GroupChatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatMsgPresenter = chatMsgPresenterProvider.get();
  }

  public static void injectChatMsgPresenter(GroupChatActivity instance,
      Provider<ChatMsgPresenter> chatMsgPresenterProvider) {
    instance.chatMsgPresenter = chatMsgPresenterProvider.get();
  }
}
