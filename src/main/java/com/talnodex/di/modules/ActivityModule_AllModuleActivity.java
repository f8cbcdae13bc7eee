/*
 * Wires AllModuleActivity into Dagger Android: a subcomponent injects the activity, and its
 * builder is bound as that activity's injector factory.
 */
package com.talnodex.di.modules;

import com.talnodex.usercenter.module.AllModuleActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_AllModuleActivity.AllModuleActivitySubcomponent.class)
public abstract class ActivityModule_AllModuleActivity {
  private ActivityModule_AllModuleActivity() {}

  @Binds
  @IntoMap
  @ClassKey(AllModuleActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AllModuleActivitySubcomponent.Builder builder);

  /**
   * No modules are installed, so injection draws only on parent bindings.
   */
  @Subcomponent
  public interface AllModuleActivitySubcomponent extends AndroidInjector<AllModuleActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<AllModuleActivity> {}
  }
}
