/*
 * Supplies UriHeaderAppender as a Dagger factory: get() delegates to the static proxy, which calls
 * LibModule.provideHeaderAppender(). That method is unscoped and builds a new anonymous appender
 * each time, and the proxy throws NullPointerException on a null result.
 */
package com.talnodex.di.modules;

import com.talnodex.lib.http.UriHeaderAppender;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UriHeaderAppenderFactory implements Factory<UriHeaderAppender> {
  private final LibModule module;

  public UriHeaderAppenderFactory(LibModule module) {
    this.module = module;
  }

  @Override
  public UriHeaderAppender get() {
    return provideInstance();
  }

  public UriHeaderAppender provideInstance() {
    return proxyProvideHeaderAppender(module);
  }

  public static UriHeaderAppenderFactory create(LibModule module) {
    return new UriHeaderAppenderFactory(module);
  }

  public static UriHeaderAppender proxyProvideHeaderAppender(LibModule instance) {
    return Preconditions.checkNotNull(instance.provideHeaderAppender(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
