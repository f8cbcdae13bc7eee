/*
 * Supplies a possibly null String from UserModule.provideUid on every get(), with no caching.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

public final class UidFactory implements Factory<String> {
  private final UserModule userModule;

  public UidFactory(UserModule userModule) {
      this.userModule = userModule;
  }

  @Override
  @Nullable
  public String get() {
    return createUid();
  }

  @Nullable
  public String createUid() {
    return provideUid(userModule);
  }

  public static UidFactory create(UserModule userModule) {
    return new UidFactory(userModule);
  }

  /**
   * Whatever provideUid returns, null included, goes straight to the caller.
   */
  @Nullable
  public static String provideUid(UserModule instance) {
    return instance.provideUid();
  }
}
