/*
 * Wires the personal center objects: ModuleSettingsRepo feeds a new AppInfoSourceImpl, which feeds
 * WorkListPresenter, which feeds a new ModuleLifecycleImpl. The presenter is @FragmentScope, so
 * within one subcomponent every ModuleLifecycle gets the same presenter, while the source and the
 * lifecycle are rebuilt per request.
 */
package com.talnodex.di.modules;

import com.talnodex.di.scope.FragmentScope;
import com.talnodex.usercenter.module.AppInfoSource;
import com.talnodex.usercenter.module.AppInfoSourceImpl;
import com.talnodex.usercenter.module.ModuleLifecycle;
import com.talnodex.usercenter.module.ModuleLifecycleImpl;
import com.talnodex.usercenter.module.repository.ModuleSettingsRepo;
import com.talnodex.usercenter.presenter.WorkListPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class PersonalModule {
    @FragmentScope
    @Provides
    WorkListPresenter providerPersonalCenterPresenter(AppInfoSource repo) {
        return new WorkListPresenter(repo);
    }

    @Provides
    ModuleLifecycle providerPersonalCenterViewDelegate(WorkListPresenter presenter) {
        return new ModuleLifecycleImpl(presenter);
    }

    @Provides
    AppInfoSource providerPersonalCenterRepo(ModuleSettingsRepo settingsRepo) {
        return new AppInfoSourceImpl(settingsRepo);
    }


}
