package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data;

import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseDetailInfo;

/**
 * One warehouse's detail and its save. Callbacks run on the calling (worker) thread.
 */
public interface WarehouseDataSource {

    interface SaveCallback {
        void onSuccess();

        /**
         * code -1000: the name is taken, -1001: the code is taken; else the server's message.
         */
        void onError(int code, String msg);
    }

    interface DetailCallback {
        void onSuccess(WarehouseDetailInfo detailInfo);

        void onError(int code, String msg);
    }

    void save(WarehouseDetailInfo detailInfo, SaveCallback callback);

    void getDetail(long warehouseId, DetailCallback callback);
}
