/*
 * Supplies FragmentSharedViewModel objects built with the no-argument constructor. create always
 * returns the one shared factory held in INSTANCE, while get, provideInstance and
 * newFragmentSharedViewModel each build a new view model on every call.
 */
package com.eldafen.ui.base;

import dagger.internal.Factory;

public final class FragmentSharedViewModel_Factory implements Factory<FragmentSharedViewModel> {
  private static final FragmentSharedViewModel_Factory INSTANCE = new FragmentSharedViewModel_Factory();

  @Override
  public FragmentSharedViewModel get() {
    return provideInstance();
  }

  public static FragmentSharedViewModel provideInstance() {
    return new FragmentSharedViewModel();
  }

  public static FragmentSharedViewModel_Factory create() {
    return INSTANCE;
  }

  public static FragmentSharedViewModel newFragmentSharedViewModel() {
    return new FragmentSharedViewModel();
  }
}
