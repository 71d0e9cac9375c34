/*
 * Plain assignments of injected dispatching injectors into an EldafenApp; nothing is checked here,
 * so whatever the caller passes, null included, is stored as is.
 */
package com.eldafen;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets EldafenApp's two injector fields; DaggerAppComponent calls these static setters directly.
 */
public final class EldafenApp_MembersInjector {
  public static void injectDispatchingAndroidInjector(EldafenApp instance,
      DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectFragmentInjector(EldafenApp instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }
}
