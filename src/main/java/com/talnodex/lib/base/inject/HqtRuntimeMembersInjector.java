/*
 * Injects the seven dependency fields of an existing HqtRuntime from providers held since
 * construction. injectMembers runs injectHqtRuntime, which assigns the fields in a fixed order
 * using static per-field setters, and HqtRuntimeFactory reuses those same setters. Five values are
 * fetched from their providers at injection time, and the two URL providers are stored as they
 * are.
 */
package com.talnodex.lib.base.inject;

import android.content.Context;

import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.loopj.android.http.AsyncHttpClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HqtRuntimeMembersInjector implements MembersInjector<HqtRuntime> {
  private Provider<AsyncHttpClient> httpClientProvider;
  private Provider<SynchronousHttpClient> syncHttpClientProvider;
  private Provider<PageRouter> pageRouteProvider;
  private Provider<String> authUrlProvider;
  private Provider<String> urlProvider;
  private Provider<Converter<String, String>> getAbsoluteUrlProvider;
  private Provider<Context> applicationContextProvider;

  public HqtRuntimeMembersInjector(Provider<AsyncHttpClient> httpClientProvider,
      Provider<SynchronousHttpClient> syncHttpClientProvider, Provider<PageRouter> pageRouteProvider,
      Provider<String> authUrlProvider, Provider<String> urlProvider,
      Provider<Converter<String, String>> getAbsoluteUrlProvider, Provider<Context> applicationContextProvider) {
    this.httpClientProvider = httpClientProvider;
    this.syncHttpClientProvider = syncHttpClientProvider;
    this.pageRouteProvider = pageRouteProvider;
    this.authUrlProvider = authUrlProvider;
    this.urlProvider = urlProvider;
    this.getAbsoluteUrlProvider = getAbsoluteUrlProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public void injectMembers(HqtRuntime instance) {
    injectHqtRuntime(instance);
  }

  /**
   * Every field is overwritten, so calling this again on the same instance replaces earlier values
   * with fresh provider results.
   */
  public void injectHqtRuntime(HqtRuntime instance) {
    setApplicationContext(instance, applicationContextProvider.get());  
    // The provider object is stored, not a string, so HqtRuntime.getAuthUrlProvider returns it and
    // the URL is read when needed.
    setAuthUrl(instance, authUrlProvider);  
    setUrl(instance, urlProvider);  
    // Resolved now; a null converter makes HqtRuntime.resolveAbsoluteUrl return URLs unchanged.
    setGetAbsoluteUrl(instance, getAbsoluteUrlProvider.get());  
    setHttpClient(instance, httpClientProvider.get());  
    setSyncHttpClient(instance, syncHttpClientProvider.get());  
    setPageRoute(instance, pageRouteProvider.get());
  }

  /**
   * These static setters write the package-private fields directly with no null checks, so they
   * can only be used from this package.
   */
  public static void setApplicationContext(HqtRuntime instance, Context applicationContext) {
    instance.applicationContext = applicationContext;
  }

  public static void setAuthUrl(HqtRuntime instance, Provider<String> authUrlProvider) {
    instance.authUrl = authUrlProvider;
  }

  public static void setUrl(HqtRuntime instance, Provider<String> urlProvider) {
    instance.url = urlProvider;
  }

  public static void setGetAbsoluteUrl(HqtRuntime instance, Converter<String, String> providerGetAbsoluteUrl) {
    instance.providerGetAbsoluteUrl = providerGetAbsoluteUrl;
  }

  public static void setHttpClient(HqtRuntime instance, AsyncHttpClient httpClient) {
    instance.httpClient = httpClient;
  }

  public static void setSyncHttpClient(HqtRuntime instance, SynchronousHttpClient syncHttpClient) {
    instance.syncHttpClient = syncHttpClient;
  }

  public static void setPageRoute(HqtRuntime instance, PageRouter pageRoute) {
    instance.pageRoute = pageRoute;
  }

}
