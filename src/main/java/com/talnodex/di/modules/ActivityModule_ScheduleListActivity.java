/*
 * Declares the subcomponent that injects ScheduleListActivity with ScheduleFragmentModule
 * installed, and maps its builder under the activity class as its injector factory.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.page.detail.schedulelist.ScheduleListActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_ScheduleListActivity.ScheduleListActivitySubcomponent.class)
public abstract class ActivityModule_ScheduleListActivity {
  private ActivityModule_ScheduleListActivity() {}

  /**
   * A duplicate key for ScheduleListActivity from another module would make the map binding fail
   * to build.
   */
  @Binds
  @IntoMap
  @ClassKey(ScheduleListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ScheduleListActivitySubcomponent.Builder builder);

  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface ScheduleListActivitySubcomponent extends AndroidInjector<ScheduleListActivity> {
    /**
     * The builder takes the activity instance before building.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ScheduleListActivity> {}
  }
}
