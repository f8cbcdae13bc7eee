/*
 * Binds the customer detail and delete URLs, read from AppConfig, under the names "detail" and
 * "del", plus a null remote repo for online project select.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import com.talnodex.config.AppConfig;
import com.talnodex.hqcrm.repo.OnlineSelectProjectRepoImpl;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class ClassModule {

    @Provides
    @Named("detail")
    String provideQueryCustomerDetailInfoUrl() {
        return AppConfig.getQueryCustomerDetailInfoUrl();
    }

    @Provides
    @Named("del")
    String provideQueryCustomerDelUrl() {
        return AppConfig.getQueryCustomerDelUrl();
    }

    @Provides
    @Nullable
    public OnlineSelectProjectRepoImpl.OnlineSelectProjectRemoteRepo provideOnlineSelectRemoteRepo() {
        return null;
    }
}
