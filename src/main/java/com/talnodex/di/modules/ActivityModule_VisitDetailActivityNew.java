/*
 * Declares the subcomponent that injects VisitDetailActivityNew with ScheduleFragmentModule
 * installed, and binds its builder into the injector map keyed by the activity class.
 */
package com.talnodex.di.modules;

import com.talnodex.visit.activity.VisitDetailActivityNew;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_VisitDetailActivityNew.VisitDetailActivityNewSubcomponent.class)
public abstract class ActivityModule_VisitDetailActivityNew {
  /**
   * The private constructor stops instantiation, so only the abstract binding and the nested types
   * matter.
   */
  private ActivityModule_VisitDetailActivityNew() {}

  @Binds
  @IntoMap
  @ClassKey(VisitDetailActivityNew.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VisitDetailActivityNewSubcomponent.Builder builder);

  /**
   * Matches the ScheduleFragmentModule listed for this activity in ActivityModule.
   */
  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface VisitDetailActivityNewSubcomponent extends AndroidInjector<VisitDetailActivityNew> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<VisitDetailActivityNew> {}
  }
}
