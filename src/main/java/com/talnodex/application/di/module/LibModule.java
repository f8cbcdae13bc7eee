package com.talnodex.application.di.module;

import android.content.Context;
import android.os.Bundle;

import com.talnodex.ResStrings;
import com.talnodex.lib.HQTCommonLibFactory;
import com.talnodex.lib.authority.Authority;
import com.talnodex.lib.authority.AuthorityLibFactory;
import com.talnodex.lib.http.AsyncHttpOssLibFactory;
import com.talnodex.lib.http.UriHeaderAppender;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.http.RequestHeaderUtil;
import com.talnodex.mgm.R;
import com.talnodex.system.SoftwareMaintenance;
import com.talnodex.user.session.SessionManager;
import com.talnodex.util.AppStateUtil;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;

import dagger.Provides;

import javax.inject.Named;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Dagger module with library = true, so unused providers are not an error, and complete = false,
 * so bindings such as Context may come from other modules. The injects list names the factories
 * that take these bindings.
 */
@dagger.Module(library = true, complete = false,
//load这几个类
        injects = {AsyncHttpOssLibFactory.class, HQTCommonLibFactory.class, AuthorityLibFactory.class})
public class LibModule {
    // Run when the session is reported invalid. It clears the login state before going back to the
    // login screen with the expired-login notice.
    @Provides
    @Named("SESSION_WRONG_COMMAND")
    public Runnable provideSessionTimeoutCmd(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                SessionManager.clearLoginState(context);
                SessionManager.backToLogin(context, ResStrings.getString(R.string.dengluzhuangtaiyiguoqi_weibao));
            }
        };
    }

    @Provides
    @Named("SESSION_NO_AUTHORITY")
    public Runnable provideSessionNoAuthority(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                // The no-authority dialog shows only while the app is in the foreground. In the
                // background the call does nothing and is not queued.
                if (AppStateUtil.isAppForeground(context)) {
                    //弹出一个用户没有权限的dialog

                    Bundle bundle = new DialogBuilder()
                            .setTitle(ResStrings.getString(R.string.wenxintishi))
                            .setMessage(ResStrings.getString(R.string.qiyeguanliyuanxiugailenindequanxianxuchongxin))
                            .setNegativeText(ResStrings.getString(R.string.quxiao))
                            .setPositiveText(ResStrings.getString(R.string.queding))
                            .setCancelable(true)
                            .setStyle(2)
                            .build();
                    DialogHostActivity.start(context, bundle);
                }
            }
        };
    }

    @Provides
    @Named("system_software_maintenance")
    public Runnable provideSystemSoftwareMaintenanceCmd(Context context) {
        return new Runnable() {
            @Override
            public void run() {
                SoftwareMaintenance.notifyMaintenance();
            }
        };
    }

    @Provides
    public UriHeaderAppender provideHeaderAppender() {
        return new UriHeaderAppender() {
            @Override
            public void append(HttpUriRequest httpUriRequest) {
                RequestHeaderUtil.appendHeaders(httpUriRequest);
            }
        };
    }

    // Provides null under this name, so anything injecting it must accept a null Runnable.
    @Provides
    @Named("HQTCommonLibFactory_MOCK_RUNNABLE")
    public Runnable provideMock() {
        return null;
    }

    // Every injection gets the shared AuthorityManager instance.
    @Provides
    public Authority provideAuthority() {
        return AuthorityManager.getInstance();
    }

}
