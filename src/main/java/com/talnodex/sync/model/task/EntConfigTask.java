/*
 * Implements ConfigSyncTask's hooks for the enterprise config: AppConfig's auth URL plus PATH,
 * stored under PREFERENCE_KEY.
 */
package com.talnodex.sync.model.task;

import com.talnodex.config.AppConfig;

/**
 * 同步任务 - 企业配置，保存在偏好设置 "ent_config" 中
 */
public class EntConfigTask extends ConfigSyncTask {
    static final String PATH = "configuration/getEntConfig.do";
    public static final String PREFERENCE_KEY = "ent_config";

    public EntConfigTask(String name) {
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
