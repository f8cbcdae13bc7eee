/*
 * Fetches the commodity category list, caches it as JSON text under "commoditytypelistkey1", then
 * clears the dirty flag on CommodityTypeManager. syncTypes, called from run, sends fixed
 * parameters and acts only on a fully successful response. It logs and swallows exceptions and
 * marks the task finished on every path.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

import java.util.List;

import cn.talnodex.commodity.entity.CommodityType;

/**
 * 同步任务 - 商品分类列表
 *
 */
public class CommodityTypeListTask extends SyncTask {
    public CommodityTypeListTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        syncTypes();
    }

    public void syncTypes()
    {
        try
        {
            RequestParamBuilder paramBuilder = new RequestParamBuilder();
            // Both parameters are constant, so every run sends the server the same query.
            paramBuilder.put("parentId", Integer.valueOf(-1));
            paramBuilder.put("isQueryChild", (Object) "");
            ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().syncRequestByType(AppConfig.getCommodityTypeListUrl(), paramBuilder.build(),
                    new TypeToken<List<CommodityType>>(){});
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess())
            {
                // Unchecked cast that relies on the List<CommodityType> token passed to the
                // request.
                List<CommodityType> list = (List<CommodityType>)holder.data.getConvertedData();
                if (list != null)
                {
                    Gson gson = new Gson();
                    String resultStr = gson.toJson(list);
                    SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                    editor.putString("commoditytypelistkey1", resultStr).apply();
                    Logger.info("CommodityTypeListTask", "同步进销存-商品分类列表成功！");
                }

                // Cleared for any successful response, even one whose list is null and so wrote
                // nothing. A failed or thrown request leaves the flag as it was.
                CommodityTypeManager.getInstance().setDirty(false);
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            Logger.info("CommodityTypeListTask", "同步进销存-商品分类列表出错！");
        }

        // Reached after success and after a caught exception.
        setFinished(true);
    }
}
