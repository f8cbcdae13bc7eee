/*
 * Fetches the commodity configuration object and caches its JSON form in shared preferences under
 * "commodityconfigkey_1". syncConfig, called from run, requests it with no parameters and writes
 * only when the holder, its response and the converted object all pass. It logs and swallows
 * exceptions, then marks the task finished.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.CommodityConfig;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

/**
 * 同步任务 - 商品配置详情
 *
 */
public class CommodityConfigTask extends SyncTask
{
    public CommodityConfigTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        syncConfig();
    }

    public void syncConfig()
    {
        try
        {
            RequestParamBuilder paramBuilder = new RequestParamBuilder();
            // The payload is converted to CommodityConfig by class, and the cast below relies on
            // that type.
            ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().syncRequest(AppConfig.getCommodityConfigUrl(), paramBuilder
                    .build(), CommodityConfig.class);
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess())
            {
                CommodityConfig config = (CommodityConfig) holder.data.getConvertedData();
                // A successful response with no payload leaves the previously cached config in
                // place rather than clearing it.
                if (config != null)
                {
                    Gson gson = new Gson();
                    String resultStr = gson.toJson(config);
                    SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                    editor.putString("commodityconfigkey_1", resultStr).apply();
                    Logger.info("CommodityConfigTask", "同步进销存-商品配置详情成功！");
                }
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            Logger.info("CommodityConfigTask", "同步进销存-商品配置详情出错！");
        }

        // Runs after success, after a rejected response or after any caught Exception, so the task
        // is flagged finished in each of those cases.
        setFinished(true);
    }
}
