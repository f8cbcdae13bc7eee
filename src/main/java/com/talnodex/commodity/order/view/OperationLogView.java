/*
 * Receives progress state and the list of OrderRecord entries to display.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.OrderRecord;

import java.util.List;

/**
 * 订单操作日志页
 */
public interface OperationLogView {
    void showLoading();

    void hideLoading();

    void showLogs(List<OrderRecord> list);
}
