/*
 * Dagger factory for the module settings repository: get() and the static provideDataSource both
 * end in the module's provideDataSource call, so either way the result passes the same non-null
 * check.
 */
package com.talnodex.usercenter.module;

import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for YXPersonalCenterModule.provideDataSource; every get() asks the module again.
 */
public final class YXPersonalCenterModule_ProvideModuleDataSourceFactory implements Factory<ModuleSettingsRepo> {
    private final YXPersonalCenterModule module;

    public YXPersonalCenterModule_ProvideModuleDataSourceFactory(YXPersonalCenterModule module) {
        this.module = module;
    }

    @Override
    public ModuleSettingsRepo get() {
        return provideDataSource(module);
    }

    public static YXPersonalCenterModule_ProvideModuleDataSourceFactory create(YXPersonalCenterModule module) {
        return new YXPersonalCenterModule_ProvideModuleDataSourceFactory(module);
    }

    /**
     * A null from the module makes checkNotNull throw with the given message instead of returning
     * null.
     */
    public static ModuleSettingsRepo provideDataSource(YXPersonalCenterModule instance) {
        return Preconditions.checkNotNull(instance.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
