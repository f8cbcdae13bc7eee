package com.talnodex.commodity.order.view;

/**
 * The view of OrderWarehousePresenter.
 */
public interface WarehouseOrderView {
    void showLoading();

    void hideProgress();

    void onWarehouseLoaded();
}
