/*
 * Declares the subcomponent that injects MyProjectDetailActivity with ScheduleFragmentModule
 * installed, and registers its builder in the injector map keyed by that activity class.
 */
package com.talnodex.di.modules;

import com.talnodex.work.ui.activity.MyProjectDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_MyProjectDetailActivity.MyProjectDetailActivitySubcomponent.class)
public abstract class ActivityModule_MyProjectDetailActivity {
  private ActivityModule_MyProjectDetailActivity() {}

  @Binds
  @IntoMap
  @ClassKey(MyProjectDetailActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(MyProjectDetailActivitySubcomponent.Builder builder);

  /**
   * This subcomponent sees the parent component's bindings as well as those of
   * ScheduleFragmentModule.
   */
  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface MyProjectDetailActivitySubcomponent extends AndroidInjector<MyProjectDetailActivity> {
    /**
     * This builder is what the map entry above supplies.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MyProjectDetailActivity> {}
  }
}
