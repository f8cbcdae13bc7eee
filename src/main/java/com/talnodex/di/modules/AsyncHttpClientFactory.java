/*
 * Supplies the asynchronous HTTP client as a Dagger factory: create() or the constructor stores
 * the module, and get() calls provideHttpClient() through the static proxy, which throws
 * NullPointerException if the module returns null.
 */
package com.talnodex.di.modules;

import com.loopj.android.http.AsyncHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AsyncHttpClientFactory implements Factory<AsyncHttpClient> {
  private final BaseApplicationModule module;

  public AsyncHttpClientFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public AsyncHttpClient get() {
    return provideInstance();
  }

  public AsyncHttpClient provideInstance() {
    return proxyProvideHttpClient(module);
  }

  public static AsyncHttpClientFactory create(BaseApplicationModule module) {
    return new AsyncHttpClientFactory(module);
  }

  public static AsyncHttpClient proxyProvideHttpClient(BaseApplicationModule instance) {
    // This factory keeps no result, so the module call and its null check run again on every
    // get().
    return Preconditions.checkNotNull(instance.provideHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
