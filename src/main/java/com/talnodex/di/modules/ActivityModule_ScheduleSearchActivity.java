/*
 * Declares the subcomponent that injects ScheduleSearchActivity, adds ScheduleFragmentModule to
 * it, and binds its builder as that activity's injector factory in the class-keyed map.
 */
package com.talnodex.di.modules;

import com.talnodex.visit.activity.ScheduleSearchActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_ScheduleSearchActivity.ScheduleSearchActivitySubcomponent.class)
public abstract class ActivityModule_ScheduleSearchActivity {
  private ActivityModule_ScheduleSearchActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ScheduleSearchActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScheduleSearchActivitySubcomponent.Builder builder);

  /**
   * Parent bindings plus ScheduleFragmentModule are available here.
   */
  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface ScheduleSearchActivitySubcomponent extends AndroidInjector<ScheduleSearchActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ScheduleSearchActivity> {}
  }
}
