/*
 * Exposes the current UserInfo and, as nullable named strings, its uid and EntCode.
 */
package com.talnodex.di.modules;

import android.support.annotation.Nullable;

import com.talnodex.data.UserInfo;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class UserModule {

    @Provides
    UserInfo provideUserInfo() {
        return UserInfo.getUserInfo();
    }

    @Provides
    @Named("USER_MODULE_UID")
    @Nullable
    String provideUid() {
        // The null check keeps a missing user from throwing here, and the binding then yields
        // null.
        return UserInfo.getUserInfo() == null ? null : UserInfo.getUserInfo().getUid();
    }

    @Provides
    @Named("USER_MODULE_ENTCODE")
    @Nullable
    String provideEntCode() {
        return UserInfo.getUserInfo() == null ? null : UserInfo.getUserInfo().getEntCode();
    }
}
