/*
 * Holds the warehouse settings that are read and saved through the config source: two stock-limit
 * switches, one for ordering and one for outbound, and two coded choices whose values the class
 * comment lists. Being Serializable, it can be put into an Intent or Bundle as an extra.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity;

import java.io.Serializable;

/**
 * 仓库设置.
 * customerOrderWarehouseRule: 1 总仓发货, 2 按客户所属仓库;
 * customerOrderAppStorageShowMethod: 1 不显示库存, 2 显示有无, 3 显示数量
 */
public class WarehouseConfig implements Serializable {
    private boolean notAllowOrderWhileStorageLEZero;
    private boolean allowOutboundWhileStorageNotEnough;
    /**
     * This field and the next hold codes, not counts. An unset field reads as 0, which matches
     * none of the listed choices.
     */
    private int customerOrderWarehouseRule;
    private int customerOrderAppStorageShowMethod;

    public boolean isNotAllowOrderWhileStorageLEZero() {
        return notAllowOrderWhileStorageLEZero;
    }

    public void setNotAllowOrderWhileStorageLEZero(boolean notAllowOrderWhileStorageLEZero) {
        this.notAllowOrderWhileStorageLEZero = notAllowOrderWhileStorageLEZero;
    }

    public boolean isAllowOutboundWhileStorageNotEnough() {
        return allowOutboundWhileStorageNotEnough;
    }

    public void setAllowOutboundWhileStorageNotEnough(boolean allowOutboundWhileStorageNotEnough) {
        this.allowOutboundWhileStorageNotEnough = allowOutboundWhileStorageNotEnough;
    }

    public int getCustomerOrderWarehouseRule() {
        return customerOrderWarehouseRule;
    }

    public void setCustomerOrderWarehouseRule(int customerOrderWarehouseRule) {
        this.customerOrderWarehouseRule = customerOrderWarehouseRule;
    }

    public int getCustomerOrderAppStorageShowMethod() {
        return customerOrderAppStorageShowMethod;
    }

    public void setCustomerOrderAppStorageShowMethod(int customerOrderAppStorageShowMethod) {
        this.customerOrderAppStorageShowMethod = customerOrderAppStorageShowMethod;
    }
}
