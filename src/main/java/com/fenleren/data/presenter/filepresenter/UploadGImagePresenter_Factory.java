/*
 * Dagger factory for UploadGImagePresenter. get() takes a Context, an HttpApiService and the view
 * from the three providers and passes them in that order to the @Inject constructor. It then runs
 * the members injector over the new object and returns it. No instance is kept, so every get()
 * yields a new presenter and calls each provider again.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UploadGImagePresenter_Factory implements Factory<UploadGImagePresenter> {
  private final MembersInjector<UploadGImagePresenter> uploadGImagePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadGImagePresenter.uploadGroupImageView> uploadGroupImageViewProvider;

  public UploadGImagePresenter_Factory(
      MembersInjector<UploadGImagePresenter> uploadGImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGImagePresenter.uploadGroupImageView> uploadGroupImageViewProvider) {
    this.uploadGImagePresenterMembersInjector = uploadGImagePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadGroupImageViewProvider = uploadGroupImageViewProvider;
  }

  @Override
  public UploadGImagePresenter get() {
    // injectMembers returns the instance it was given, so the result is the presenter just
    // constructed, now fully injected.
    return MembersInjectors.injectMembers(
        uploadGImagePresenterMembersInjector,
        new UploadGImagePresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadGroupImageViewProvider.get()));
  }

  /**
   * Just wraps the four arguments in a new factory; the providers are first used when get() runs.
   */
  public static Factory<UploadGImagePresenter> create(
      MembersInjector<UploadGImagePresenter> uploadGImagePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGImagePresenter.uploadGroupImageView> uploadGroupImageViewProvider) {
    return new UploadGImagePresenter_Factory(
        uploadGImagePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadGroupImageViewProvider);
  }
}
