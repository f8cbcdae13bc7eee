/*
 * Supplies the AuthorityProvider from LibModule as a Dagger factory: get() runs provideInstance()
 * and then the static proxy, which calls provideAuthority(), itself returning
 * AuthorityManager.getInstance(), and throws NullPointerException if that is null.
 */
package com.talnodex.di.modules;

import com.talnodex.lib.authority.AuthorityProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthorityFactory implements Factory<AuthorityProvider> {
  private final LibModule module;

  public AuthorityFactory(LibModule module) {
    this.module = module;
  }

  @Override
  public AuthorityProvider get() {
    return provideInstance();
  }

  public AuthorityProvider provideInstance() {
    return proxyProvideAuthority(module);
  }

  /**
   * A static entry point a component can use instead of the constructor; both only store the
   * module.
   */
  public static AuthorityFactory create(LibModule module) {
    return new AuthorityFactory(module);
  }

  public static AuthorityProvider proxyProvideAuthority(LibModule instance) {
    return Preconditions.checkNotNull(instance.provideAuthority(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
