/*
 * Supplies the base URL string named URL as a Dagger factory: get() calls
 * BaseApplicationModule.provideUrl(), which returns AppConfig.getUrl(), and the static proxy
 * throws NullPointerException with the non-@Nullable message if that is null.
 */
package com.talnodex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UrlFactory implements Factory<String> {
  private final BaseApplicationModule module;

  public UrlFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance();
  }

  public String provideInstance() {
    return proxyProvideUrl(module);
  }

  public static UrlFactory create(BaseApplicationModule module) {
    return new UrlFactory(module);
  }

  public static String proxyProvideUrl(BaseApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
