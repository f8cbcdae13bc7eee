/*
 * Talks to the server through the app's blocking HTTP client to get, save, change the state of or
 * delete a warehouse, and reads the list from the warehouse sync. Each request is checked at two
 * levels: first for a failed transport or empty body, then for a reply whose own isSuccess is
 * false. After a successful save, state change or delete, a WarehouseSyncTask runs in place before
 * the call returns. save and getDetail report through callbacks on the calling thread; the other
 * calls throw instead.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.datasource;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.client.SynchronousHttpClient;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.WarehouseDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseDetailInfo;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;

import java.util.List;

/**
 * 仓库: the list the sync keeps on the phone (WarehouseSyncTask, refreshed after each change),
 * and the server's detail, save, state and delete. Blocking calls.
 */
public class LocalWarehouseDataSource implements WarehouseDataSource {

    /**
     * Fetched from the application on each call instead of being held in a field.
     */
    private SynchronousHttpClient client() {
        return SOSApplication.getInstance().getSyncHttpClient();
    }

    @Override
    public void save(WarehouseDetailInfo detailInfo, SaveCallback callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        // The whole detail is sent as JSON under the warehouse key.
        builder.putAsJson("warehouse", detailInfo);
        ResultHolder<Object> holder = client().postObject(AppConfig.getSaveWarehouseUrl(), builder.build(), Object.class);
        // On a transport failure or empty body, the callback gets the client's code and message.
        // On a server refusal it gets the reply's result code and desc, such as -1000 for a name
        // that is taken.
        if (!holder.isSuccess() || holder.data == null) {
            callback.onError(holder.code, holder.message);
        } else if (!holder.data.isSuccess()) {
            callback.onError(holder.data.getResultCode(), holder.data.getDesc());
        } else {
            // The sync runs to the end on this thread before onSuccess is called.
            new WarehouseSyncTask("psi-WarehouseSyncTask").run();
            callback.onSuccess();
        }
    }

    @Override
    public void getDetail(long warehouseId, DetailCallback callback) {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("id", warehouseId);
        ResultHolder<WarehouseDetailInfo> holder = client().postObject(AppConfig.getWarehouseDetailUrl(), builder.build(), WarehouseDetailInfo.class);
        if (!holder.isSuccess() || holder.data == null) {
            callback.onError(holder.code, holder.message);
        } else if (!holder.data.isSuccess()) {
            callback.onError(holder.data.getResultCode(), holder.data.getDesc());
        } else {
            callback.onSuccess(holder.data.getConvertedData());
        }
    }

    /**
     * 全部仓库 (启用和停用), fresh from the server; also kept for the pickers.
     */
    public List<WarehouseInfoResult.WareHouseInfo> loadWarehouses() {
        // Every call syncs first, so it blocks for a full round trip, and then reads what the sync
        // stored.
        new WarehouseSyncTask("psi-WarehouseSyncTask").run();
        return WarehouseSyncTask.loadWarehouses();
    }

    /**
     * 启用 (state 1) 或停用 (state 0) 一个仓库; moveToId is the warehouse that takes over its
     * customers when it is their default, -1 for none.
     */
    public void updateState(long warehouseId, int state, long moveToId) throws Exception {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("id", warehouseId);
        builder.put("state", state);
        builder.put("moveToId", moveToId);
        execute(AppConfig.getUpdateWarehouseStateUrl(), builder);
    }

    public void delete(long warehouseId) throws Exception {
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("id", warehouseId);
        execute(AppConfig.getDeleteWarehouseUrl(), builder);
    }

    /**
     * Shared by updateState and delete. Any failure becomes an Exception carrying either the
     * client's message or the server's desc, and the sync runs only after success.
     */
    private void execute(String url, RequestParamBuilder builder) throws Exception {
        ResultHolder<Object> holder = client().postObject(url, builder.build(), Object.class);
        if (!holder.isSuccess() || holder.data == null) {
            throw new Exception(holder.message);
        }
        if (!holder.data.isSuccess()) {
            throw new Exception(holder.data.getDesc());
        }
        new WarehouseSyncTask("psi-WarehouseSyncTask").run();
    }
}
