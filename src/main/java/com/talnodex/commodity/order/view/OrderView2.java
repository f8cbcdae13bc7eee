package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CommodityOrder;

/**
 * The view of OrderEditPresenter2: the order settings with the fund accounts.
 */
public interface OrderView2 {
    void showLoading();

    void hideLoading();

    void showOrderConfig(CommodityOrder order);

    void onSaveSuccess();
}
