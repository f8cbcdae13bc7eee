/*
 * Declares the subcomponent that injects CustomerRefEmployeeActivity, and registers its builder,
 * keyed by the activity class, as that activity's injector factory.
 */
package com.talnodex.di.modules;

import com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_CustomerRefEmployeeActivity.CustomerRefEmployeeActivitySubcomponent.class)
public abstract class ActivityModule_CustomerRefEmployeeActivity {
  private ActivityModule_CustomerRefEmployeeActivity() {}

  /**
   * The class key must match the activity's runtime class exactly for the injector lookup to find
   * this entry.
   */
  @Binds
  @IntoMap
  @ClassKey(CustomerRefEmployeeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CustomerRefEmployeeActivitySubcomponent.Builder builder);

  /**
   * No extra modules are installed.
   */
  @Subcomponent
  public interface CustomerRefEmployeeActivitySubcomponent extends AndroidInjector<CustomerRefEmployeeActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerRefEmployeeActivity> {}
  }
}
