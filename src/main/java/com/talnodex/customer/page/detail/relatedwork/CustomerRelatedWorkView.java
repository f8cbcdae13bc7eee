/*
 * Callbacks through which the presenter reports an error message and inserts or replaces the order
 * summary and overdue cards; the boolean says which.
 */
package com.talnodex.customer.page.detail.relatedwork;

import com.talnodex.customer.page.detail.relatedwork.entity.CustomerOrderSummary;

public interface CustomerRelatedWorkView {
    void showMessage(String message);

    void showOrderSummary(CustomerOrderSummary.OrderSummaryItem purchaseOrder, CustomerOrderSummary.OrderSummaryItem returnOrder, boolean changeReceived);

    void showOverdueInfo(CustomerOrderSummary.OrderSummaryItem overdueItem, boolean changeReceive);
}
