package com.talnodex.report.order;

import com.talnodex.report.entity.CustomerOrderDetailParams;
import com.talnodex.report.entity.JXCCustomerListByLevelWithOrderResponse;
import com.talnodex.report.entity.JXCCustomerOrderDetailResponse;
import com.talnodex.report.entity.OrderReceiptResponse;
import com.talnodex.report.entity.OrderReceiveMoneyParams;
import com.talnodex.report.entity.SaleProfitStatisticsParams;
import com.talnodex.report.entity.SaleProfitStatisticsResponse;

import io.reactivex.o;

/**
 * Report queries for order receipts, sale profit and customer order details. Each method takes a
 * params object and returns an o of the response type.
 */
public interface OrderReportService {

    o<OrderReceiptResponse> getOrderReceipt(OrderReceiveMoneyParams params);

    o<SaleProfitStatisticsResponse> getSaleProfitStatistics(SaleProfitStatisticsParams params);

    o<JXCCustomerOrderDetailResponse> getCustomerOrderDetail(CustomerOrderDetailParams params);

    o<JXCCustomerListByLevelWithOrderResponse> getCustomerListByLevel(CustomerOrderDetailParams params);
}
