/*
 * Fills the activity's uploadGImagePresenter field with a value from the supplied Provider, either
 * through injectMembers or through the static injectUploadGImagePresenter.
 */
package com.fenleren.batmessage.activity;

import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReportGroupActivity_MembersInjector implements MembersInjector<ReportGroupActivity> {
  private final Provider<UploadGImagePresenter> uploadGImagePresenterProvider;

  public ReportGroupActivity_MembersInjector(
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    this.uploadGImagePresenterProvider = uploadGImagePresenterProvider;
  }

  public static MembersInjector<ReportGroupActivity> create(
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    return new ReportGroupActivity_MembersInjector(uploadGImagePresenterProvider);
  }

  @Override
  public void injectMembers(ReportGroupActivity instance) {
    // A null instance fails with NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.uploadGImagePresenter = uploadGImagePresenterProvider.get();
  }

  /**
   * Performs the same assignment as injectMembers but without the null check.
   */
  public static void injectUploadGImagePresenter(ReportGroupActivity instance,
      Provider<UploadGImagePresenter> uploadGImagePresenterProvider) {
    instance.uploadGImagePresenter = uploadGImagePresenterProvider.get();
  }
}
