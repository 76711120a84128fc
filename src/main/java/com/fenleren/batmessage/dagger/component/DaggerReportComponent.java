/*
 * Injects an UploadGImagePresenter into ReportGroupActivity. The presenter is built from the
 * AppComponent's Context and file HttpApiService, each fetched afresh on request, and from a
 * group-image view supplied by ReportModule, which DoubleCheck limits to one per component.
 * initialize creates these inputs first, then the presenter factory, then the activity's members
 * injector, and inject only delegates to that injector. builder() insists on an AppComponent and
 * makes a default ReportModule when none is passed.
 */
package com.fenleren.batmessage.dagger.component;

import android.content.Context;

import com.fenleren.batmessage.activity.ReportGroupActivity;
import com.fenleren.batmessage.activity.ReportGroupActivity_MembersInjector;
import com.fenleren.batmessage.dagger.module.ReportModule;
import com.fenleren.batmessage.dagger.module.ReportModule_GetmView1Factory;
import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter;
import com.fenleren.data.presenter.filepresenter.UploadGImagePresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerReportComponent implements ReportComponent {
  private Provider<UploadGImagePresenter.uploadGroupImageView> getmView1Provider;

  private Provider<Context> contextProvider;

  private Provider<HttpApiService> getFileApiServiceProvider;

  private Provider<UploadGImagePresenter> uploadGImagePresenterProvider;

  private MembersInjector<ReportGroupActivity> reportGroupActivityMembersInjector;

  private DaggerReportComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Each get calls appComponent.context(); a null is turned into NullPointerException with the
    // message rather than passed on.
    this.contextProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.context(), "Cannot return null from a non-@Nullable component method");
          }
        };

    // Mirrors contextProvider for the file API service; no value is cached between calls.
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

    // Created once and reused, so every presenter from this component shares one view.
    this.getmView1Provider =
        DoubleCheck.provider(ReportModule_GetmView1Factory.create(builder.reportModule));

    // The no-op injector means the presenter receives only its constructor arguments: context,
    // file service and view, in that order.
    this.uploadGImagePresenterProvider =
        UploadGImagePresenter_Factory.create(
            MembersInjectors.<UploadGImagePresenter>noOp(),
            contextProvider,
            getFileApiServiceProvider,
            getmView1Provider);

    this.reportGroupActivityMembersInjector =
        ReportGroupActivity_MembersInjector.create(uploadGImagePresenterProvider);
  }

  @Override
  public void inject(ReportGroupActivity reportGroupActivity) {
    reportGroupActivityMembersInjector.injectMembers(reportGroupActivity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private ReportModule reportModule;

    private Builder() {}

    /**
     * Order of checks: a missing module is replaced by a new ReportModule, then a missing
     * AppComponent throws an IllegalStateException naming the type.
     */
    public ReportComponent build() {
      if (reportModule == null) {
        this.reportModule = new ReportModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerReportComponent(this);
    }

    public Builder reportModule(ReportModule reportModule) {
      // Rejects null with NullPointerException.
      this.reportModule = Preconditions.checkNotNull(reportModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
