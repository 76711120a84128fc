/*
 * Dagger factory for UploadUAvatarPresenter. get() takes a Context, an HttpApiService and the view
 * from the three providers and hands them in that order to the @Inject constructor. It then runs
 * the members injector over the new presenter and returns it. Because nothing is cached, each
 * get() builds a separate presenter and queries every provider anew.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UploadUAvatarPresenter_Factory implements Factory<UploadUAvatarPresenter> {
  private final MembersInjector<UploadUAvatarPresenter> uploadUAvatarPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUAvatarPresenter.uploadUserAvatarView> uploadUserAvatarViewProvider;

  public UploadUAvatarPresenter_Factory(
      MembersInjector<UploadUAvatarPresenter> uploadUAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUAvatarPresenter.uploadUserAvatarView> uploadUserAvatarViewProvider) {
    this.uploadUAvatarPresenterMembersInjector = uploadUAvatarPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserAvatarViewProvider = uploadUserAvatarViewProvider;
  }

  @Override
  public UploadUAvatarPresenter get() {
    // injectMembers gives back the same instance it injected into, so the caller receives the
    // newly built, fully injected presenter.
    return MembersInjectors.injectMembers(
        uploadUAvatarPresenterMembersInjector,
        new UploadUAvatarPresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserAvatarViewProvider.get()));
  }

  /**
   * Only stores the four arguments in a new factory; none of the providers is called before get().
   */
  public static Factory<UploadUAvatarPresenter> create(
      MembersInjector<UploadUAvatarPresenter> uploadUAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUAvatarPresenter.uploadUserAvatarView> uploadUserAvatarViewProvider) {
    return new UploadUAvatarPresenter_Factory(
        uploadUAvatarPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserAvatarViewProvider);
  }
}
