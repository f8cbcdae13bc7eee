/*
 * Gives library code access to runtime services through an injected HqtRuntime, reading the
 * synchronous HTTP client, auth URL and context from it. The hqtRuntime field must be set, as
 * BaseLibFactoryMembersInjector does, before any getter is called.
 */
package com.talnodex.lib.base.inject;

import android.content.Context;

import com.talnodex.lib.http.client.SynchronousHttpClient;

import javax.inject.Inject;

/**
 * Hold Dagger2 object to fetch service object on demand
 *
 */
public class BaseLibFactory {

    /**
     * Package-private so the members injector in this package can assign it.
     */
    @Inject
    HqtRuntime hqtRuntime;

    public HqtRuntime getHqtRuntime() {
        return hqtRuntime;
    }

    public SynchronousHttpClient getSyncHttpClient() {
        return getHqtRuntime().getSyncHttpClient();
    }

    /**
     * Calls the provider on every call rather than caching a value.
     */
    public String getAuthUrl() {
        return getHqtRuntime().getAuthUrlProvider().get();
    }

    public Context getContext() {
        return getHqtRuntime().getApplicationContext();
    }
}
