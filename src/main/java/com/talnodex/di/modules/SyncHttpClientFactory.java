/*
 * Supplies the synchronous HTTP client as a Dagger factory: create() or the constructor stores the
 * module, and get() runs provideInstance() and then the static proxy. The proxy calls
 * provideSyncHttpClient() on the module and throws NullPointerException if no client comes back.
 */
package com.talnodex.di.modules;

import com.talnodex.lib.http.client.SynchronousHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncHttpClientFactory implements Factory<SynchronousHttpClient> {
  private final BaseApplicationModule module;

  public SyncHttpClientFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public SynchronousHttpClient get() {
    return provideInstance();
  }

  public SynchronousHttpClient provideInstance() {
    return proxyProvideSyncHttpClient(module);
  }

  public static SyncHttpClientFactory create(BaseApplicationModule module) {
    return new SyncHttpClientFactory(module);
  }

  public static SynchronousHttpClient proxyProvideSyncHttpClient(BaseApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideSyncHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
