/*
 * Gives ContactInfoActivity its own injector subcomponent with ScheduleFragmentModule installed,
 * and binds that subcomponent's builder as the injector factory for the activity class.
 */
package com.talnodex.di.modules;

import com.talnodex.activity.ContactInfoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_ContactInfoActivity.ContactInfoActivitySubcomponent.class)
public abstract class ActivityModule_ContactInfoActivity {
  /**
   * The private constructor keeps the module from being instantiated, since it only carries
   * abstract bindings.
   */
  private ActivityModule_ContactInfoActivity() {}

  @Binds
  @IntoMap
  @ClassKey(ContactInfoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ContactInfoActivitySubcomponent.Builder builder);

  /**
   * ScheduleFragmentModule bindings are visible only within this subcomponent.
   */
  @Subcomponent(modules = ScheduleFragmentModule.class)
  public interface ContactInfoActivitySubcomponent extends AndroidInjector<ContactInfoActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ContactInfoActivity> {}
  }
}
