/*
 * Supplies CustomerListPresenter as a Dagger factory: get() goes through provideInstance() to the
 * static proxy, which calls CustomerModule.provideICustomerListPresenter(). That method builds a
 * new CustomerListPresenterImpl each time, and a null result would raise NullPointerException.
 */
package com.talnodex.di.modules;

import com.talnodex.deprecated._customer.presenter.CustomerListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerListPresenterFactory implements Factory<CustomerListPresenter> {
  private CustomerModule module;

  public CustomerListPresenterFactory(CustomerModule module) {
    this.module = module;
  }

  @Override
  public CustomerListPresenter get() {
    return provideInstance();
  }

  public CustomerListPresenter provideInstance() {
    return proxyProvideICustomerListPresenter(module);
  }

  public static CustomerListPresenter proxyProvideICustomerListPresenter(CustomerModule instance) {
    return Preconditions.checkNotNull(instance.provideICustomerListPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
