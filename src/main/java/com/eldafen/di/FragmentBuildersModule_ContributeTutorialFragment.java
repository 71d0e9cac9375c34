/*
 * Registers TutorialFragment for fragment injection. Its subcomponent builder is bound into a map
 * keyed by TutorialFragment.class, so the fragment injector can look it up by class.
 */
package com.eldafen.di;

import androidx.fragment.app.Fragment;

import com.eldafen.ui.tutorial.TutorialFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentBuildersModule_ContributeTutorialFragment.TutorialFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeTutorialFragment {
  private FragmentBuildersModule_ContributeTutorialFragment() {}

  /**
   * The builder serves as the injector factory; it is seeded with the fragment, builds the
   * subcomponent, and that subcomponent injects the fragment.
   */
  @Binds
  @IntoMap
  @ClassKey(TutorialFragment.class)
  abstract AndroidInjector.Factory<? extends Fragment> bindAndroidInjectorFactory(
      TutorialFragmentSubcomponent.Builder builder);

  @Subcomponent
  public interface TutorialFragmentSubcomponent
      extends AndroidInjector<TutorialFragment> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TutorialFragment> {}
  }
}
