/*
 * Sets chatListPresenter on an AddParticipantsActivity from a Provider. Each injection calls get()
 * afresh, so whether activities share one presenter depends on that provider.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.ChatListPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddParticipantsActivity_MembersInjector implements MembersInjector<AddParticipantsActivity> {
  private final Provider<ChatListPresenter> chatListPresenterProvider;

  public AddParticipantsActivity_MembersInjector(Provider<ChatListPresenter> chatListPresenterProvider) {
    this.chatListPresenterProvider = chatListPresenterProvider;
  }

  public static MembersInjector<AddParticipantsActivity> create(
      Provider<ChatListPresenter> chatListPresenterProvider) {
    return new AddParticipantsActivity_MembersInjector(chatListPresenterProvider);
  }

  @Override
  public void injectMembers(AddParticipantsActivity instance) {
    // A null activity is refused with a NullPointerException before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.chatListPresenter = chatListPresenterProvider.get();
  }

  /**
   * Static form that sets just this one field, for callers that already hold the activity and the
   * provider.
   */
  public static void injectChatListPresenter(AddParticipantsActivity instance,
      Provider<ChatListPresenter> chatListPresenterProvider) {
    instance.chatListPresenter = chatListPresenterProvider.get();
  }
}
