/*
 * Bundles shared runtime services: HTTP clients, a page router, URL providers, a URL converter and
 * the application context. After the empty constructor runs, its package-private fields are filled
 * by HqtRuntimeMembersInjector, either directly or via HqtRuntimeFactory.
 */
package com.talnodex.lib.base.inject;

import android.content.Context;

import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.loopj.android.http.AsyncHttpClient;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * 运行时
 */
public class HqtRuntime {


    @Inject
    AsyncHttpClient httpClient;
    @Inject
   SynchronousHttpClient syncHttpClient;
    @Inject
    PageRouter pageRoute;

    /**
     * Kept as a Provider, so the URL string is fetched when getAuthUrlProvider().get() is called,
     * not at injection time.
     */
    @Inject
    @Named("AUTH_URL")
    Provider<String> authUrl;
    @Inject
    @Named("URL")
    Provider<String> url;
    @Inject
    @Named("GET_ABSOLUTE_URL")
    Converter<String, String> providerGetAbsoluteUrl;

    @Inject
    Context applicationContext;
    @Inject
    public HqtRuntime() {
    }

    public SynchronousHttpClient getSyncHttpClient() {
        return syncHttpClient;
    }

    public Provider<String> getAuthUrlProvider() {
        return authUrl;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Returns the input unchanged when no converter was injected, so callers get either the
     * converter's result or the original string.
     */
    public String resolveAbsoluteUrl(String url) {
        if (providerGetAbsoluteUrl != null) {
            return providerGetAbsoluteUrl.convert(url);
        } else {
            return url;
        }
    }

}
