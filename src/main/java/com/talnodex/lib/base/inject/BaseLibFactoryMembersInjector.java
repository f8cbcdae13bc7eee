/*
 * Fills the hqtRuntime field of a BaseLibFactory from a provider. injectMembers goes through
 * injectHqtRuntime, which fetches one value per call and writes it with the static setter.
 */
package com.talnodex.lib.base.inject;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLibFactoryMembersInjector implements MembersInjector<BaseLibFactory> {
  private Provider<HqtRuntime> hqtRuntimeProvider;

  public BaseLibFactoryMembersInjector(Provider<HqtRuntime> hqtRuntimeProvider) {
    this.hqtRuntimeProvider = hqtRuntimeProvider;
  }

  @Override
  public void injectMembers(BaseLibFactory instance) {
    injectHqtRuntime(instance);
  }

  public void injectHqtRuntime(BaseLibFactory instance) {
    // Asks the provider on each injection, so each call assigns whatever that provider returns at
    // that moment.
    setHqtRuntime(instance, hqtRuntimeProvider.get());
  }

  /**
   * Static, so callers can set the field directly without a provider.
   */
  public static void setHqtRuntime(BaseLibFactory instance, HqtRuntime hqtRuntime) {
    instance.hqtRuntime = hqtRuntime;
  }

}
