/*
 * Sync step that fetches the auto-share setting from the server and caches it as JSON under
 * KEY_AUTO_SHARE_SETTING, where the settings screen reads it. It reports finished with true only
 * when both the request and the business result succeed.
 */
package com.talnodex.personaldesign.sync;

import com.google.gson.Gson;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.log.Logger;
import com.talnodex.personaldesign.data.entity.AutoShareSetting;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.RequestParams;

/**
 * 同步任务 - 日程自动分享设置: 存入偏好 sp_schedule_auto_share_setting(JSON)
 */
public class PersonalDesignShareTask extends SyncTask {
    public static final String KEY_AUTO_SHARE_SETTING = "sp_schedule_auto_share_setting";

    public PersonalDesignShareTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            ResultHolder<AutoShareSetting> holder = HttpClients.getSyncClient()
                    .syncRequest(AppConfig.getBaseUrl() + "personalDesign/getScheduleAutoShare.do", new RequestParams(),
                            AutoShareSetting.class);
            // Every layer is checked. A transport failure, a failed result or a missing result
            // leaves the stored preference as it was and reports false.
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess()) {
                AutoShareSetting setting = holder.data.getConvertedData();
                // A successful reply with no data stores an empty string, which the settings
                // screen treats as a fresh default setting.
                PreferenceHelper.putString(KEY_AUTO_SHARE_SETTING, setting == null ? "" : new Gson().toJson(setting));
                success = true;
            }
        } catch (Exception e) {
            // Exceptions are only logged, so control still reaches setFinished below on every
            // path.
            Logger.info("PersonalDesignShareTask", "同步日程自动分享设置出错: " + e.getMessage());
        }
        setFinished(success);
    }
}
