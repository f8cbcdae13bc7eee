/*
 * Supplies the customer delete URL as a Dagger factory: get() reaches
 * ClassModule.provideQueryCustomerDelUrl(), which reads AppConfig.getQueryCustomerDelUrl(), and
 * the static proxy throws NullPointerException if that URL is null.
 */
package com.talnodex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerDeleteUrlFactory implements Factory<String> {
  private ClassModule module;

  public CustomerDeleteUrlFactory(ClassModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance();
  }

  public String provideInstance() {
    return proxyProvideQueryCustomerDelUrl(module);
  }

  public static String proxyProvideQueryCustomerDelUrl(ClassModule instance) {
    return Preconditions.checkNotNull(instance.provideQueryCustomerDelUrl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
