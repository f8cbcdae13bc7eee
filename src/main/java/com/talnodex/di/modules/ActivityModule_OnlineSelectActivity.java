/*
 * Declares the subcomponent that injects OnlineSelectActivity, and binds its builder as the
 * injector factory for that activity class.
 */
package com.talnodex.di.modules;

import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@SuppressWarnings("ALL")
@Module(subcomponents = ActivityModule_OnlineSelectActivity.OnlineSelectActivitySubcomponent.class)
public abstract class ActivityModule_OnlineSelectActivity {
  private ActivityModule_OnlineSelectActivity() {}

  @Binds
  @IntoMap
  @ClassKey(OnlineSelectActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OnlineSelectActivitySubcomponent.Builder builder);

  /**
   * Installs no modules of its own.
   */
  @Subcomponent
  public interface OnlineSelectActivitySubcomponent extends AndroidInjector<OnlineSelectActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<OnlineSelectActivity> {}
  }
}
