/*
 * Fills the detailInfoUrl and delUrl fields of a CustomerRemoteDataSource from two String
 * providers, following Dagger's MembersInjector contract. injectMembers hands off to injectFields,
 * which reads each provider once per call and writes the values through the static setters.
 */
package com.talnodex.customer.data.source;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerRemoteDataSource_MembersInjector implements MembersInjector<CustomerRemoteDataSource> {
  private Provider<String> detailInfoUrlProvider;

  private Provider<String> delUrlProvider;

  public CustomerRemoteDataSource_MembersInjector(
      Provider<String> detailInfoUrlProvider, Provider<String> delUrlProvider) {
    this.detailInfoUrlProvider = detailInfoUrlProvider;
    this.delUrlProvider = delUrlProvider;
  }

  @Override
  public void injectMembers(CustomerRemoteDataSource instance) {
    injectFields(instance);
  }

  public void injectFields(CustomerRemoteDataSource instance) {
    // detailInfoUrl is written before delUrl, and each provider is asked again on every injection.
    setDetailInfoUrl(instance, detailInfoUrlProvider.get());
    setDelUrl(instance, delUrlProvider.get());
  }

  public static void setDetailInfoUrl(CustomerRemoteDataSource instance,
      String detailInfoUrl) {
    // The field is written directly, so it must be visible to this package.
    instance.detailInfoUrl = detailInfoUrl;
  }

  public static void setDelUrl(CustomerRemoteDataSource instance, String delUrl) {
    instance.delUrl = delUrl;
  }
}
