package com.talnodex.report.order;

import com.talnodex.report.entity.CustomerOrderDetailParams;
import com.talnodex.report.entity.JXCCustomerListByLevelWithOrderResponse;
import com.talnodex.report.entity.JXCCustomerOrderDetailResponse;
import com.talnodex.report.entity.OrderReceiptResponse;
import com.talnodex.report.entity.OrderReceiveMoneyParams;
import com.talnodex.report.entity.SaleProfitStatisticsParams;
import com.talnodex.report.entity.SaleProfitStatisticsResponse;

import io.reactivex.Single;

/**
 * Report queries for order receipts, sale profit and customer order details. Each method takes a
 * params object and returns a Single of the response type.
 */
public interface OrderReportService {

    Single<OrderReceiptResponse> getOrderReceipt(OrderReceiveMoneyParams params);

    Single<SaleProfitStatisticsResponse> getSaleProfitStatistics(SaleProfitStatisticsParams params);

    Single<JXCCustomerOrderDetailResponse> getCustomerOrderDetail(CustomerOrderDetailParams params);

    Single<JXCCustomerListByLevelWithOrderResponse> getCustomerListByLevel(CustomerOrderDetailParams params);
}
