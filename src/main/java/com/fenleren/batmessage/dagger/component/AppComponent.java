package com.fenleren.batmessage.dagger.component;

import android.app.Application;
import android.content.Context;

import com.fenleren.batmessage.dagger.module.AppModule;
import com.fenleren.data.api.HttpApiService;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Application-wide component. The per-screen components depend on it for the application Context
 * and the file HTTP API. The application builds it once at start through {@link Initializer}.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    Context context();

    HttpApiService getFileApiService();

    final class Initializer {
        private Initializer() {
        }

        public static AppComponent init(Application application) {
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(application))
                    .build();
        }
    }
}
