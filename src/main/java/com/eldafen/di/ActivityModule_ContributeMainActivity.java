package com.eldafen.di;

import android.app.Activity;

import com.eldafen.ui.MainActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Registers MainActivity with the activity injector map. The map key given by the binding's
 * key annotation must be MainActivity.class for the dispatching injector to find it.
 */
@dagger.Module(subcomponents = ActivityModule_ContributeMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityModule_ContributeMainActivity {
  /**
   * Never instantiated: the module holds only abstract bindings.
   */
  private ActivityModule_ContributeMainActivity() {}

  /**
   * Binds the per-activity subcomponent builder as the factory that is stored in the activity
   * injector map.
   */
  @Binds
  @IntoMap
  @ClassKey(MainActivity.class)
  abstract AndroidInjector.Factory<? extends Activity> bindAndroidInjectorFactory(
      MainActivitySubcomponent.Builder builder);

  /**
   * This stays listed in the module's subcomponents so Dagger generates it as a child of the
   * installing component.
   */
  @Subcomponent
  public interface MainActivitySubcomponent
      extends AndroidInjector<MainActivity> {
    /**
     * This is the builder type that the map binding above hands out as the factory.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {}
  }
}
