/*
 * Registers WebViewFragment for fragment injection. Its subcomponent builder is bound into a map
 * keyed by WebViewFragment.class, so the fragment injector can look it up by class.
 */
package com.eldafen.di;

import androidx.fragment.app.Fragment;

import com.eldafen.ui.webView.WebViewFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentBuildersModule_ContributeWebViewFragment.WebViewFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeWebViewFragment {
  private FragmentBuildersModule_ContributeWebViewFragment() {}

  /**
   * The builder serves as the injector factory; it is seeded with the fragment, builds the
   * subcomponent, and that subcomponent injects the fragment.
   */
  @Binds
  @IntoMap
  @ClassKey(WebViewFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      WebViewFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface WebViewFragmentSubcomponent
      extends AndroidInjector<WebViewFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<WebViewFragment> {}
  }
}
