/*
 * Supplies a possibly null String by calling UserModule.provideEntCode on every get(). Nothing is
 * cached, so each call reaches the module again.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

public final class EntCodeFactory implements Factory<String> {
  private final UserModule userModule;

  public EntCodeFactory(UserModule userModule) {
      this.userModule = userModule;
  }

  @Override
  @Nullable
  public String get() {
    return createEntCode();
  }

  @Nullable
  public String createEntCode() {
    return provideEntCode(userModule);
  }

  public static EntCodeFactory create(UserModule userModule) {
    return new EntCodeFactory(userModule);
  }

  /**
   * No null check is applied, unlike the non-nullable factories here, so a null from the module
   * reaches the caller unchanged.
   */
  @Nullable
  public static String provideEntCode(UserModule instance) {
    return instance.provideEntCode();
  }
}
