/*
 * Supplies library hooks: three named Runnable commands for session expiry, missing authority and
 * system maintenance, a header appender backed by NetStatusFormatter, and AuthorityManager's
 * instance as the AuthorityProvider. The commands capture the injected Context and act only when
 * run, so building one has no side effect.
 */
package com.talnodex.di.modules;

import android.content.Context;
import android.os.Bundle;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.NetStatusFormatter;
import com.talnodex.lib.authority.AuthorityProvider;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.mgm.R;
import com.talnodex.system.SystemMaintenanceThrottle;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;

import dagger.Module;
import dagger.Provides;

import java.util.Map;

import javax.inject.Named;

import org.apache.http.client.methods.HttpUriRequest;

@Module
public class LibModule {

    @Provides
    @Named("SESSION_WRONG_COMMAND")
    public Runnable provideSessionTimeoutCmd(final Context context) {

        return new Runnable() {
            @Override
            public void run() {
                // Clearing runs before goToLogin, so the login screen starts from a logged-out
                // state.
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
                // When the context cannot show a dialog the command does nothing, and nothing is
                // queued for a retry.
                if (KeyboardUtil.canShowDialog(context)) {
                    // Every dialog text comes from a string resource, and the confirm text comes
                    // from a different R class than the other three.
                    Bundle bundle = new DialogBuilder()
                            .setTitle(StringResources.getString(R.string.wenxintishi))
                            .setMessage(StringResources.getString(R.string.qiyeguanliyuanxiugailenindequanxianxuchongxin))
                            .setNegativeText(StringResources.getString(R.string.quxiao))
                            .setPositiveText(StringResources.getString(com.talnodex.api.R.string.queding))
                            .setCancelable(true)
                            .setMode(2)
                            .build();
                    DialogHostActivity.start(context, bundle);
                }
            }
        };
    }

    @Provides
    @Named("system_software_maintenance")
    public Runnable provideSystemSoftwareMaintenanceCmd(final Context context) {
        // Whether anything is shown is decided inside SystemMaintenanceThrottle.showIfDue(), on
        // every run.
        return () -> SystemMaintenanceThrottle.showIfDue();
    }

    @Provides
    public UriHeaderAppender provideHeaderAppender() {
        // Both methods delegate to static NetStatusFormatter calls, so the appender holds no state
        // of its own.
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
    public AuthorityProvider provideAuthority() {
        // Unscoped, and each call returns whatever AuthorityManager.getInstance() returns.
        return AuthorityManager.getInstance();
    }
}
