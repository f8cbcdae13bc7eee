/*
 * Produces a ModuleLifecycle on each get() by taking a WorkListPresenter from presenterProvider
 * and passing it to PersonalModule.providerPersonalCenterViewDelegate. With
 * PersonalCenterPresenterFactory as that provider, every call also builds a new presenter and,
 * through it, whatever that factory pulls from its own provider.
 */
package com.talnodex.di.modules;

import com.talnodex.usercenter.module.ModuleLifecycle;
import com.talnodex.usercenter.presenter.WorkListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersonalCenterViewDelegateFactory implements Factory<ModuleLifecycle> {
  /**
   * These fields are not final, unlike the sibling factories, but nothing in this class reassigns
   * them after construction.
   */
  private PersonalModule personalModule;

  private Provider<WorkListPresenter> presenterProvider;

  public PersonalCenterViewDelegateFactory(PersonalModule personalModule, Provider<WorkListPresenter> presenterProvider) {
    this.personalModule = personalModule;
    this.presenterProvider = presenterProvider;
  }

  public static PersonalCenterViewDelegateFactory create(PersonalModule personalModule, Provider<WorkListPresenter> presenterProvider) {
    return new PersonalCenterViewDelegateFactory(personalModule, presenterProvider);
  }

  @Override
  public ModuleLifecycle get() {
    return createViewDelegate();
  }

  public ModuleLifecycle createViewDelegate() {
    return providePersonalCenterViewDelegate(personalModule, presenterProvider.get());
  }

  /**
   * A null delegate from the module is turned into a NullPointerException with the message below.
   */
  public static ModuleLifecycle providePersonalCenterViewDelegate(PersonalModule instance, WorkListPresenter presenter) {
    return Preconditions.checkNotNull(instance.providerPersonalCenterViewDelegate(presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
