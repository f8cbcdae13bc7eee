/*
 * Copies injected values into the package-private fields of an AsyncHttpOssLibFactory, in the form
 * of a Dagger members injector. The runtime and the three callbacks are resolved once, at
 * injection time, through get(). The uid, enterprise code and header appender are stored as
 * providers, so they are looked up again each time the factory's getters run. The static setters
 * each write a single field and can set one dependency without touching the others.
 */
package com.talnodex.lib.http;

import com.talnodex.lib.base.inject.BaseLibFactoryMembersInjector;
import com.talnodex.lib.base.inject.HqtRuntime;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AsyncHttpOssLibFactoryMembersInjector implements MembersInjector<AsyncHttpOssLibFactory> {
    private Provider<String> entCodeProvider;
    private Provider<HqtRuntime> hqtRuntimeProvider;
    private Provider<Runnable> sessionNoAuthorityProvider;
    private Provider<Runnable> sessionTimeOutCmdProvider;
    private Provider<Runnable> systemMaintenanceCmdProvider;
    private Provider<String> uidProvider;
    private Provider<UriHeaderAppender> uriHeaderAppenderProvider;

    public AsyncHttpOssLibFactoryMembersInjector(Provider<String> entCodeProvider, Provider<HqtRuntime> hqtRuntimeProvider,
            Provider<Runnable> sessionNoAuthorityProvider, Provider<Runnable> sessionTimeOutCmdProvider,
            Provider<Runnable> systemMaintenanceCmdProvider, Provider<String> uidProvider,
            Provider<UriHeaderAppender> uriHeaderAppenderProvider) {
        this.entCodeProvider = entCodeProvider;
        this.hqtRuntimeProvider = hqtRuntimeProvider;
        this.sessionNoAuthorityProvider = sessionNoAuthorityProvider;
        this.sessionTimeOutCmdProvider = sessionTimeOutCmdProvider;
        this.systemMaintenanceCmdProvider = systemMaintenanceCmdProvider;
        this.uidProvider = uidProvider;
        this.uriHeaderAppenderProvider = uriHeaderAppenderProvider;
    }

    public void injectAll(AsyncHttpOssLibFactory libFactory) {
        // The runtime field belongs to the base factory, so that class's own injector setter
        // writes it.
        BaseLibFactoryMembersInjector.setHqtRuntime(libFactory, hqtRuntimeProvider.get());
        // Calling get() here fixes the Runnable at injection time; a later change in what the
        // provider yields is not seen by the factory.
        setSessionTimeOutCmd(libFactory, sessionTimeOutCmdProvider.get());
        setSessionNoAuthority(libFactory, sessionNoAuthorityProvider.get());
        setSystemSoftwareMaintenanceCmd(libFactory, systemMaintenanceCmdProvider.get());
        // Passed through unresolved, so the uid and enterprise code are read fresh on every
        // factory call.
        setUid(libFactory, uidProvider);
        setEntCode(libFactory, entCodeProvider);
        setUriHeaderAppenderProvider(libFactory, uriHeaderAppenderProvider);
    }

    @Override
    public void injectMembers(AsyncHttpOssLibFactory libFactory) {
        // This is the MembersInjector entry point and does exactly what injectAll does.
        injectAll(libFactory);
    }

    public static void setSessionTimeOutCmd(AsyncHttpOssLibFactory libFactory, Runnable sessionTimeOutCmd) {
        libFactory.sessionTimeOutCmd = sessionTimeOutCmd;
    }

    public static void setSessionNoAuthority(AsyncHttpOssLibFactory libFactory, Runnable sessionNoAuthority) {
        libFactory.sessionNoAuthority = sessionNoAuthority;
    }

    public static void setSystemSoftwareMaintenanceCmd(AsyncHttpOssLibFactory libFactory, Runnable maintenanceCmd) {
        libFactory.systemSoftwareMaintenanceCmd = maintenanceCmd;
    }

    public static void setUid(AsyncHttpOssLibFactory libFactory, Provider<String> uid) {
        libFactory.uid = uid;
    }

    public static void setEntCode(AsyncHttpOssLibFactory libFactory, Provider<String> entCode) {
        libFactory.entCode = entCode;
    }

    public static void setUriHeaderAppenderProvider(AsyncHttpOssLibFactory libFactory, Provider<UriHeaderAppender> uriHeaderAppenderProvider) {
        libFactory.uriHeaderAppenderProvider = uriHeaderAppenderProvider;
    }
}
