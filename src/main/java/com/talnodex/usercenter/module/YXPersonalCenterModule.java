package com.talnodex.usercenter.module;

import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;

import dagger.Module;
import dagger.Provides;

/**
 * 个人中心模块: the module settings the work page and the all-modules page are built from.
 */
@Module
public class YXPersonalCenterModule {

    @Provides
    ModuleSettingsRepo provideDataSource() {
        return ModuleSettingsRepo.instance();
    }

    @Provides
    AllModulePresenter providePresenter(ModuleSettingsRepo repo) {
        return new AllModulePresenter(repo);
    }
}
