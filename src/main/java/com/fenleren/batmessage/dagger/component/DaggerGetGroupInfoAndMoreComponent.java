/*
 * Supplies GroupSubjectActivity with an UploadGAvatarPresenter built from three inputs. Two of
 * them, an application Context and a file HttpApiService, are read on demand from the
 * AppComponent; the third is an avatar view from GetGroupInfoAndMoreModule, cached once per
 * component. initialize creates those providers first, then the presenter factory that combines
 * them, then the activity's members injector. ShowContactForFunctionAtivity is accepted by inject,
 * but nothing is injected into it. builder() requires an AppComponent, which the two on-demand
 * providers capture, and defaults the module.
 */
package com.fenleren.batmessage.dagger.component;

import android.content.Context;

import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.GroupSubjectActivity_MembersInjector;
import com.fenleren.batmessage.activity.ShowContactForFunctionAtivity;
import com.fenleren.batmessage.dagger.module.GetGroupInfoAndMoreModule;
import com.fenleren.batmessage.dagger.module.GetGroupInfoAndMoreModule_GetView3Factory;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGetGroupInfoAndMoreComponent implements GetGroupInfoAndMoreComponent {
  private Provider<UploadGAvatarPresenter.uploadGroupAvatarView> getView3Provider;

  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider;

  private MembersInjector<GroupSubjectActivity> groupSubjectActivityMembersInjector;

  private DaggerGetGroupInfoAndMoreComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Not cached: every get calls appComponent.context() again, and a null result throws
    // NullPointerException with the message below instead of reaching the presenter.
    this.contextProvider =
        new Factory<Context>() {
          // Captured at initialize time; build has already ensured it is non-null.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.context(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Same pattern as contextProvider, reading the file API service from AppComponent on every
    // get.
    this.getFileApiServiceProvider =
        new Factory<HttpApiService>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public HttpApiService get() {
            return Preconditions.checkNotNull(
                appComponent.getFileApiService(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    // Wrapped in DoubleCheck so the module's view factory is invoked at most once per component;
    // all presenters share that view.
    this.getView3Provider =
        DoubleCheck.provider(
            GetGroupInfoAndMoreModule_GetView3Factory.create(builder.getGroupInfoAndMoreModule));

    // Argument order matches the presenter factory's parameters: context, file service, then view.
    this.uploadGAvatarPresenterProvider =
        UploadGAvatarPresenter_Factory.create(
            MembersInjectors.<UploadGAvatarPresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getView3Provider);

    this.groupSubjectActivityMembersInjector =
        GroupSubjectActivity_MembersInjector.create(uploadGAvatarPresenterProvider);
  }

  @Override
  public void inject(GroupSubjectActivity groupSubjectActivity) {
    groupSubjectActivityMembersInjector.injectMembers(groupSubjectActivity);
  }

  @Override
  public void inject(ShowContactForFunctionAtivity showContactForFunctionAtivity) {
    // No-op injector: the call is accepted but leaves every field of the activity untouched.
    MembersInjectors.<ShowContactForFunctionAtivity>noOp().injectMembers(showContactForFunctionAtivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private GetGroupInfoAndMoreModule getGroupInfoAndMoreModule;

    private Builder() {}

    /**
     * The module is defaulted before the AppComponent check. A missing AppComponent throws
     * IllegalStateException here; otherwise the captured null would be dereferenced in the
     * providers' get.
     */
    public GetGroupInfoAndMoreComponent build() {
      if (getGroupInfoAndMoreModule == null) {
        this.getGroupInfoAndMoreModule = new GetGroupInfoAndMoreModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGetGroupInfoAndMoreComponent(this);
    }

    public Builder getGroupInfoAndMoreModule(
        GetGroupInfoAndMoreModule getGroupInfoAndMoreModule) {
      this.getGroupInfoAndMoreModule = Preconditions.checkNotNull(getGroupInfoAndMoreModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
