/*
 * Builds fully wired HqtRuntime instances. get() delegates to newHqtRuntime, which creates an
 * empty instance and then assigns each field through the static setters of
 * HqtRuntimeMembersInjector. Seven providers are held from construction. Five are resolved at
 * build time, while the two String URL providers are stored on the instance as providers.
 */
package com.talnodex.lib.base.inject;

import android.content.Context;

import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.loopj.android.http.AsyncHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HqtRuntimeFactory implements Factory<HqtRuntime> {
  private Provider<AsyncHttpClient> httpClientProvider;
  private Provider<SynchronousHttpClient> syncHttpClientProvider;
  private Provider<PageRouter> pageRouteProvider;
  private Provider<String> authUrlProvider;
  private Provider<String> urlProvider;
  private Provider<Converter<String, String>> getAbsoluteUrlProvider;
  private Provider<Context> applicationContextProvider;

  public HqtRuntimeFactory(Provider<AsyncHttpClient> httpClientProvider,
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

  /**
   * Each call builds and returns a new HqtRuntime; the factory keeps no instance.
   */
  @Override
  public HqtRuntime get() {
    return newHqtRuntime();
  }

  public HqtRuntime newHqtRuntime() {
    // The setter order matches HqtRuntimeMembersInjector.injectHqtRuntime, so both paths call the
    // providers in the same sequence.
    HqtRuntime instance = createHqtRuntime();
    HqtRuntimeMembersInjector.setApplicationContext(instance, applicationContextProvider.get());
    // Passes the provider itself rather than its value, so the URL stays lazily resolved.
    HqtRuntimeMembersInjector.setAuthUrl(instance, authUrlProvider);
    HqtRuntimeMembersInjector.setUrl(instance, urlProvider);
    // Resolved now; this converter object stays on the instance for resolveAbsoluteUrl.
    HqtRuntimeMembersInjector.setGetAbsoluteUrl(instance, getAbsoluteUrlProvider.get());
    HqtRuntimeMembersInjector.setHttpClient(instance, httpClientProvider.get());
    HqtRuntimeMembersInjector.setSyncHttpClient(instance, syncHttpClientProvider.get());
    HqtRuntimeMembersInjector.setPageRoute(instance, pageRouteProvider.get());
    return instance;
  }

  /**
   * Plain construction through the no-arg constructor; the fields stay null until the setters run.
   */
  public static HqtRuntime createHqtRuntime() {
    return new HqtRuntime();  
  }

}
