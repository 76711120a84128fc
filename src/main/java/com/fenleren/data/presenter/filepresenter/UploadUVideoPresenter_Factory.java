/*
 * Supplies UploadUVideoPresenter objects for dependency injection. get() calls each of the three
 * providers and hands the context, HttpApiService and uploadUserVideoView to the presenter's
 * constructor. It then applies the members injector to the new object and returns it. create()
 * wraps the constructor as a static call.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Keeps no instance, so every get() builds a new presenter and queries each provider anew.
 */
public final class UploadUVideoPresenter_Factory implements Factory<UploadUVideoPresenter> {
  private final MembersInjector<UploadUVideoPresenter> uploadUVideoPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUVideoPresenter.uploadUserVideoView> uploadUserVideoViewProvider;

  public UploadUVideoPresenter_Factory(
      MembersInjector<UploadUVideoPresenter> uploadUVideoPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVideoPresenter.uploadUserVideoView> uploadUserVideoViewProvider) {
    this.uploadUVideoPresenterMembersInjector = uploadUVideoPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserVideoViewProvider = uploadUserVideoViewProvider;
  }

  @Override
  public UploadUVideoPresenter get() {
    // The members injector runs after construction, so any injected fields are set only once the
    // constructor has finished.
    return MembersInjectors.injectMembers(
        uploadUVideoPresenterMembersInjector,
        new UploadUVideoPresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserVideoViewProvider.get()));
  }

  /**
   * Arguments match the constructor's in number and order.
   */
  public static Factory<UploadUVideoPresenter> create(
      MembersInjector<UploadUVideoPresenter> uploadUVideoPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVideoPresenter.uploadUserVideoView> uploadUserVideoViewProvider) {
    return new UploadUVideoPresenter_Factory(
        uploadUVideoPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserVideoViewProvider);
  }
}
