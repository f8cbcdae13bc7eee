package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CustomerPaymentSummary;

/**
 * The view of OrderInfoPresenter: an order's payments summary and its receipt confirmation.
 */
public interface OrderInfoView {
    void showLoading();

    void hideLoading();

    void showSummary(CustomerPaymentSummary summary);

    /**
     * A receipt was confirmed.
     */
    void onStatusChanged();
}
