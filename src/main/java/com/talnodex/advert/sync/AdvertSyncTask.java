/*
 * Syncs the enterprise's advert list: one synchronous request, whose data is saved as JSON text
 * under advert_list. The task then reports success or failure through setFinished.
 */
package com.talnodex.advert.sync;

import com.google.gson.JsonElement;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.RequestParams;

/**
 * 同步任务 - 广告: 取企业的广告列表, 原样(JSON)存入偏好 advert_list
 */
public class AdvertSyncTask extends SyncTask {
    public static final String KEY_ADVERT_LIST = "advert_list";

    public AdvertSyncTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            ResultHolder<JsonElement> holder = HttpClients.getSyncClient()
                    .syncRequest(AppConfig.getBaseUrl() + "advert/list.do", new RequestParams(), JsonElement.class);
            // The transport must succeed, a body must be present and the body itself must report
            // success before anything is saved.
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess()) {
                JsonElement data = holder.data.getConvertedData();
                // Success with no data stores an empty string, which replaces any list saved
                // before.
                PreferenceHelper.putString(KEY_ADVERT_LIST, data == null ? "" : data.toString());
                success = true;
            }
        } catch (Exception e) {
            Logger.info("AdvertSyncTask", "同步广告出错: " + e.getMessage());
        }
        // Reached on every path, so the task is always marked finished, with success true only
        // when the list was saved.
        setFinished(success);
    }
}
