/*
 * Declares the injector subcomponent for CustomerDetailActivity with CustomerFragmentModule
 * installed, and binds its builder into the injector map under that activity class.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.page.detail.CustomerDetailActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_CustomerDetailActivity.CustomerDetailActivitySubcomponent.class)
public abstract class ActivityModule_CustomerDetailActivity {
  private ActivityModule_CustomerDetailActivity() {}

  @Binds
  @IntoMap
  @ClassKey(CustomerDetailActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CustomerDetailActivitySubcomponent.Builder builder);

  /**
   * Installing CustomerFragmentModule here keeps its bindings inside this activity's subcomponent
   * rather than in the application component.
   */
  @Subcomponent(modules = CustomerFragmentModule.class)
  public interface CustomerDetailActivitySubcomponent extends AndroidInjector<CustomerDetailActivity> {
    /**
     * The builder seeds the subcomponent with the activity instance being injected.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerDetailActivity> {}
  }
}
