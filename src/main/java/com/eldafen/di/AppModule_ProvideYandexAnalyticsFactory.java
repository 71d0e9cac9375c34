/*
 * Asks the module for a YandexAnalyticsWrapper on each get(), passing the Application read from
 * the provider at that moment. The result is not stored here, so each get() calls the module
 * again.
 */
package com.eldafen.di;

import android.app.Application;

import com.eldafen.common.YandexAnalyticsWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideYandexAnalytics with the bound Application.
 */
public final class AppModule_ProvideYandexAnalyticsFactory implements Factory<YandexAnalyticsWrapper> {
  private final AppModule module;

  private final Provider<Application> contextProvider;

  public AppModule_ProvideYandexAnalyticsFactory(AppModule module, Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YandexAnalyticsWrapper get() {
    // A null from the module throws here with this message, instead of travelling further.
    return Preconditions.checkNotNull(module.provideYandexAnalytics(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideYandexAnalyticsFactory create(AppModule module,
      Provider<Application> contextProvider) {
    return new AppModule_ProvideYandexAnalyticsFactory(module, contextProvider);
  }
}
