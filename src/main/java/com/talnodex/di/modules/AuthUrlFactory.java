/*
 * Supplies the authorization URL that BaseApplicationModule binds as AUTH_URL. get() reaches
 * provideAuthUrl(), which returns AppConfig.getAuthUrl(), and the static proxy throws
 * NullPointerException with the non-@Nullable message when that value is null.
 */
package com.talnodex.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthUrlFactory implements Factory<String> {
  private final BaseApplicationModule module;

  public AuthUrlFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideInstance();
  }

  public String provideInstance() {
    return proxyProvideAuthUrl(module);
  }

  public static AuthUrlFactory create(BaseApplicationModule module) {
    return new AuthUrlFactory(module);
  }

  public static String proxyProvideAuthUrl(BaseApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideAuthUrl(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
