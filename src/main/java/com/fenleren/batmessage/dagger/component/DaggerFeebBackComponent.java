/*
 * Wires FeedBackActivity to an UploadUImagePresenter. The Builder needs an AppComponent and makes
 * a default FeebBackModule when none is given. initialize adapts the component's two methods into
 * providers, caches the module's view in DoubleCheck, and hands all three to the presenter
 * factory. inject then fills the activity through the members injector, and each injection builds
 * a new presenter around the same view.
 */
package com.fenleren.batmessage.dagger.component;

import android.content.Context;

import com.fenleren.batmessage.activity.setting.FeedBackActivity;
import com.fenleren.batmessage.activity.setting.FeedBackActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.FeebBackModule;
import com.fenleren.batmessage.dagger.module.FeebBackModule_GetView1Factory;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter;
import com.fenleren.data.presenter.filepresenter.UploadUImagePresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Injects only FeedBackActivity, with an UploadUImagePresenter built from AppComponent services
 * and a FeebBackModule view.
 */
public final class DaggerFeebBackComponent implements FeebBackComponent {
  private Provider<UploadUImagePresenter.uploadUserImageView> getView1Provider;

  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadUImagePresenter> uploadUImagePresenterProvider;

  private MembersInjector<FeedBackActivity> feedBackActivityMembersInjector;

  private DaggerFeebBackComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The anonymous factories cache nothing: each get() asks the AppComponent again, and a null
    // from it throws NullPointerException with the message given; with DaggerAppComponent the
    // answers are its own cached instances.
    this.contextProvider =
        new Factory<Context>() {
          // Captured when the factory is made, so a later change to the builder does not reach it.
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.context(), "Cannot return null from a non-@Nullable component method");
          }
        };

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

    // DoubleCheck keeps the first view the module returns for the life of this component.
    this.getView1Provider =
        DoubleCheck.provider(FeebBackModule_GetView1Factory.create(builder.feebBackModule));

    // The three provider fields are read here, so each must already be assigned above; one still
    // null at this point would be passed as null. The result is not wrapped in DoubleCheck, so
    // every get() builds a fresh presenter.
    this.uploadUImagePresenterProvider =
        UploadUImagePresenter_Factory.create(
            MembersInjectors.<UploadUImagePresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getView1Provider);

    this.feedBackActivityMembersInjector =
        FeedBackActivity_MembersInjector.create(uploadUImagePresenterProvider);
  }

  @Override
  public void inject(FeedBackActivity feedBackActivity) {
    feedBackActivityMembersInjector.injectMembers(feedBackActivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private FeebBackModule feebBackModule;

    private Builder() {}

    public FeebBackComponent build() {
      // An unset module is replaced by a default FeebBackModule; the AppComponent has no default,
      // so build() throws IllegalStateException without it.
      if (feebBackModule == null) {
        this.feebBackModule = new FeebBackModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFeebBackComponent(this);
    }

    public Builder feebBackModule(FeebBackModule feebBackModule) {
      this.feebBackModule = Preconditions.checkNotNull(feebBackModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
