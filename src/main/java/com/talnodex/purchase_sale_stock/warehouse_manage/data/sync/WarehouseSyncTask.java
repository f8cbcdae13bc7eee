/*
 * Fetches the warehouse list from the server during a background sync and keeps it as JSON in
 * shared preferences, and loadWarehouses reads that copy back for code that picks a warehouse. run
 * and loadWarehouses share only the preference key, so a sync that fails or gets no list leaves
 * the last stored list in place.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.data.sync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.log.Logger;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;
import com.talnodex.sync.SyncTask;
import com.talnodex.util.PreferenceHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步任务 - 仓库列表, 存在 "warehouselistkey1" 下, 选仓库时读取
 */
public class WarehouseSyncTask extends SyncTask {
    private static final String KEY_WAREHOUSES = "warehouselistkey1";

    public WarehouseSyncTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            // This is a blocking call with no parameters, and the TypeToken makes the client
            // convert the reply body into a WarehouseInfoResult.
            ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().syncRequestByType(AppConfig.getWarehouseInfoUrl(),
                    new RequestParams(), new TypeToken<WarehouseInfoResult>() {
                    });
            // Both the transport (holder) and the server reply (holder.data) must report success
            // before the converted data is read.
            if (holder != null && holder.isSuccess() && holder.data != null && holder.data.isSuccess()) {
                WarehouseInfoResult result = (WarehouseInfoResult) holder.data.getConvertedData();
                if (result != null && result.getList() != null) {
                    PreferenceHelper.getPreferences().edit()
                            .putString(KEY_WAREHOUSES, new Gson().toJson(result.getList())).apply();
                    Logger.info("WarehouseSyncTask", "同步进销存-仓库列表成功！");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("WarehouseSyncTask", "同步进销存-仓库列表出错！");
        }
        // This runs both after a success and after any caught Exception, so the sync framework
        // sees the task finish even when the request fails.
        setFinished(true);
    }

    /**
     * 已同步的仓库列表
     */
    public static List<WarehouseInfoResult.WareHouseInfo> loadWarehouses() {
        String json = PreferenceHelper.getPreferences().getString(KEY_WAREHOUSES, "");
        List<WarehouseInfoResult.WareHouseInfo> warehouses = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                warehouses = new Gson().fromJson(json, new TypeToken<List<WarehouseInfoResult.WareHouseInfo>>() {
                }.getType());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // A missing key, unparseable JSON or a stored JSON null all give an empty list, so callers
        // need no null check.
        return warehouses == null ? new ArrayList<WarehouseInfoResult.WareHouseInfo>() : warehouses;
    }
}
