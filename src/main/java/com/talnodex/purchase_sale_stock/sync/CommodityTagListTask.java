/*
 * Fetches the commodity tag list (CommodityLabel items) and caches it as JSON text under
 * preference key "commoditytaglistkey1". syncTags, called from run, sends a request with no
 * parameters, typed with a TypeToken. It stores the list only when every success check passes and
 * the list is non-null, logs and swallows exceptions, and marks the task finished afterward.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;

import java.util.List;

/**
 * 同步任务 - 商品标签列表
 *
 */
public class CommodityTagListTask extends SyncTask
{
    public CommodityTagListTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        syncTags();
    }

    public void syncTags()
    {
        try
        {
            RequestParamBuilder paramBuilder = new RequestParamBuilder();
            ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().syncRequestByType(AppConfig.getCommodityTagListUrl(), paramBuilder.build(),
                    new TypeToken<List<CommodityLabel>>(){});
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess())
            {
                // Unchecked cast that relies on the client having converted the payload with the
                // token above.
                List<CommodityLabel> list = (List<CommodityLabel>)holder.data.getConvertedData();
                if (list != null)
                {
                    Gson gson = new Gson();
                    // An empty list serializes to "[]" and overwrites the previous tags.
                    String resultStr = gson.toJson(list);
                    SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                    editor.putString("commoditytaglistkey1", resultStr).apply();
                    Logger.info("CommodityTagListTask", "同步进销存-商品标签列表成功！");
                }
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            Logger.info("CommodityTagListTask", "同步进销存-商品标签列表出错！");
        }

        setFinished(true);
    }
}
