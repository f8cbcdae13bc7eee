/*
 * Supplies PageRouter as a Dagger factory: get() goes through provideInstance() to the static
 * proxy, which calls BaseApplicationModule.provideNavigation(), itself returning
 * PageRouter.getInstance(), and throws NullPointerException with the non-@Nullable message when
 * that returns null.
 */
package com.talnodex.di.modules;

import com.talnodex.lib.pageroute.PageRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigationFactory implements Factory<PageRouter> {
  private final BaseApplicationModule module;

  public NavigationFactory(BaseApplicationModule module) {
    this.module = module;
  }

  @Override
  public PageRouter get() {
    return provideInstance();
  }

  public PageRouter provideInstance() {
    return proxyProvideNavigation(module);
  }

  public static NavigationFactory create(BaseApplicationModule module) {
    return new NavigationFactory(module);
  }

  public static PageRouter proxyProvideNavigation(BaseApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideNavigation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
