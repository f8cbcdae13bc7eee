/*
 * Supplies CustomerDataSource as a Dagger factory: get() calls
 * CustomerModule.provideCustomerDataSource() through the static proxy, so each call yields a fresh
 * CustomerRepository, and a null result would throw NullPointerException with the non-@Nullable
 * message.
 */
package com.talnodex.di.modules;

import com.talnodex.customer.data.source.CustomerDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerDataSourceFactory implements Factory<CustomerDataSource> {
  private CustomerModule module;

  public CustomerDataSourceFactory(CustomerModule module) {
    this.module = module;
  }

  @Override
  public CustomerDataSource get() {
    return provideInstance();
  }

  public CustomerDataSource provideInstance() {
    return proxyProvideCustomerDataSource(module);
  }

  public static CustomerDataSource proxyProvideCustomerDataSource(CustomerModule instance) {
    return Preconditions.checkNotNull(instance.provideCustomerDataSource(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
