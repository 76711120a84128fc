/*
 * Fills FeedBackActivity's uploadUImagePresenter field from a Provider. create wraps the provider
 * in an injector, and injectMembers sets the field on a given instance, rejecting null. The static
 * injectUploadUImagePresenter sets the same field without an injector object.
 */
package com.fenleren.batmessage.activity.setting;

import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBackActivity_MembersInjector implements MembersInjector<FeedBackActivity> {
  private final Provider<UploadUImagePresenter> uploadUImagePresenterProvider;

  public FeedBackActivity_MembersInjector(
      Provider<UploadUImagePresenter> uploadUImagePresenterProvider) {
    this.uploadUImagePresenterProvider = uploadUImagePresenterProvider;
  }

  public static MembersInjector<FeedBackActivity> create(
      Provider<UploadUImagePresenter> uploadUImagePresenterProvider) {
    return new FeedBackActivity_MembersInjector(uploadUImagePresenterProvider);
  }

  @Override
  public void injectMembers(FeedBackActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection, so whether instances are shared depends on the provider.
    instance.uploadUImagePresenter = uploadUImagePresenterProvider.get();
  }

  public static void injectUploadUImagePresenter(
      FeedBackActivity instance, Provider<UploadUImagePresenter> uploadUImagePresenterProvider) {
    instance.uploadUImagePresenter = uploadUImagePresenterProvider.get();
  }
}
