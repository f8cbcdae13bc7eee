/*
 * Binds application-wide objects for Dagger: the application context, two named base URLs, the
 * async and synchronous HTTP clients, the application object, the page router and an absolute-URL
 * converter, mostly read from application singletons or AppConfig. Including LibModule and
 * UserModule pulls their bindings into any component that installs this module.
 */
package com.talnodex.di.modules;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.BaseApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.di.scope.ApplicationScope;
import com.talnodex.lib.base.inject.Converter;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.pageroute.PageRouter;
import com.loopj.android.http.AsyncHttpClient;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module(includes = {LibModule.class ,UserModule.class})
public class BaseApplicationModule {

    @Provides
    public Context provideApplicationContext() {
        return SOSApplication.getInstance().getApplication().getApplicationContext();
    }

    //其他组件依赖的通用模块数据
    @Provides
    @Named("AUTH_URL")
    String provideAuthUrl() {
        return AppConfig.getAuthUrl();
    }

    @Provides
    @Named("URL")
    String provideUrl() {
        return AppConfig.getUrl();
    }

    // @ApplicationScope lets a component with that scope call this once and reuse the client for
    // its lifetime instead of calling it per injection.
    @ApplicationScope
    @Provides
    AsyncHttpClient provideHttpClient(){
        return SOSApplication.getInstance().getHttpClient();
    }

    @ApplicationScope
    @Provides
    SynchronousHttpClient provideSyncHttpClient(){
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    @ApplicationScope
    @Provides
    public BaseApplication provideApplication() {
        return SOSApplication.getInstance();
    }

    @ApplicationScope
    @Provides
    public PageRouter provideNavigation() {
        return PageRouter.getInstance();
    }


    // Scoped as well, so an @ApplicationScope component keeps one converter even though this
    // method builds a new anonymous instance on each call.
    @ApplicationScope
    @Provides
    @Named("GET_ABSOLUTE_URL")
    public Converter<String, String> provideAbsoluteUrlProcessor() {
        return new Converter<String, String>() {
            @Override
            public String convert(String s) {
                // Each convert() call delegates to AppConfig.getAbsoluteUrl, so the converter
                // holds no state of its own.
                return AppConfig.getAbsoluteUrl(s);
            }
        };
    }
}
