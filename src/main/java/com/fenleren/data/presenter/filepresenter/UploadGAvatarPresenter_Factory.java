/*
 * Dagger factory for UploadGAvatarPresenter. get() takes a Context, an HttpApiService and the view
 * from the three providers and passes them, in that order, to the @Inject constructor. It then
 * runs the members injector over the new object and returns that same object. Nothing is cached
 * here, so each get() builds a fresh presenter and asks each provider again.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class UploadGAvatarPresenter_Factory implements Factory<UploadGAvatarPresenter> {
  /**
   * Applies any field or method injection declared on the presenter's class hierarchy once the
   * constructor has run.
   */
  private final MembersInjector<UploadGAvatarPresenter> uploadGAvatarPresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadGAvatarPresenter.uploadGroupAvatarView> uploadGroupAvatarViewProvider;

  public UploadGAvatarPresenter_Factory(
      MembersInjector<UploadGAvatarPresenter> uploadGAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGAvatarPresenter.uploadGroupAvatarView> uploadGroupAvatarViewProvider) {
    this.uploadGAvatarPresenterMembersInjector = uploadGAvatarPresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadGroupAvatarViewProvider = uploadGroupAvatarViewProvider;
  }

  @Override
  public UploadGAvatarPresenter get() {
    // injectMembers injects into the instance and returns it, so the caller gets the object just
    // built, with both constructor and member injection done.
    return MembersInjectors.injectMembers(
        uploadGAvatarPresenterMembersInjector,
        new UploadGAvatarPresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadGroupAvatarViewProvider.get()));
  }

  /**
   * Only stores the four arguments in a new factory; no provider is called until get().
   */
  public static Factory<UploadGAvatarPresenter> create(
      MembersInjector<UploadGAvatarPresenter> uploadGAvatarPresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadGAvatarPresenter.uploadGroupAvatarView> uploadGroupAvatarViewProvider) {
    return new UploadGAvatarPresenter_Factory(
        uploadGAvatarPresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadGroupAvatarViewProvider);
  }
}
