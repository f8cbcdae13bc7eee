/*
 * A sync step that posts an empty parameter set to the user-settings URL and hands a JSON-array
 * result to SettingsSync. It then reports whether the call succeeded.
 */
package com.talnodex.config;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.SettingsSync;

/**
 * 登录后同步保存在服务器上的用户设置, 并应用到本地
 */
public class SyncConfigTask extends SyncTask {
    public static final String NAME = "SyncConfigTask";

    public SyncConfigTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        ResultHolder<JsonElement> holder = SOSApplication.getInstance().getSyncHttpClient()
                .postObject(AppConfig.getUserSettingUrl(), RequestParamBuilder.create().build(), JsonElement.class);
        // Success needs both the HTTP call and the server's own success flag. A successful reply
        // whose data is not a JSON array still finishes as a success, but nothing is applied.
        boolean success = holder.isSuccess() && holder.data != null && holder.data.isSuccess();
        if (success && holder.data.getConvertedData() != null && holder.data.getConvertedData().isJsonArray()) {
            SettingsSync.applyConfigItems(holder.data.getConvertedData().toString());
        }
        setFinished(success);
    }
}
