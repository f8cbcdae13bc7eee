/*
 * Declares a subcomponent that injects FollowersScheduleActivity using parent bindings plus
 * ScheduleFragmentModule, and binds its builder into the class-keyed injector map.
 */
package com.talnodex.di.modules;

import com.talnodex.schedule.FollowersScheduleActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_FollowersScheduleActivity.FollowersScheduleActivitySubcomponent.class)
public abstract class ActivityModule_FollowersScheduleActivity {
  /**
   * The private constructor means the class is never instantiated, leaving only the abstract
   * binding.
   */
  private ActivityModule_FollowersScheduleActivity() {}

  @Binds
  @IntoMap
  @ClassKey(FollowersScheduleActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FollowersScheduleActivitySubcomponent.Builder builder);

  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface FollowersScheduleActivitySubcomponent extends AndroidInjector<FollowersScheduleActivity> {
    /**
     * Extending AndroidInjector.Builder means the builder takes the activity instance and builds
     * the subcomponent that injects it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FollowersScheduleActivity> {}
  }
}
