/*
 * Produces UploadUVoicePresenter objects for dependency injection. get() reads the context,
 * HttpApiService and uploadUserVoiceView providers and constructs the presenter from them. It then
 * lets the members injector fill the new object before returning it. create() offers the
 * constructor as a static call.
 */
package com.fenleren.data.presenter.filepresenter;

import android.content.Context;

import com.fenleren.data.api.HttpApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * No presenter is cached; each get() constructs another one and calls all three providers again.
 */
public final class UploadUVoicePresenter_Factory implements Factory<UploadUVoicePresenter> {
  private final MembersInjector<UploadUVoicePresenter> uploadUVoicePresenterMembersInjector;

  private final Provider<Context> ctxProvider;

  private final Provider<HttpApiService> httpApiServiceProvider;

  private final Provider<UploadUVoicePresenter.uploadUserVoiceView> uploadUserVoiceViewProvider;

  public UploadUVoicePresenter_Factory(
      MembersInjector<UploadUVoicePresenter> uploadUVoicePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVoicePresenter.uploadUserVoiceView> uploadUserVoiceViewProvider) {
    this.uploadUVoicePresenterMembersInjector = uploadUVoicePresenterMembersInjector;
    this.ctxProvider = ctxProvider;
    this.httpApiServiceProvider = httpApiServiceProvider;
    this.uploadUserVoiceViewProvider = uploadUserVoiceViewProvider;
  }

  @Override
  public UploadUVoicePresenter get() {
    // Member injection runs only after the constructor returns, so injected fields are not yet set
    // while the constructor runs.
    return MembersInjectors.injectMembers(
        uploadUVoicePresenterMembersInjector,
        new UploadUVoicePresenter(
            ctxProvider.get(), httpApiServiceProvider.get(), uploadUserVoiceViewProvider.get()));
  }

  /**
   * Parameters are forwarded unchanged to the constructor in the same order.
   */
  public static Factory<UploadUVoicePresenter> create(
      MembersInjector<UploadUVoicePresenter> uploadUVoicePresenterMembersInjector,
      Provider<Context> ctxProvider,
      Provider<HttpApiService> httpApiServiceProvider,
      Provider<UploadUVoicePresenter.uploadUserVoiceView> uploadUserVoiceViewProvider) {
    return new UploadUVoicePresenter_Factory(
        uploadUVoicePresenterMembersInjector,
        ctxProvider,
        httpApiServiceProvider,
        uploadUserVoiceViewProvider);
  }
}
