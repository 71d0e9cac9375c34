/*
 * Builds the app's object graph and injects its screens. The Builder needs an Application and
 * supplies a default AppModule; initialize then creates a provider for each dependency.
 * inject(EldafenApp) gives the app two dispatching injectors, one for activities and one for
 * fragments, each a map from a screen class to a provider of that screen's subcomponent builder.
 * When a screen is injected, its builder is seeded with the screen instance and builds an inner
 * Impl. The Impl fills the screen's fields from the outer component's provider fields, so every
 * screen shares the same scoped instances.
 */
package com.eldafen.di;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldafen.EldafenApp;
import com.eldafen.EldafenApp_MembersInjector;
import com.eldafen.common.SharedPrefsManager;
import com.eldafen.common.YandexAnalyticsWrapper;
import com.eldafen.ui.MainActivity;
import com.eldafen.ui.MainActivity_MembersInjector;
import com.eldafen.ui.base.BaseActivity_MembersInjector;
import com.eldafen.ui.base.BaseFragment_MembersInjector;
import com.eldafen.ui.base.FragmentSharedViewModel;
import com.eldafen.ui.base.FragmentSharedViewModel_Factory;
import com.eldafen.ui.tutorial.TutorialFragment;
import com.eldafen.ui.tutorial.TutorialFragment_MembersInjector;
import com.eldafen.ui.webView.WebViewFragment;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Wraps the Application given to the Builder; InstanceFactory hands back that same object on
   * every get(), and the AppModule factories below read it.
   */
  private Provider<Application> applicationProvider;

  /**
   * Wrapped in DoubleCheck, so the first get() calls the AppModule method and later calls return
   * that cached instance; MainActivity and TutorialFragment therefore receive the same
   * SharedPrefsManager. The two analytics providers below follow the same rule.
   */
  private Provider<SharedPrefsManager> provideSharedPrefsManagerProvider;

  private Provider<FirebaseAnalytics> provideFirebaseAnalyticsProvider;

  private Provider<YandexAnalyticsWrapper> provideYandexAnalyticsProvider;

  /**
   * Maps each ViewModel class to a provider of that view model; ViewModelFactory receives this map
   * and creates view models from it. It holds one entry, FragmentSharedViewModel.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Each get() returns a new builder, so every activity injection gets its own subcomponent seeded
   * with that activity. The two fragment builder providers below behave the same way.
   */
  private Provider<
          ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>
      mainActivitySubcomponentBuilderProvider;

  private Provider<
          FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent.Builder>
      tutorialFragmentSubcomponentBuilderProvider;

  private Provider<
          FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent.Builder>
      webViewFragmentSubcomponentBuilderProvider;

  /**
   * Reached only from Builder.build, which has already rejected a missing Application, so
   * initialize can read builder.application directly.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * The raw Provider cast is needed because Java generics are invariant. A Provider of the
   * subcomponent Builder is not a Provider of AndroidInjector.Factory<? extends Activity>, even
   * though the Builder is such a factory. MainActivity is the only activity key, so any other
   * activity finds no factory in this map.
   */
  @SuppressWarnings("unchecked")
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      getMapOfClassOfAndProviderOfFactoryOf() {
    return Collections
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
            singletonMap(
                MainActivity.class, (Provider) mainActivitySubcomponentBuilderProvider);
  }

  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    // A new map and injector are built on every call; the empty second map means no string-keyed
    // injector factories exist.
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf(), Collections.emptyMap());
  }

  @SuppressWarnings("unchecked")
  private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>
      getMapOfClassOfAndProviderOfFactoryOf2() {
    // Two keys, so the map is presized to 2; adding a fragment means adding a put and raising that
    // count.
    return MapBuilder.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>newMapBuilder(2) .put(
            TutorialFragment.class, (Provider) tutorialFragmentSubcomponentBuilderProvider) .put(
            WebViewFragment.class, (Provider) webViewFragmentSubcomponentBuilderProvider) .build();
  }

  private DispatchingAndroidInjector<Fragment> getDispatchingAndroidInjectorOfFragment() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        getMapOfClassOfAndProviderOfFactoryOf2(), Collections.emptyMap());
  }

  /**
   * Order matters because each create call captures the provider field assigned before it. If
   * viewModelFactoryProvider were set before the map provider, or the AppModule factories before
   * applicationProvider, they would capture null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.mainActivitySubcomponentBuilderProvider =
        new Provider<ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder get() {
            return new MainActivitySubcomponentBuilder();
          }
        };
    this.tutorialFragmentSubcomponentBuilderProvider =
        new Provider<
            FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent.Builder
              get() {
            return new TutorialFragmentSubcomponentBuilder();
          }
        };
    this.webViewFragmentSubcomponentBuilderProvider =
        new Provider<
            FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent.Builder>() {
          @Override
          public FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent.Builder
              get() {
            return new WebViewFragmentSubcomponentBuilder();
          }
        };
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory
            .<Class<? extends ViewModel>, ViewModel>builder(1)
            .put(FragmentSharedViewModel.class, (Provider) FragmentSharedViewModel_Factory.create())
            .build();
    // DoubleCheck makes one ViewModelFactory for the component's lifetime, shared by every
    // activity and fragment this file injects.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory
                .create(mapOfClassOfAndProviderOfViewModelProvider));
    this.applicationProvider = InstanceFactory.create(builder.application);
    // Passes builder.appModule, which build has already filled with a default when none was set.
    this.provideSharedPrefsManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideSharedPrefsManagerFactory.create(
                builder.appModule, applicationProvider));
    this.provideFirebaseAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideFirebaseAnalyticsFactory.create(
                builder.appModule, applicationProvider));
    this.provideYandexAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideYandexAnalyticsFactory.create(
                builder.appModule, applicationProvider));
  }

  @Override
  public void inject(EldafenApp app) {
    // Only member injection is needed, so the returned instance is discarded.
    injectEldafenApp(app);
  }

  /**
   * The app receives the activity injector first and then the fragment injector. Each is built
   * fresh here, but both look up subcomponent builders through the same provider fields.
   */
  private EldafenApp injectEldafenApp(EldafenApp instance) {
    EldafenApp_MembersInjector.injectDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfActivity());
    EldafenApp_MembersInjector.injectFragmentInjector(
        instance, getDispatchingAndroidInjectorOfFragment());
    return instance;
  }

  /**
   * Nothing in this Builder assigns appModule except build, so build always falls back to a new
   * AppModule.
   */
  private static final class Builder implements AppComponent.Builder {
    private AppModule appModule;

    private Application application;

    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // A missing Application fails here with IllegalStateException, naming
      // android.app.Application, rather than later as a null inside a provider.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public Builder application(Application application) {
      // A null argument fails immediately in checkNotNull, at the call, instead of reaching build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }

  /**
   * A non-static inner class, so the Impl it builds can reach the outer component's providers.
   * seedInstance must be called before build.
   */
  private final class MainActivitySubcomponentBuilder
      extends ActivityModule_ContributeMainActivity.MainActivitySubcomponent.Builder {
    private MainActivity seedInstance;

    @Override
    public ActivityModule_ContributeMainActivity.MainActivitySubcomponent build() {
      // The library seeds the screen before building; calling build without it throws.
      if (seedInstance == null) {
        throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");
      }
      return new MainActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(MainActivity instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class TutorialFragmentSubcomponentBuilder
      extends FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent
          .Builder {
    private TutorialFragment seedInstance;

    @Override
    public FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(TutorialFragment.class.getCanonicalName() + " must be set");
      }
      return new TutorialFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(TutorialFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class WebViewFragmentSubcomponentBuilder
      extends FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent
          .Builder {
    private WebViewFragment seedInstance;

    @Override
    public FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent build() {
      if (seedInstance == null) {
        throw new IllegalStateException(WebViewFragment.class.getCanonicalName() + " must be set");
      }
      return new WebViewFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(WebViewFragment instance) {
      this.seedInstance = Preconditions.checkNotNull(instance);
    }
  }

  private final class MainActivitySubcomponentImpl
      implements ActivityModule_ContributeMainActivity.MainActivitySubcomponent {
    /**
     * The builder and its seeded instance are not kept; the Impl holds no per-screen state and
     * reads only the outer providers.
     */
    private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {}

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * The base-class view model factory is injected first, then MainActivity's own fields. Each
     * get() returns the component-wide cached instance, not a new one.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      MainActivity_MembersInjector.injectSharedPrefsManager(
          instance, provideSharedPrefsManagerProvider.get());
      MainActivity_MembersInjector.injectFirebaseAnalytics(
          instance, provideFirebaseAnalyticsProvider.get());
      MainActivity_MembersInjector.injectYandexAnalyticsWrapper(
          instance, provideYandexAnalyticsProvider.get());
      return instance;
    }
  }

  private final class TutorialFragmentSubcomponentImpl
      implements FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent {
    private TutorialFragmentSubcomponentImpl(TutorialFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(TutorialFragment fragment) {
      injectTutorialFragment(fragment);
    }

    /**
     * Same four injections as MainActivity, through the fragment base injector and
     * TutorialFragment's own injector.
     */
    private TutorialFragment injectTutorialFragment(TutorialFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      TutorialFragment_MembersInjector.injectSharedPrefsManager(
          instance, provideSharedPrefsManagerProvider.get());
      TutorialFragment_MembersInjector.injectFirebaseAnalytics(
          instance, provideFirebaseAnalyticsProvider.get());
      TutorialFragment_MembersInjector.injectYandexAnalyticsWrapper(
          instance, provideYandexAnalyticsProvider.get());
      return instance;
    }
  }

  private final class WebViewFragmentSubcomponentImpl
      implements FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent {
    private WebViewFragmentSubcomponentImpl(WebViewFragmentSubcomponentBuilder builder) {}

    @Override
    public void inject(WebViewFragment fragment) {
      injectWebViewFragment(fragment);
    }

    /**
     * WebViewFragment receives only the view model factory from its base class; no prefs or
     * analytics are injected.
     */
    private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(
          instance, viewModelFactoryProvider.get());
      return instance;
    }
  }
}
