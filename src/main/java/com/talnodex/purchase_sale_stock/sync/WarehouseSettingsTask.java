/*
 * Fetches warehouse settings as a WarehouseConfig and caches its JSON under
 * "warehousesettingskey1". syncWarehouseSettings, called from run, sends empty RequestParams and
 * stores the config only when the holder, response and converted object all pass. It logs and
 * swallows exceptions, then flags the task finished.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.log.Logger;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.RequestParams;

/**
 * 同步任务 - 仓库设置
 *
 */
public class WarehouseSettingsTask extends SyncTask
{
    public WarehouseSettingsTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        syncWarehouseSettings();
    }

    public void syncWarehouseSettings()
    {
        try
        {
            RequestParams params = new RequestParams();
            // The client converts the payload to WarehouseConfig by class, and the cast below
            // depends on that.
            ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().syncRequest(AppConfig.getWarehouseSettingsUrl(), params, WarehouseConfig.class);
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess())
            {
                WarehouseConfig config = (WarehouseConfig) holder.data.getConvertedData();
                // A successful but empty response keeps the earlier cached settings instead of
                // clearing them.
                if (config != null)
                {
                    Gson gson = new Gson();
                    String resultStr = gson.toJson(config);
                    SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                    editor.putString("warehousesettingskey1", resultStr).apply();
                    Logger.info("WarehouseSettingsTask", "同步进销存-库存设置信息成功！");
                }
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            Logger.info("WarehouseSettingsTask", "同步进销存-库存设置信息出错！");
        }

        // Reached after success, rejection or a caught exception, so the task is flagged finished
        // whether or not anything was stored.
        setFinished(true);
    }
}
