package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.util.PreferenceHelper;

/**
 * 仓库设置: the copy the sync keeps on the phone ("warehousesettingskey1", see WarehouseSettingsTask);
 * a save goes to the server first and is kept here once the server took it. Blocking calls.
 */
public class LocalWarehouseSource {

    public WarehouseConfig getConfig() {
        return ConfigCache.loadWarehouseSettings();
    }

    /**
     * @throws Exception with the server's message when the save failed
     */
    public void saveConfig(WarehouseConfig config) throws Exception {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("notAllowOrderWhileStorageLEZero", config.isNotAllowOrderWhileStorageLEZero());
        builder.put("allowOutboundWhileStorageNotEnough", config.isAllowOutboundWhileStorageNotEnough());
        builder.put("customerOrderWarehouseRule", config.getCustomerOrderWarehouseRule());
        builder.put("customerOrderAppStorageShowMethod", config.getCustomerOrderAppStorageShowMethod());
        ResultHolder<WarehouseConfig> holder = SOSApplication.getInstance().getSyncHttpClient()
                .postObject(AppConfig.getSaveWarehouseSettingsUrl(), builder.build(), WarehouseConfig.class);
        if (!holder.isSuccess() || holder.data == null) {
            throw new Exception(holder.message);
        }
        if (!holder.data.isSuccess()) {
            throw new Exception(holder.data.getDesc());
        }
        PreferenceHelper.getPreferences().edit().putString("warehousesettingskey1", new Gson().toJson(config)).apply();
    }
}
