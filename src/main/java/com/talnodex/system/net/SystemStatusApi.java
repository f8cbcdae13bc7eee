/*
 * Builds the config request that returns the maintenance status-file URL, and gives the local path
 * where that file is stored.
 */
package com.talnodex.system.net;

import android.content.Context;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;

public class SystemStatusApi {
    /**
     * Posts to the global config endpoint for the key GLOBAL_SYSTEMSTATUS_URL, scoped GLOBAL for
     * both product and tenant. The reply is handled entirely by the caller's handler.
     */
    public void fetchStatus(Context context, ResponseHandlerInterface responseHandler) {
        RequestParams params = RequestParamBuilder.create()
            .put("productScope", (Object) "GLOBAL")
            .put("tenantScope", (Object) "GLOBAL")
            .put("key", (Object) "GLOBAL_SYSTEMSTATUS_URL")
            .build();
        SOSApplication.getInstance().getHttpClient().post(context, AppConfig.getGlobalConfigUrl(), params, responseHandler);
    }

    /**
     * The path is fixed, so each download overwrites the same file inside the app-private "system"
     * directory.
     */
    public File getStatusFile() {
        return new File(getDirectory("system"),
                "system_software_maintenance.info");
    }

    /**
     * getDir returns an app-private directory under the given name. The mkdirs call covers the
     * case where it is missing.
     */
    public static File getDirectory(String name) {
        File file = SOSApplication.getAppContext().getDir(name, Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
