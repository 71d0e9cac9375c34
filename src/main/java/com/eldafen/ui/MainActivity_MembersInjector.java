/*
 * Fills the injected fields of a MainActivity from four providers. The constructor or create
 * stores the providers, and injectMembers later pulls one value from each and writes it into the
 * activity. The view model factory goes to the base-activity injector, and the other three are set
 * through this class's own static setters. Those setters can also be called directly with a ready
 * value, without the providers.
 */
package com.eldafen.ui;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldafen.common.SharedPrefsManager;
import com.eldafen.common.YandexAnalyticsWrapper;
import com.eldafen.ui.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<YandexAnalyticsWrapper> yandexAnalyticsWrapperProvider;

  public MainActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<YandexAnalyticsWrapper> yandexAnalyticsWrapperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.yandexAnalyticsWrapperProvider = yandexAnalyticsWrapperProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<YandexAnalyticsWrapper> yandexAnalyticsWrapperProvider) {
    return new MainActivity_MembersInjector(viewModelFactoryProvider, sharedPrefsManagerProvider,
        firebaseAnalyticsProvider, yandexAnalyticsWrapperProvider);
  }

  /**
   * Each provider's get() runs once per injection, so the activity receives whatever instance that
   * provider returns at that moment. The factory is written through BaseActivity_MembersInjector
   * because the field belongs to BaseActivity, which MainActivity must extend for that call to
   * compile.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectYandexAnalyticsWrapper(instance, yandexAnalyticsWrapperProvider.get());
  }

  /**
   * Plain field assignments with no checks: a null argument leaves the field null, and the target
   * fields must be visible from this package.
   */
  public static void injectSharedPrefsManager(MainActivity instance,
      SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }

  public static void injectFirebaseAnalytics(MainActivity instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectYandexAnalyticsWrapper(MainActivity instance,
      YandexAnalyticsWrapper yandexAnalyticsWrapper) {
    instance.yandexAnalyticsWrapper = yandexAnalyticsWrapper;
  }
}
