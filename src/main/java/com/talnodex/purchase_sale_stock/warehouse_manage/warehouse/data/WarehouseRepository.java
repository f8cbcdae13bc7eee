/*
 * Gives screens one entry point for warehouse settings and warehouse data by passing each call to
 * one of two sources: settings calls go to configSource and warehouse calls to dataSource. It
 * keeps no state of its own, so whatever it returns, throws or reports through callbacks comes
 * straight from the source.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.datasource.LocalWarehouseDataSource;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseDetailInfo;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.local.LocalWarehouseSource;

import java.util.List;

/**
 * 仓库数据: the settings from the config source, the warehouses from the data source. All calls
 * block; callers run them off the main thread.
 */
public class WarehouseRepository implements WarehouseDataSource {
    private final LocalWarehouseSource configSource;
    private final LocalWarehouseDataSource dataSource;

    private WarehouseRepository(LocalWarehouseSource configSource, LocalWarehouseDataSource dataSource) {
        this.configSource = configSource;
        this.dataSource = dataSource;
    }

    /**
     * Despite the name, each call builds a new repository around the given sources, and nothing is
     * shared between calls.
     */
    public static WarehouseRepository getInstance(LocalWarehouseSource configSource, LocalWarehouseDataSource dataSource) {
        return new WarehouseRepository(configSource, dataSource);
    }

    public WarehouseConfig getWarehouseConfig() {
        return configSource.getConfig();
    }

    public void saveConfig(WarehouseConfig config) throws Exception {
        configSource.saveConfig(config);
    }

    @Override
    public void save(WarehouseDetailInfo detailInfo, SaveCallback callback) {
        // The data source answers before returning, so the callback runs on this same thread
        // before save returns.
        dataSource.save(detailInfo, callback);
    }

    @Override
    public void getDetail(long warehouseId, DetailCallback callback) {
        dataSource.getDetail(warehouseId, callback);
    }

    /**
     * Blocks for a full sync with the server before returning the list.
     */
    public List<WarehouseInfoResult.WareHouseInfo> loadWarehouses() {
        return dataSource.loadWarehouses();
    }

    /**
     * Throws if the request fails; see LocalWarehouseDataSource.updateState for what state and
     * moveToId mean.
     */
    public void updateState(long warehouseId, int state, long moveToId) throws Exception {
        dataSource.updateState(warehouseId, state, moveToId);
    }

    public void delete(long warehouseId) throws Exception {
        dataSource.delete(warehouseId);
    }
}
