/*
 * Supplies ConfigSyncTask with the follow-config URL (AppConfig's auth URL plus PATH) and with
 * PREFERENCE_KEY as the place the fetched JSON is stored.
 */
package com.talnodex.sync.model.task;

import com.talnodex.config.AppConfig;

/**
 * 同步任务 - 客户跟进设置，保存在偏好设置 "customer_follow_config" 中
 */
public class CustomerFollowTask extends ConfigSyncTask {
    static final String PATH = "customer/getFollowConfig.do";
    public static final String PREFERENCE_KEY = "customer_follow_config";

    public CustomerFollowTask(String name) {
        super(name);
    }

    @Override
    protected String getUrl() {
        return AppConfig.getAuthUrl() + PATH;
    }

    @Override
    protected String getPreferenceKey() {
        return PREFERENCE_KEY;
    }
}
