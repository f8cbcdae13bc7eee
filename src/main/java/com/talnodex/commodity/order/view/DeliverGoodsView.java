package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.entity.LogisticsPackage;

/**
 * The view of OrderDeliveryPresenter: an order's delivery tab.
 */
public interface DeliverGoodsView {
    void showProgress();

    void dismissProgress();

    void showOrderDetail(DeliveryOrderInfo orderDetail);

    /**
     * A record was deleted: load the order again.
     */
    void refreshData();

    void showLogistics(LogisticsPackage logisticsPackage);
}
