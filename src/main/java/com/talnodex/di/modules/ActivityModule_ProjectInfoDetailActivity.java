/*
 * Declares the subcomponent that injects ProjectInfoDetailActivity, installs
 * ScheduleFragmentModule into it, and binds its builder into the injector map under the activity
 * class.
 */
package com.talnodex.di.modules;

import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_ProjectInfoDetailActivity.ProjectInfoDetailActivitySubcomponent.class)
public abstract class ActivityModule_ProjectInfoDetailActivity {
  /**
   * The private constructor prevents instances, since the class holds only an abstract binding and
   * a nested subcomponent.
   */
  private ActivityModule_ProjectInfoDetailActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ProjectInfoDetailActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ProjectInfoDetailActivitySubcomponent.Builder builder);

  /**
   * ScheduleFragmentModule bindings are added to this subcomponent only.
   */
  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface ProjectInfoDetailActivitySubcomponent extends AndroidInjector<ProjectInfoDetailActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ProjectInfoDetailActivity> {}
  }
}
