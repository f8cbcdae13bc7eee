/*
 * A Dagger MembersInjector that fills MainSyncHandler's public hook field, calling the Provider
 * once per injection.
 */
package com.talnodex.sync.model;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainSyncHandlerMembersInjector implements MembersInjector {
    private  Provider<SyncHook> hookProvider;

    public MainSyncHandlerMembersInjector(Provider<SyncHook> hookProvider) {
        this.hookProvider = hookProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // Passing anything other than a MainSyncHandler makes this cast throw ClassCastException.
        injectHook((MainSyncHandler) instance);
    }

    public  void injectHook(MainSyncHandler instance) {
        setHook(instance,hookProvider.get());
    }

    public static void setHook(MainSyncHandler mainSyncHandler, SyncHook hook){
        mainSyncHandler.hook = hook;
    }
}
