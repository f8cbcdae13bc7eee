/*
 * Supplies the module's absolute-URL converter as a Dagger factory: get() runs provideInstance(),
 * which hands the stored module to the static proxy, and the proxy calls
 * BaseApplicationModule.provideAbsoluteUrlProcessor() and rejects a null result.
 */
package com.talnodex.di.modules;

import com.talnodex.lib.base.inject.Converter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AbsoluteUrlProcessorFactory implements Factory<Converter<String, String>> {
  private final BaseApplicationModule module;

  public AbsoluteUrlProcessorFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public Converter<String, String> get() {
    return provideInstance();
  }

  public Converter<String, String> provideInstance() {
    return proxyProvideAbsoluteUrlProcessor(module);
  }

  public static AbsoluteUrlProcessorFactory create(BaseApplicationModule module) {
    return new AbsoluteUrlProcessorFactory(module);
  }

  public static Converter<String, String> proxyProvideAbsoluteUrlProcessor(
      BaseApplicationModule instance) {
    // No caching happens here, so each get() builds a new converter from the module. checkNotNull
    // throws NullPointerException with this message when the module returns null, because the
    // binding is not @Nullable.
    return Preconditions.checkNotNull(instance.provideAbsoluteUrlProcessor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
