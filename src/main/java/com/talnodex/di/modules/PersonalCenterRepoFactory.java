/*
 * Builds an AppInfoSource on each get(). It asks dataSourceProvider for a ModuleSettingsRepo,
 * hands it to PersonalModule.providerPersonalCenterRepo and fails on a null result. Its output is
 * the type PersonalCenterPresenterFactory reads from its repoProvider, so the two can be chained.
 */
package com.talnodex.di.modules;

import com.talnodex.usercenter.module.AppInfoSource;
import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersonalCenterRepoFactory implements Factory<AppInfoSource> {
  private final PersonalModule personalModule;

  private final Provider<ModuleSettingsRepo> dataSourceProvider;

  public PersonalCenterRepoFactory(PersonalModule personalModule, Provider<ModuleSettingsRepo> dataSourceProvider) {
      this.personalModule = personalModule;
      this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AppInfoSource get() {
    return createRepo();
  }

  public AppInfoSource createRepo() {
    return providePersonalCenterRepo(personalModule, dataSourceProvider.get());
  }

  public static PersonalCenterRepoFactory create(PersonalModule personalModule, Provider<ModuleSettingsRepo> dataSourceProvider) {
    return new PersonalCenterRepoFactory(personalModule, dataSourceProvider);
  }

  /**
   * Static, so the module call can be made without a factory instance; a null from the module
   * becomes a NullPointerException rather than a returned null.
   */
  public static AppInfoSource providePersonalCenterRepo(PersonalModule instance, ModuleSettingsRepo dataSource) {
    return Preconditions.checkNotNull(instance.providerPersonalCenterRepo(dataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
