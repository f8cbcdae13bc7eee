/*
 * Yields a Runnable from LibModule.provideSessionNoAuthority, passing the Context that
 * contextProvider returns at call time. A new Runnable is requested on every get(), and a null one
 * is rejected.
 */
package com.talnodex.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * No static create method is declared, so instances come only from the public constructor.
 */
public final class SessionNoAuthorityFactory implements Factory<Runnable> {
  private Provider<Context> contextProvider;

  private LibModule module;

  public SessionNoAuthorityFactory(LibModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Runnable get() {  return createRunnable();
  }

  public Runnable createRunnable() {  return proxySessionNoAuthority(module, contextProvider.get());
  }

  public static Runnable proxySessionNoAuthority(LibModule instance, Context context) {  return Preconditions.checkNotNull(instance.provideSessionNoAuthority(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
