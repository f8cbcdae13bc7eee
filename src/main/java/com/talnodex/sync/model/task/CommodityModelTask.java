/*
 * Fills ConfigSyncTask's two hooks: the request goes to AppConfig's auth URL plus PATH, and the
 * fetched JSON is stored under PREFERENCE_KEY.
 */
package com.talnodex.sync.model.task;

import com.talnodex.config.AppConfig;

/**
 * 同步任务 - 进销存商品规格设置，保存在偏好设置 "commodity_model_config" 中
 */
public class CommodityModelTask extends ConfigSyncTask {
    static final String PATH = "psi/getCommodityModelConfig.do";
    public static final String PREFERENCE_KEY = "commodity_model_config";

    public CommodityModelTask(String name) {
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
