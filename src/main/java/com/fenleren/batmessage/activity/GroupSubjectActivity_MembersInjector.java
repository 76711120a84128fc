/*
 * Fills GroupSubjectActivity's uploadGAvatarPresenter field from a Provider. The instance method
 * injectMembers rejects a null activity, and the static method sets the field with no null check.
 * Both take a fresh get() from the provider on every call, so whether the presenter is shared
 * depends on that provider.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupSubjectActivity_MembersInjector implements MembersInjector<GroupSubjectActivity> {
  private final Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider;

  public GroupSubjectActivity_MembersInjector(Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
    this.uploadGAvatarPresenterProvider = uploadGAvatarPresenterProvider;
  }

  public static MembersInjector<GroupSubjectActivity> create(Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
    return new GroupSubjectActivity_MembersInjector(uploadGAvatarPresenterProvider);
  }

  @Override
  public void injectMembers(GroupSubjectActivity instance) {
    // A null activity is rejected before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadGAvatarPresenter = uploadGAvatarPresenterProvider.get();
  }

  public static void injectUploadGAvatarPresenter(GroupSubjectActivity instance,
      Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider) {
    instance.uploadGAvatarPresenter = uploadGAvatarPresenterProvider.get();
  }
}
