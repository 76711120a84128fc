/*
 * Builds the application-wide component from an AppModule. The Builder refuses to build without a
 * module, the constructor runs initialize, and initialize wraps each module factory in
 * DoubleCheck. The two component methods only read through those providers, so the Context and the
 * file API come from the module exactly once per component.
 */
package com.fenleren.batmessage.dagger.component;

import android.content.Context;

import com.fenleren.batmessage.dagger.module.AppModule;
import com.fenleren.batmessage.dagger.module.AppModule_ProvideContextFactory;
import com.fenleren.batmessage.dagger.module.AppModule_ProvideGetFileApiServiceFactory;
import com.fenleren.data.api.HttpApiService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Both bindings are @Singleton: each is made on its first get() and then shared by every
 * component built on this one.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> provideContextProvider;

  private Provider<HttpApiService> provideGetFileApiServiceProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // initialize runs from the constructor, after build() has checked the module, so
    // builder.appModule is never null here.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    this.provideGetFileApiServiceProvider =
        DoubleCheck.provider(AppModule_ProvideGetFileApiServiceFactory.create(builder.appModule));
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public HttpApiService getFileApiService() {
    // Every call reads the same cached provider, so the Retrofit API is created by AppModule on
    // the first call only.
    return provideGetFileApiServiceProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule has no default constructor, so it must be set.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module throws NullPointerException here rather than reaching build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
