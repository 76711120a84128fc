/*
 * Shares one UploadGAvatarPresenter provider among NewGroupActivity, NewConversationActivity and
 * GroupSubjectActivity. The presenter combines the AppComponent's Context and file HttpApiService,
 * both fetched each time they are needed, with a group-avatar view from UpdateAvatarModule that is
 * cached once per component. initialize creates the inputs, then the presenter factory, then three
 * members injectors on that single provider; each inject overload delegates to its injector.
 * builder() requires an AppComponent and defaults the module. GroupSubjectActivity can also be
 * injected by DaggerGetGroupInfoAndMoreComponent, which takes its view from a different module.
 */
package com.fenleren.batmessage.dagger.component;

import android.content.Context;

import com.fenleren.batmessage.activity.GroupSubjectActivity;
import com.fenleren.batmessage.activity.GroupSubjectActivity_MembersInjector;
import com.fenleren.batmessage.activity.NewConversationActivity;
import com.fenleren.batmessage.activity.NewConversationActivity_MembersInjector;
import com.fenleren.batmessage.activity.NewGroupActivity;
import com.fenleren.batmessage.activity.NewGroupActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.UpdateAvatarModule;
import com.fenleren.batmessage.dagger.module.UpdateAvatarModule_GetUploadGroupAvatarViewFactory;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter;
import com.fenleren.data.presenter.filepresenter.UploadGAvatarPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerUpdataAvatarComponent implements UpdataAvatarComponent {
  /**
   * Because of DoubleCheck, all three activities injected by one component get presenters holding
   * the same view instance.
   */
  private Provider<UploadGAvatarPresenter.uploadGroupAvatarView> getUploadGroupAvatarViewProvider;

  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadGAvatarPresenter> uploadGAvatarPresenterProvider;

  private MembersInjector<NewGroupActivity> newGroupActivityMembersInjector;

  private MembersInjector<NewConversationActivity> newConversationActivityMembersInjector;

  private MembersInjector<GroupSubjectActivity> groupSubjectActivityMembersInjector;

  private DaggerUpdataAvatarComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Reads appComponent.context() on every get; a null return becomes a NullPointerException with
    // the message.
    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.context(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // The same on-demand pattern, for the file API service.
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

    this.getUploadGroupAvatarViewProvider =
        DoubleCheck.provider(
            UpdateAvatarModule_GetUploadGroupAvatarViewFactory.create(builder.updateAvatarModule));

    // Arguments follow the factory's order: context, file service, view. This provider is built
    // before the injectors because each injector takes it.
    this.uploadGAvatarPresenterProvider =
        UploadGAvatarPresenter_Factory.create(
            MembersInjectors.<UploadGAvatarPresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getUploadGroupAvatarViewProvider);

    // All three injectors below share uploadGAvatarPresenterProvider; adding another activity
    // means adding another injector on the same provider.
    this.newGroupActivityMembersInjector =
        NewGroupActivity_MembersInjector.create(uploadGAvatarPresenterProvider);

    this.newConversationActivityMembersInjector =
        NewConversationActivity_MembersInjector.create(uploadGAvatarPresenterProvider);

    this.groupSubjectActivityMembersInjector =
        GroupSubjectActivity_MembersInjector.create(uploadGAvatarPresenterProvider);
  }

  @Override
  public void inject(NewGroupActivity newGroupActivity) {
    newGroupActivityMembersInjector.injectMembers(newGroupActivity);
  }

  @Override
  public void inject(NewConversationActivity newConversationActivity) {
    newConversationActivityMembersInjector.injectMembers(newConversationActivity);
  }

  @Override
  public void inject(GroupSubjectActivity groupSubjectActivity) {
    groupSubjectActivityMembersInjector.injectMembers(groupSubjectActivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private UpdateAvatarModule updateAvatarModule;

    private Builder() {}

    /**
     * A missing module gets a default UpdateAvatarModule; a missing AppComponent throws
     * IllegalStateException, since the on-demand providers capture it.
     */
    public UpdataAvatarComponent build() {
      if (updateAvatarModule == null) {
        this.updateAvatarModule = new UpdateAvatarModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerUpdataAvatarComponent(this);
    }

    public Builder updateAvatarModule(UpdateAvatarModule updateAvatarModule) {
      // Null throws NullPointerException; omit the call to use the default module.
      this.updateAvatarModule = Preconditions.checkNotNull(updateAvatarModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
