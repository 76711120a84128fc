/*
 * Injects uploadGAvatarPresenter into NewConversationActivity. It keeps a Provider, and both
 * injectMembers and the static injectUploadGAvatarPresenter write that provider's current result
 * into the field.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewConversationActivity_MembersInjector implements MembersInjector<NewConversationActivity> {
  private final Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider;

  public NewConversationActivity_MembersInjector(
      Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
    this.uploadGAvatarPresenterProvider = uploadGAvatarPresenterProvider;
  }

  public static MembersInjector<NewConversationActivity> create(
      Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
    return new NewConversationActivity_MembersInjector(uploadGAvatarPresenterProvider);
  }

  @Override
  public void injectMembers(NewConversationActivity instance) {
    // A null instance is rejected with an NPE before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the package-private field directly, so this class must stay in the activity's
    // package.
    instance.uploadGAvatarPresenter = uploadGAvatarPresenterProvider.get();
  }

  public static void injectUploadGAvatarPresenter(NewConversationActivity instance,
      Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
    instance.uploadGAvatarPresenter = uploadGAvatarPresenterProvider.get();
  }
}
