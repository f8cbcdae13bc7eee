package com.talnodex.usercenter.module;

import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;

import dagger.internal.Preconditions;

/**
 * Factory for YXPersonalCenterModule.providePresenter. The presenter's type is not public, so it
 * is returned as an Object.
 */
public final class YXPersonalCenterModule_ProvideAllModulePresenterFactory {

    private YXPersonalCenterModule_ProvideAllModulePresenterFactory() {
    }

    public static Object providePresenter(YXPersonalCenterModule instance, ModuleSettingsRepo repo) {
        return Preconditions.checkNotNull(instance.providePresenter(repo), "Cannot return null from a non-@Nullable @Provides method");
    }
}
