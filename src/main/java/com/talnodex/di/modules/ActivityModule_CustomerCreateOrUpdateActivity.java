/*
 * Registers an injector for CustomerCreateOrUpdateActivity: the subcomponent below injects the
 * activity, and its builder is mapped under the activity class so Android injection can find it.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_CustomerCreateOrUpdateActivity.CustomerCreateOrUpdateActivitySubcomponent.class)
public abstract class ActivityModule_CustomerCreateOrUpdateActivity {
  private ActivityModule_CustomerCreateOrUpdateActivity() {}

  @Binds
  @IntoMap
  @ClassKey(CustomerCreateOrUpdateActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CustomerCreateOrUpdateActivitySubcomponent.Builder builder);

  @Subcomponent
  public interface CustomerCreateOrUpdateActivitySubcomponent extends AndroidInjector<CustomerCreateOrUpdateActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CustomerCreateOrUpdateActivity> {}
  }
}
