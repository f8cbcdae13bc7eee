package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;

/**
 * The view of WarehouseStockPresenter: the goods-out screen.
 */
public interface OutboundView {
    void showLoading();

    void hideLoading();

    /**
     * The warehouses the customer's order may go out of.
     */
    void showWarehouses(DeliveryOrderInfo info);

    /**
     * The order's goods with their stock in the chosen warehouse.
     */
    void showDeliverRecord(DeliveryOrderInfo.DeliverRecord record);

    void onSubmitSuccess();

    void setWarehouseName(String name);

    void setWarehouseId(long id);

    void showWarehouseConfig(WarehouseConfig config);
}
