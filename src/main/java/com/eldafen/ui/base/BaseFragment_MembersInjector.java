package com.eldafen.ui.base;

import androidx.lifecycle.ViewModelProvider;

/**
 * Writes the base field for every BaseFragment subclass; the fragment injectors call it first.
 */
public final class BaseFragment_MembersInjector {
  /**
   * Assigns the field directly, so BaseFragment must keep viewModelFactory non-private.
   */
  public static void injectViewModelFactory(BaseFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
