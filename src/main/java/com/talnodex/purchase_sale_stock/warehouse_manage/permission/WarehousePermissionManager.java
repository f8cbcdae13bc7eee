package com.talnodex.purchase_sale_stock.warehouse_manage.permission;

/**
 * The warehouse permissions under the name the out-record rows use: one manager,
 * {@link com.talnodex.purchase_sale_stock.warehouse_manage.manager.WarehousePermissionManager}.
 */
public class WarehousePermissionManager extends com.talnodex.purchase_sale_stock.warehouse_manage.manager.WarehousePermissionManager {

    private WarehousePermissionManager() {
    }
}
