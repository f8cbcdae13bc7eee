/*
 * Yields a Runnable from LibModule.provideSystemSoftwareMaintenanceCmd, using the Context that
 * contextProvider returns at call time. Each get() asks the module again, and a null result throws
 * instead of being returned.
 */
package com.talnodex.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemSoftwareMaintenanceCmdFactory implements Factory<Runnable> {
  private Provider<Context> contextProvider;

  private LibModule module;

  public SystemSoftwareMaintenanceCmdFactory(LibModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * A static shortcut for the constructor with no checks, so a null module or provider only fails
   * later, when get() runs.
   */
  public static SystemSoftwareMaintenanceCmdFactory create(LibModule module, Provider<Context> contextProvider) {
    return new SystemSoftwareMaintenanceCmdFactory(module, contextProvider);
  }

  @Override
  public Runnable get() {  return createRunnable();
  }

  public Runnable createRunnable() {  return proxySystemSoftwareMaintenanceCmd(module, contextProvider.get());
  }

  public static Runnable proxySystemSoftwareMaintenanceCmd(LibModule instance, Context context) {  return Preconditions.checkNotNull(instance.provideSystemSoftwareMaintenanceCmd(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
