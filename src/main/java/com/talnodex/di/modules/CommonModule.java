/*
 * Binds four types, the project select presenter, customer modify settings, main sync hook and CRM
 * project fragment, to null; each is marked @Nullable, so a consumer receives null and must handle
 * its absence.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import com.talnodex.deprecated._customernew.entity.CustomerModifySettings;
import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.hqcrm.presenter.ProjectSelectPresenter;
import com.talnodex.sync.model.SyncHook;

import dagger.Module;
import dagger.Provides;

@Module
public class CommonModule {

    @Provides
    @Nullable
    public ProjectSelectPresenter provideProjectSelectPresenter() {
        return null;
    }

    @Provides
    @Nullable
    public CustomerModifySettings provideCustomerModifySettings() {
        return null;
    }

    @Provides
    @Nullable
    public SyncHook provideMainSyncHandlerHook() {
        return null;
    }

    @Provides
    @Nullable
    public BaseMainFragment provideCrmProjectFragment() {
        return null;
    }
}
