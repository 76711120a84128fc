/*
 * Provides an UploadUAvatarPresenter to BatEditInfoActivity. The presenter is assembled from the
 * AppComponent's Context and file HttpApiService, fetched on each request, plus a user-avatar view
 * from ModifyNickNameModule that is created once per component. initialize builds the three input
 * providers, then the presenter factory, then the one real members injector. The component also
 * accepts ModifyNickNameActivity, RegisterActivity, SecurityActivity and EnterPasscodeActivity,
 * but those four inject methods use no-op injectors and change nothing. Instances come from
 * builder(), which requires an AppComponent and defaults the module.
 */
package com.fenleren.batmessage.dagger.component;

import android.content.Context;

import com.fenleren.batmessage.activity.RegisterActivity;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity;
import com.fenleren.batmessage.activity.setting.BatEditInfoActivity_MembersInjector;
import com.fenleren.batmessage.activity.setting.EnterPasscodeActivity;
import com.fenleren.batmessage.activity.setting.ModifyNickNameActivity;
import com.fenleren.batmessage.activity.setting.SecurityActivity;
import com.fenleren.batmessage.dagger.module.ModifyNickNameModule;
import com.fenleren.batmessage.dagger.module.ModifyNickNameModule_GetmView5Factory;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.presenter.filepresenter.UploadUAvatarPresenter;
import com.fenleren.data.presenter.filepresenter.UploadUAvatarPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerModifyNickNameComponent implements ModifyNickNameComponent {
  /**
   * DoubleCheck keeps one view per component, so repeated presenter creation reuses the same view
   * object.
   */
  private Provider<UploadUAvatarPresenter.uploadUserAvatarView> getmView5Provider;

  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadUAvatarPresenter> uploadUAvatarPresenterProvider;

  private MembersInjector<BatEditInfoActivity> batEditInfoActivityMembersInjector;

  private DaggerModifyNickNameComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Re-queries appComponent.context() on each get; a null return raises NullPointerException
    // with the given message.
    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.context(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Same as contextProvider but for the file service; nothing is cached, so each presenter
    // creation asks AppComponent again.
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

    this.getmView5Provider =
        DoubleCheck.provider(ModifyNickNameModule_GetmView5Factory.create(builder.modifyNickNameModule));

    // Parameter order is context, file service, view, matching the factory's create signature.
    this.uploadUAvatarPresenterProvider =
        UploadUAvatarPresenter_Factory.create(
            MembersInjectors.<UploadUAvatarPresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getmView5Provider);

    this.batEditInfoActivityMembersInjector =
        BatEditInfoActivity_MembersInjector.create(uploadUAvatarPresenterProvider);
  }

  /**
   * This and the next three inject methods are no-ops: the activities are registered with the
   * component but receive no fields from it.
   */
  @Override
  public void inject(ModifyNickNameActivity modifyNickNameActivity) {
    MembersInjectors.<ModifyNickNameActivity>noOp().injectMembers(modifyNickNameActivity);
  }

  @Override
  public void inject(RegisterActivity registerActivity) {
    MembersInjectors.<RegisterActivity>noOp().injectMembers(registerActivity);
  }

  @Override
  public void inject(SecurityActivity securityActivity) {
    MembersInjectors.<SecurityActivity>noOp().injectMembers(securityActivity);
  }

  @Override
  public void inject(EnterPasscodeActivity enterPasscodeActivity) {
    MembersInjectors.<EnterPasscodeActivity>noOp().injectMembers(enterPasscodeActivity);
  }

  /**
   * The only target that actually gets the UploadUAvatarPresenter.
   */
  @Override
  public void inject(BatEditInfoActivity batEditInfoActivity) {
    batEditInfoActivityMembersInjector.injectMembers(batEditInfoActivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private ModifyNickNameModule modifyNickNameModule;

    private Builder() {}

    /**
     * A default module is created when none was set. A missing AppComponent fails fast with
     * IllegalStateException, because the context and file-service providers would otherwise
     * dereference null on first use.
     */
    public ModifyNickNameComponent build() {
      if (modifyNickNameModule == null) {
        this.modifyNickNameModule = new ModifyNickNameModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerModifyNickNameComponent(this);
    }

    public Builder modifyNickNameModule(ModifyNickNameModule modifyNickNameModule) {
      this.modifyNickNameModule = Preconditions.checkNotNull(modifyNickNameModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
