/*
 * Shows a forced-maintenance notice at most once a day, after checking whether the system is under
 * maintenance. applyStatus first checks the stored last-shown time. It then either reads a cached
 * status-file URL on a worker thread or asks the global config service for that URL and caches it.
 * Both paths download the status file, parse it as JSON and delete it. If maintenance is active,
 * the stored listener is notified and the show time is saved. The saved time blocks further checks
 * for the next 24 hours.
 */
package com.talnodex.system;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.im.utils.PrefUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.log.Logger;
import com.talnodex.system.net.SystemStatusApi;
import com.talnodex.system.net.model.SystemMaintenanceResponse;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import org.apache.http.Header;

public class SystemMaintenanceChecker {
    private final Context context;
    private SystemStatusApi maintenanceApi;
    private SystemMaintenanceListener listener;

    /**
     * initApi runs before context is set; it doesn't use context.
     */
    public SystemMaintenanceChecker(Context context) {
        initApi();
        this.context = context;
    }

    private void initApi() {
        maintenanceApi = new SystemStatusApi();
    }

    /**
     * The listener is stored even when the check is skipped, so a later due check reports to the
     * most recent caller.
     */
    public void applyStatus(SystemMaintenanceListener listener) {
        this.listener = listener;
        if (!isCheckDue()) {
            // 间隔时间未到，无需检测
            return;
        }
        // A cached URL skips the config request. The URL is only written after a successful config
        // fetch, so once cached it is reused on every later check.
        boolean hasUrl = hasCachedUrl();
        if (hasUrl) {
            ThreadPools.getCachedPool().execute(() -> {
                String url = PreferenceHelper.getPreferences()
                    .getString("SYSTEM_STATUS_URL", "");
                // The URL must be non-empty and contain an http or https scheme; otherwise nothing
                // is downloaded and no error is logged.
                if (!TextUtils.isEmpty(url) && (url.contains("http://") || url.contains("https://"))) {
                    downloadStatusFile(url);
                }
            });
        } else {
            maintenanceApi.fetchStatus(context, new RemoteResultHandler<String>() {
                @Override
                protected void onSuccess(RemoteResult<String> data, String contentEtag) {
                    onRemoteResult((RemoteResult) data, contentEtag);
                }

                protected void onRemoteResult(RemoteResult<String> result, String contentEtag) {
                    if (result.isSuccess()) {
                        String url = result.getConvertedData();
                        // The URL is cached before downloading, so the next check takes the cached
                        // path even if this download fails.
                        PreferenceHelper.getPreferences().edit().putString("SYSTEM_STATUS_URL", url).apply();
                        downloadStatusFile(url);
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean networkError, String error) {
                    Logger.error("SystemMaintenanceCheck", "check fail:" + statusCode);
                }
            });
        }
    }

    // 间隔时间超过1天，可以显示强制维护通知框
    private boolean isCheckDue() {
        // A default of 0 makes the first check always due. The time is only saved when maintenance
        // is found, so checks repeat on every call until then.
        Long lastTime = PrefUtils.get(context, "system_maintenance_dialog_show_time", 0L);
        long time = System.currentTimeMillis();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, last shown at T means checks resume
        // only when now exceeds T + 86,400,000.
        return (time - lastTime) > 24 * 60 * 60 * 1000;
    }

    private boolean hasCachedUrl() {
        String url = PreferenceHelper.getPreferences().getString("SYSTEM_STATUS_URL", "");
        return !TextUtils.isEmpty(url);
    }

    /**
     * Any old file is removed first, and the parent directory is created if missing, so the
     * handler writes a fresh file.
     */
    private void downloadStatusFile(final String url) {
        File statusFile = maintenanceApi.getStatusFile();
        if (statusFile.exists()) {
            statusFile.delete();
        }
        if (!statusFile.getParentFile().exists()) {
            statusFile.getParentFile().mkdirs();
        }
        // The response body is streamed into statusFile by the file handler. On failure only the
        // URL is logged, and the show time stays unchanged.
        SOSApplication.getInstance().getHttpClient().get(url, null, new FileAsyncHttpResponseHandler(statusFile) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                Logger.error("SystemMaintenanceCheck", "downloadSystemSoftwareMaintenanceList " + url);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Logger.info("SystemMaintenanceCheck", "TAR包下载并保存成功, 文件大小=" + statusFile.length());
                // The file is parsed first and then deleted, so no stale file remains for the next
                // download.
                parseStatusFile(file);
                // 不论成功还是失败都删除文件
                deleteFile(file);
            }
        });
    }

    /**
     * A missing file or unreadable JSON leaves response null, which handleResponse treats as no
     * maintenance.
     */
    private void parseStatusFile(File statusFile) {
        if (statusFile == null || !statusFile.exists()) {
            return;
        }
        Gson gson = new Gson();
        SystemMaintenanceResponse response = null;
        try {
            try (Reader reader = new FileReader(statusFile)) {
                response = gson.fromJson(reader, SystemMaintenanceResponse.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handleResponse(response);
    }

    private void deleteFile(File statusFile) {
        if (statusFile != null && statusFile.exists()) {
            statusFile.delete();
        }
    }

    /**
     * The listener is notified before the time is saved. The time is saved even with no listener,
     * so the notice is still suppressed for a day.
     */
    private void handleResponse(SystemMaintenanceResponse response) {
        if (!isMaintenanceActive(response)) {
            return;
        }
        if (listener != null) {
            listener.onMaintenance(response);
        }
        PrefUtils.put(context, "system_maintenance_dialog_show_time", System.currentTimeMillis());
    }

    private boolean isMaintenanceActive(SystemMaintenanceResponse response) {
        return response != null && response.isSystemSoftwareMaintenance();
    }
}
