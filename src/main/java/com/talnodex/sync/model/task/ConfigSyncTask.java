/*
 * Template for config sync: run sends a blocking request with no parameters through the
 * application's sync HTTP client. It stores the converted JSON as text under the subclass's key
 * and then reports the outcome.
 */
package com.talnodex.sync.model.task;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

/**
 * 取一份配置（JSON）并原样保存在偏好设置中的同步任务
 */
abstract class ConfigSyncTask extends SyncTask {

    ConfigSyncTask(String name) {
        super(name);
    }

    /**
     * 请求地址
     */
    protected abstract String getUrl();

    /**
     * 保存配置的键
     */
    protected abstract String getPreferenceKey();

    @Override
    public void run() {
        ResultHolder<JsonElement> holder = SOSApplication.getInstance().getSyncHttpClient()
                .requestSync(getUrl(), RequestParamBuilder.create().build(), JsonElement.class);
        // Any failure leaves the stored value untouched and reports false: no holder, a failed
        // request, no body, or a body whose own success flag is false.
        if (holder == null || !holder.isSuccess() || holder.data == null || !holder.data.isSuccess()) {
            setFinished(false);
            return;
        }
        JsonElement config = holder.data.getConvertedData();
        PreferenceHelper.getPreferences().edit()
                .putString(getPreferenceKey(), config != null ? config.toString() : null).apply();
        setFinished(true);
    }
}
