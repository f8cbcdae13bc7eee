/*
 * Declares the injector subcomponent for MainFragmentActivity, installing
 * MainFragmentActivityModule, and maps its builder under the activity's class for Android
 * injection.
 */
package com.talnodex.di.modules;

import com.talnodex.activity.MainFragmentActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_MainFragmentActivity.MainFragmentActivitySubcomponent.class)
public abstract class ActivityModule_MainFragmentActivity {
  private ActivityModule_MainFragmentActivity() {}

  /**
   * The builder is bound as an AndroidInjector.Factory, which is the map's value type.
   */
  @Binds
  @IntoMap
  @ClassKey(MainFragmentActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MainFragmentActivitySubcomponent.Builder builder);

  /**
   * MainFragmentActivityModule is installed only in this subcomponent.
   */
  @Subcomponent(modules = MainFragmentActivityModule.class)
  public interface MainFragmentActivitySubcomponent extends AndroidInjector<MainFragmentActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainFragmentActivity> {}
  }
}
