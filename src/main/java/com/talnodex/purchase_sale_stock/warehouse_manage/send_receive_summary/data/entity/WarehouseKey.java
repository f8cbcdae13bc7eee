/*
 * Identifies a warehouse by its id and carries a description that takes no part in equality, so
 * the class can serve as a key in hashed collections.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

public class WarehouseKey {
    private long warehouseId;
    private String desc;

    private WarehouseKey(){}

    public static WarehouseKey create(long warehouseId, String desc) {
        WarehouseKey warehouseKey = new WarehouseKey();
        warehouseKey.warehouseId = warehouseId;
        warehouseKey.desc = desc;
        return warehouseKey;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    /**
     * The hash depends on this id, so changing it while the key sits in a hashed collection leaves
     * the key filed under its old hash.
     */
    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Two keys with the same id are equal even when their descriptions differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WarehouseKey warehouseKey = (WarehouseKey) o;

        return warehouseId == warehouseKey.warehouseId;

    }

    /**
     * Folds the high and low 32 bits of the id together, which keeps the hash consistent with the
     * id-only equality.
     */
    @Override
    public int hashCode() {
        return (int) (warehouseId ^ (warehouseId >>> 32));
    }
}
