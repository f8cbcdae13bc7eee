/*
 * Holds one process-wide instance whose fields are filled by dependency injection. These give the
 * HTTP layer a header appender, a user id, an enterprise code and callbacks for session timeout,
 * missing authority and system maintenance. Upload URLs are built by appending fixed paths to
 * getAuthUrl from the base factory. Each handle method runs its callback only when one was
 * injected, so before injection those calls do nothing.
 */
package com.talnodex.lib.http;

import android.support.annotation.Nullable;

import com.talnodex.lib.base.inject.BaseLibFactory;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class AsyncHttpOssLibFactory extends BaseLibFactory {
    /**
     * Created eagerly; its injected fields stay null until a members injector fills them.
     */
    private static AsyncHttpOssLibFactory instance = new AsyncHttpOssLibFactory();
    @Inject
    Provider<UriHeaderAppender> uriHeaderAppenderProvider;
    @Inject
    @Named("SESSION_WRONG_COMMAND")
    Runnable sessionTimeOutCmd;
    @Inject
    @Named("system_software_maintenance")
    Runnable systemSoftwareMaintenanceCmd;
    @Inject
    @Named("SESSION_NO_AUTHORITY")
    Runnable sessionNoAuthority;
    @Inject
    @Nullable
    @Named("USER_MODULE_UID")
    Provider<String> uid;
    @Inject
    @Nullable
    @Named("USER_MODULE_ENTCODE")
    Provider<String> entCode;

    public UriHeaderAppender getUriHeaderAppender() {
        // Returns null instead of failing when nothing was injected, and HeaderAwareHttpClient
        // then adds no extra headers.
        if (uriHeaderAppenderProvider == null) {
            return null;
        }
        return this.uriHeaderAppenderProvider.get();
    }

    public String getUid() {
        // Requires the uid provider to have been injected, since there is no null check here.
        return this.uid.get();
    }

    public String getEntCode() {
        return this.entCode.get();
    }

    public static AsyncHttpOssLibFactory getInstance() {
        return instance;
    }

    public String getUploadConfigUrl() {
        // Yields null whenever the uid provider gives null, so no config URL is offered without a
        // user id.
        if (getUid() != null) {
            return getAuthUrl() + "configuration/getUploadConfig.do";
        }
        return null;
    }

    public String getUploadUrl() {
        return getAuthUrl() + "attachment/upload.do";
    }

    public String getUploadParameterUrl() {
        return getAuthUrl() + "upload/getRequestParameter.do";
    }

    public void handleSessionTimeOut() {
        if (sessionTimeOutCmd != null) {
            sessionTimeOutCmd.run();
        }
    }

    public void handleSessionNoAuthority() {
        if (sessionNoAuthority != null) {
            sessionNoAuthority.run();
        }
    }

    public void handleSystemMaintenance() {
        if (systemSoftwareMaintenanceCmd != null) {
            systemSoftwareMaintenanceCmd.run();
        }
    }
}
