package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CustomerPaymentSummary;
import com.talnodex.commodity.entity.SaleReceiptPage;

import java.util.List;

/**
 * The view of RefundPresenter (an order's refund summary and records) and ReceiptListPresenter
 * (the receipt list).
 */
public interface OrderView {

    void showLoading();

    void hideLoading();

    void showItems(List<SaleReceiptPage.SaleReceipt> orderItems);

    void showRefundInfo(CustomerPaymentSummary customerPaymentSummary);
}
