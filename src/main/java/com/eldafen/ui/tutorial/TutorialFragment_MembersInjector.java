/*
 * Fills the injected fields of a TutorialFragment from four providers held in final fields. The
 * constructor or create stores them, and injectMembers then takes one value from each and writes
 * it into the fragment. The view model factory goes to the base-fragment injector, and the other
 * three are set through this class's static setters, which can also be called on their own with a
 * ready value.
 */
package com.eldafen.ui.tutorial;

import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldafen.common.SharedPrefsManager;
import com.eldafen.common.YandexAnalyticsWrapper;
import com.eldafen.ui.base.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialFragment_MembersInjector implements MembersInjector<TutorialFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<YandexAnalyticsWrapper> yandexAnalyticsWrapperProvider;

  public TutorialFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<YandexAnalyticsWrapper> yandexAnalyticsWrapperProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.yandexAnalyticsWrapperProvider = yandexAnalyticsWrapperProvider;
  }

  public static MembersInjector<TutorialFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<YandexAnalyticsWrapper> yandexAnalyticsWrapperProvider) {
    return new TutorialFragment_MembersInjector(viewModelFactoryProvider,
        sharedPrefsManagerProvider, firebaseAnalyticsProvider, yandexAnalyticsWrapperProvider);
  }

  /**
   * Each provider's get() runs once per injection, so the fragment holds whatever each provider
   * returned at that call. The factory is written through BaseFragment_MembersInjector rather than
   * here, the same path the WebViewFragment injector uses for its factory.
   */
  @Override
  public void injectMembers(TutorialFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectYandexAnalyticsWrapper(instance, yandexAnalyticsWrapperProvider.get());
  }

  /**
   * Direct field assignments with no checks: a null argument leaves the field null, and the
   * fragment's fields must be reachable from this package.
   */
  public static void injectSharedPrefsManager(TutorialFragment instance,
      SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }

  public static void injectFirebaseAnalytics(TutorialFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectYandexAnalyticsWrapper(TutorialFragment instance,
      YandexAnalyticsWrapper yandexAnalyticsWrapper) {
    instance.yandexAnalyticsWrapper = yandexAnalyticsWrapper;
  }
}
