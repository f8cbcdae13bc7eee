/*
 * Supplies the customer detail info URL as a Dagger factory: get() calls
 * ClassModule.provideQueryCustomerDetailInfoUrl(), which returns
 * AppConfig.getQueryCustomerDetailInfoUrl(), and the static proxy throws NullPointerException when
 * that value is null.
 */
package com.talnodex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerDetailUrlFactory implements Factory<String> {
  private ClassModule module;

  public CustomerDetailUrlFactory(ClassModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance();
  }

  public String provideInstance() {
    return proxyProvideQueryCustomerDetailInfoUrl(module);
  }

  public static String proxyProvideQueryCustomerDetailInfoUrl(ClassModule instance) {
    return Preconditions.checkNotNull(instance.provideQueryCustomerDetailInfoUrl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
