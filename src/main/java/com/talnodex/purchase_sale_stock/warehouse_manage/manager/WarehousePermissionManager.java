package com.talnodex.purchase_sale_stock.warehouse_manage.manager;

import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.Warehouse;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓库权限: the enabled warehouses of the synced list (WarehouseSyncTask), each with the scenes
 * ("MANAGE", ...) the signed-in user holds on it. Read on each call, so a new sync shows at once.
 */
public class WarehousePermissionManager {
    private static final WarehousePermissionManager INSTANCE = new WarehousePermissionManager();

    protected WarehousePermissionManager() {
    }

    public static WarehousePermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 全部启用的仓库
     */
    public List<Warehouse> getWarehouses() {
        List<Warehouse> warehouses = new ArrayList<>();
        for (WarehouseInfoResult.WareHouseInfo info : WarehouseSyncTask.loadWarehouses()) {
            if (info.getState() == 1) {
                warehouses.add(new Warehouse(info.getId(), info.getName(), info.getScenes()));
            }
        }
        return warehouses;
    }

    /**
     * 当前用户有 scene 权限的仓库
     */
    public List<Warehouse> getWarehousesByScene(String scene) {
        List<Warehouse> warehouses = new ArrayList<>();
        for (Warehouse warehouse : getWarehouses()) {
            if (warehouse.hasScene(scene)) {
                warehouses.add(warehouse);
            }
        }
        return warehouses;
    }

    public boolean hasPermission(long warehouseId, String scene) {
        for (Warehouse warehouse : getWarehousesByScene(scene)) {
            if (warehouse.getId() == warehouseId) {
                return true;
            }
        }
        return false;
    }
}
