package com.talnodex.commodity.order.listener;

/**
 * An out-warehouse quantity was changed in OutWarehouseAdapter.
 */
public interface OutWarehouseCallback {
    void onDataChanged();
}
