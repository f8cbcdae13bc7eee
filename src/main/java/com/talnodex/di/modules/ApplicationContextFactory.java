/*
 * Supplies the application Context as a Dagger factory: get() goes through provideInstance() to
 * provideChecked(), which asks BaseApplicationModule.provideApplicationContext() and throws
 * NullPointerException if it returns null.
 */
package com.talnodex.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationContextFactory implements Factory<Context> {
  private BaseApplicationModule module;

  public ApplicationContextFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance();
  }

  public Context provideInstance() {
    return provideChecked(module);
  }

  /**
   * Static, so it can be called with any module instance without building a factory.
   */
  public static Context provideChecked(BaseApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
