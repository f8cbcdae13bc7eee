/*
 * Fetches the commodity brand list and caches it as JSON text in shared preferences under
 * "commoditybrandlistkey1". run calls syncBrands, which sends a request with no parameters and
 * leaves the old cache untouched when any success check fails. It logs and swallows exceptions,
 * then marks the task finished on every path.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

import java.util.List;

/**
 * 同步任务 - 商品品牌列表
 *
 */
public class CommodityBrandListTask extends SyncTask
{
    public CommodityBrandListTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        syncBrands();
    }

    public void syncBrands()
    {
        try
        {
            RequestParamBuilder paramBuilder = new RequestParamBuilder();
            // The anonymous TypeToken subclass keeps the List<CommodityBrand> element type for
            // conversion. The call returns the holder directly, so the request runs on the thread
            // that calls run.
            ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().syncRequestByType(AppConfig.getCommodityBrandListUrl(), paramBuilder.build(),
                    new TypeToken<List<CommodityBrand>>(){});
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess() && holder.data.getConvertedData() != null)
            {
                Gson gson = new Gson();
                // An empty list is stored as "[]" and replaces any earlier cache.
                String resultStr = gson.toJson(holder.data.getConvertedData());
                SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                editor.putString("commoditybrandlistkey1", resultStr).apply();
                Logger.info("CommodityBrandListTask", "同步进销存-商品品牌列表成功！");
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            Logger.info("CommodityBrandListTask", "同步进销存-商品品牌列表出错！");
        }

        setFinished(true);
    }
}
