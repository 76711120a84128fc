/*
 * Fills BatEditInfoActivity's presenter field from a Provider. create wraps the provider, and
 * injectMembers or the static helper assigns whatever the provider returns at the time of the
 * call. The field is written directly, so it cannot be private in the activity.
 */
package com.fenleren.batmessage.activity.setting;

import com.fenleren.data.presenter.filepresenter.UploadUAvatarPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatEditInfoActivity_MembersInjector implements MembersInjector<BatEditInfoActivity> {
  private final Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider;

  public BatEditInfoActivity_MembersInjector(Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider) {
    this.uploadUAvatarPresenterProvider = uploadUAvatarPresenterProvider;
  }

  public static MembersInjector<BatEditInfoActivity> create(Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider) {
    return new BatEditInfoActivity_MembersInjector(uploadUAvatarPresenterProvider);
  }

  @Override
  public void injectMembers(BatEditInfoActivity instance) {
    // A null activity fails here with a clear message rather than at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadUAvatarPresenter = uploadUAvatarPresenterProvider.get();
  }

  /**
   * Same assignment as injectMembers, without the explicit null check.
   */
  public static void injectUploadUAvatarPresenter(BatEditInfoActivity instance,
      Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider) {
    instance.uploadUAvatarPresenter = uploadUAvatarPresenterProvider.get();
  }
}
