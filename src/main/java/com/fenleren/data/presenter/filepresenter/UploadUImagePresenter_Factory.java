/*
 * Builds UploadUImagePresenter instances for dependency injection. get() pulls a context, an
 * HttpApiService and an uploadUserImageView from the three providers and passes them to the
 * presenter's constructor. It then runs the members injector on the new object before returning
 * it. create() is a static shortcut to the constructor.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Holds no cached presenter, so each get() call yields a fresh presenter and asks every provider
 * again.
 */
public final class UploadUImagePresenter_Factory implements Factory<UploadUImagePresenter> {
  private final MembersInjector<UploadUImagePresenter> uploadUImagePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUImagePresenter.uploadUserImageView> uploadUserImageViewProvider;

  public UploadUImagePresenter_Factory(
      MembersInjector<UploadUImagePresenter> uploadUImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUImagePresenter.uploadUserImageView> uploadUserImageViewProvider) {
    this.uploadUImagePresenterMembersInjector = uploadUImagePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserImageViewProvider = uploadUserImageViewProvider;
  }

  @Override
  public UploadUImagePresenter get() {
    // Constructor injection happens first and member injection second, so injected fields are
    // filled only after the constructor has run.
    return MembersInjectors.injectMembers(
        uploadUImagePresenterMembersInjector,
        new UploadUImagePresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserImageViewProvider.get()));
  }

  /**
   * Takes the same four arguments, in the same order, as the constructor.
   */
  public static Factory<UploadUImagePresenter> create(
      MembersInjector<UploadUImagePresenter> uploadUImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUImagePresenter.uploadUserImageView> uploadUserImageViewProvider) {
    return new UploadUImagePresenter_Factory(
        uploadUImagePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserImageViewProvider);
  }
}
