/*
 * Dagger Factory that hands out the HttpApiService supplied by an AppModule, passing each get()
 * call straight to the module's provider method with no instance kept in this class.
 */
package com.fenleren.batmessage.dagger.module;

import com.fenleren.data.api.HttpApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideGetFileApiServiceFactory
    implements Factory<HttpApiService> {
  private final AppModule module;

  public AppModule_ProvideGetFileApiServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public HttpApiService get() {
    // checkNotNull throws a NullPointerException carrying this message when the module returns
    // null, so a missing service fails at injection time instead of later at first use.
    return Preconditions.checkNotNull(
        module.provideGetFileApiService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpApiService> create(AppModule module) {
    return new AppModule_ProvideGetFileApiServiceFactory(module);
  }
}
