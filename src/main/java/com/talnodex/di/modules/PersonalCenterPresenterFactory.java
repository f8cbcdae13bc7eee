/*
 * Builds a WorkListPresenter on each get(). It pulls a fresh AppInfoSource from repoProvider,
 * passes it to PersonalModule.providerPersonalCenterPresenter and rejects a null result. No
 * instance is kept, so any reuse or scoping depends on whatever wraps this factory.
 */
package com.talnodex.di.modules;

import com.talnodex.usercenter.module.AppInfoSource;
import com.talnodex.usercenter.presenter.WorkListPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersonalCenterPresenterFactory implements Factory<WorkListPresenter> {
  private final PersonalModule personalModule;

  private final Provider<AppInfoSource> repoProvider;

  public PersonalCenterPresenterFactory(PersonalModule personalModule, Provider<AppInfoSource> repoProvider) {
      this.personalModule = personalModule;
      this.repoProvider = repoProvider;
  }

  @Override
  public WorkListPresenter get() {
    return createPresenter();
  }

  public WorkListPresenter createPresenter() {
    // The repository is requested at call time, not at construction, so each presenter gets
    // whatever repoProvider returns at that moment.
    return providePersonalCenterPresenter(personalModule, repoProvider.get());
  }

  public static PersonalCenterPresenterFactory create(PersonalModule personalModule, Provider<AppInfoSource> repoProvider) {
    return new PersonalCenterPresenterFactory(personalModule, repoProvider);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException with the given message if the module
   * returns null, so get() never hands out null.
   */
  public static WorkListPresenter providePersonalCenterPresenter(PersonalModule instance, AppInfoSource repo) {
    return Preconditions.checkNotNull(instance.providerPersonalCenterPresenter(repo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
