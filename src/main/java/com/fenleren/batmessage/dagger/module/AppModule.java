package com.fenleren.batmessage.dagger.module;

import android.app.Application;
import android.content.Context;

import com.fenleren.data.api.HttpApiService;
import com.fenleren.data.retrofit.RetrofitHelper;

import javax.inject.Singleton;

import dagger.Provides;

/**
 * Application-wide bindings: the application Context and the HTTP API of the file server
 * (RetrofitHelper.FILE_API). Both are made once per component.
 */
@dagger.Module
public class AppModule {
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Singleton
    @Provides
    public Context provideContext() {
        return application;
    }

    @Singleton
    @Provides
    public HttpApiService provideGetFileApiService() {
        return new RetrofitHelper().createApi(HttpApiService.class, application, RetrofitHelper.FILE_API);
    }
}
