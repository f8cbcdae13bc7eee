/*
 * Supplies Dagger bindings that the library factories consume: three Runnables keyed by @Named
 * strings, an HTTP header appender and the authority provider. Each Runnable captures the injected
 * Context and does its work only when some holder calls run(), so a consumer receives a command
 * and decides when it fires. The header appender and the authority provider delegate to static or
 * shared app-side objects, so every consumer of those bindings reads the same state.
 */
package com.talnodex.application.di.module;

import android.content.Context;
import android.os.Bundle;

import com.talnodex.StringResources;
import com.talnodex.lib.AppLibFactory;
import com.talnodex.lib.authority.AuthorityProvider;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.NetStatusFormatter;
import com.talnodex.mgm.R;
import com.talnodex.system.SystemMaintenanceThrottle;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.util.AppStateUtil;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;

import dagger.Provides;

import java.util.Map;

import javax.inject.Named;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Dagger module; bindings such as Context come from the modules that include it. The factories
 * that take these bindings are named below.
 */
@dagger.Module
//load这几个类: AsyncHttpOssLibFactory, AppLibFactory, AuthorityLibFactory
public class LibModule {
    /**
     * Bound under the SESSION_WRONG_COMMAND name; on run the stored login state is cleared first,
     * so the login screen that opens next, with a string-resource message, starts with no session
     * recorded.
     */
    @Provides
    @Named("SESSION_WRONG_COMMAND")
    public Runnable provideSessionTimeoutCmd(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                LogoutUtil.clearLoginState(context);
                LogoutUtil.goToLogin(context, StringResources.getString(R.string.dengluzhuangtaiyiguoqi_weibao));
            }
        };
    }

    @Provides
    @Named("SESSION_NO_AUTHORITY")
    public Runnable provideSessionNoAuthority(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                // The dialog is started only while the app is in the foreground; in the background
                // run() does nothing and nothing is queued for later.
                if (AppStateUtil.isAppForeground(context)) {
                    //弹出一个用户没有权限的dialog

                    Bundle bundle = new DialogBuilder()
                            .setTitle(StringResources.getString(R.string.wenxintishi))
                            .setMessage(StringResources.getString(R.string.qiyeguanliyuanxiugailenindequanxianxuchongxin))
                            .setNegativeText(StringResources.getString(R.string.quxiao))
                            .setPositiveText(StringResources.getString(R.string.queding))
                            .setCancelable(true)
                            .setMode(2)
                            .build();
                    // The dialog is shown by starting a host activity with the built Bundle, which
                    // carries the title, message, button texts, the cancelable flag and the mode
                    // value; the Context is the one captured by the provider.
                    DialogHostActivity.start(context, bundle);
                }
            }
        };
    }

    /**
     * run() hands off to SystemMaintenanceThrottle.showIfDue(), which decides whether a
     * maintenance notice is due at that moment.
     */
    @Provides
    @Named("system_software_maintenance")
    public Runnable provideSystemSoftwareMaintenanceCmd(Context context) {
        return new Runnable() {
            @Override
            public void run() {
                SystemMaintenanceThrottle.showIfDue();
            }
        };
    }

    /**
     * Both methods delegate to NetStatusFormatter: appendHeaders writes the headers onto an Apache
     * HttpUriRequest, while getHeaders returns them as a map, so request-based and map-based
     * callers get headers from one source.
     */
    @Provides
    public UriHeaderAppender provideHeaderAppender() {
        return new UriHeaderAppender() {
            @Override
            public void appendHeaders(HttpUriRequest httpUriRequest) {
                NetStatusFormatter.appendHeaders(httpUriRequest);
            }

            @Override
            public Map<String, String> getHeaders() {
                return NetStatusFormatter.getHeaders();
            }
        };
    }

    @Provides
    @Named("HQTCommonLibFactory_MOCK_RUNNABLE")
    public Runnable provideMock() {
        return null;
    }

    /**
     * Returns the shared AuthorityManager instance, so every authority check that injects this
     * binding reads one object's state.
     */
    @Provides
    public AuthorityProvider provideAuthority() {
        return AuthorityManager.getInstance();
    }

}
