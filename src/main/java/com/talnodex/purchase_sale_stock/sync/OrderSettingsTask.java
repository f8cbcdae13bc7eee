/*
 * Fetches order settings as an OrdersSettings object and caches its JSON under
 * "hqorderssettingskey1". syncOrderSettings, called from run, sends empty RequestParams and passes
 * the returned holder to RequestHelper.handleResult, which routes it to onSuccess or onFailure. It
 * logs and swallows exceptions, then flags the task finished.
 */
package com.talnodex.purchase_sale_stock.sync;

import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.talnodex.purchase_sale_stock.order.entity.OrdersSettings;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

/**
 * 同步任务 - 订单设置数据
 *
 */
public class OrderSettingsTask extends SyncTask
{
    public OrderSettingsTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        syncOrderSettings();
    }

    public void syncOrderSettings()
    {
        try
        {
            RequestParams params = new RequestParams();
            // The request completes and returns its holder before handleResult is called, so the
            // result is already in hand when the callback is chosen.
            RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().syncRequest(AppConfig.getOrderSettingsUrl(), params, OrdersSettings.class), new DataCallback<OrdersSettings>() {
                @Override
                public void onSuccess(OrdersSettings data) {

                    Gson gson = new Gson();
                    // Each success overwrites the previously cached settings.
                    String resultStr = gson.toJson(data);
                    SharedPreferences.Editor editor = PreferenceHelper.getPreferences().edit();
                    editor.putString("hqorderssettingskey1", resultStr).apply();
                    Logger.info("DinghuoSettingsTask", "同步进销存-青禾订货信息成功！");
                }

                @Override
                public void onFailure(int errCode, String error) {
                    // Failure leaves the earlier cached settings unchanged and logs without the
                    // error text.
                    Logger.info("DinghuoSettingsTask", "同步进销存-青禾订货信息出错！");
                }
            });
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
            Logger.info("DinghuoSettingsTask", "同步进销存-青禾订货信息出错！");
        }

        setFinished(true);
    }
}
