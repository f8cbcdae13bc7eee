/*
 * Contract for loading the order flow configuration asynchronously, delivered to a callback as
 * TransactionRecords.
 */
package com.talnodex.commodity.data;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.TransactionRecords;

/**
 * 进销存订单流程配置
 */
public interface OrderFlowService {

    void loadOrderFlow(DataCallback<TransactionRecords> callback);
}
