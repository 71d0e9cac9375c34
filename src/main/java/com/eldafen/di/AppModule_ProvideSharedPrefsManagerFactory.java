/*
 * Builds a SharedPrefsManager on each get() from the module and the Application that the provider
 * currently gives. This class keeps no instance of its own, so each get() calls the module again.
 */
package com.eldafen.di;

import android.app.Application;

import com.eldafen.common.SharedPrefsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Calls AppModule.provideSharedPrefsManager with the bound Application.
 */
public final class AppModule_ProvideSharedPrefsManagerFactory implements Factory<SharedPrefsManager> {
  private final AppModule module;

  private final Provider<Application> contextProvider;

  public AppModule_ProvideSharedPrefsManagerFactory(AppModule module, Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsManager get() {
    // A null from the module fails at once with this message, instead of being injected.
    return Preconditions.checkNotNull(module.provideSharedPrefsManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideSharedPrefsManagerFactory create(AppModule module,
      Provider<Application> contextProvider) {
    return new AppModule_ProvideSharedPrefsManagerFactory(module, contextProvider);
  }
}
