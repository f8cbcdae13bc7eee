/*
 * Supplies ICustomerDetailPresenter as a Dagger factory: get() delegates through provideInstance()
 * to the static proxy, which calls CustomerModule.provideCustomerDetailPresenter(). That method is
 * unscoped and builds a new CustomerDetailPresenter, so each get() returns a distinct instance,
 * and a null would throw NullPointerException.
 */
package com.talnodex.di.modules;

import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CustomerDetailPresenterFactory implements Factory<ICustomerDetailPresenter> {
  private CustomerModule module;

  public CustomerDetailPresenterFactory(CustomerModule module) {
    this.module = module;
  }

  @Override
  public ICustomerDetailPresenter get() {
    return provideInstance();
  }

  public ICustomerDetailPresenter provideInstance() {
    return proxyProvideCustomerDetailPresenter(module);
  }

  public static ICustomerDetailPresenter proxyProvideCustomerDetailPresenter(
      CustomerModule instance) {
    return Preconditions.checkNotNull(instance.provideCustomerDetailPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
