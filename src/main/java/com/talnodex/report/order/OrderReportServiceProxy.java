/*
 * Forwards every OrderReportService call unchanged to a delegate supplied at construction, so
 * callers depend on the interface while the backing implementation can be swapped. create() wires
 * it to OrderReportServiceImpl.
 */
package com.talnodex.report.order;

import com.talnodex.report.entity.CustomerOrderDetailParams;
import com.talnodex.report.entity.JXCCustomerListByLevelWithOrderResponse;
import com.talnodex.report.entity.JXCCustomerOrderDetailResponse;
import com.talnodex.report.entity.OrderReceiptResponse;
import com.talnodex.report.entity.OrderReceiveMoneyParams;
import com.talnodex.report.entity.SaleProfitStatisticsParams;
import com.talnodex.report.entity.SaleProfitStatisticsResponse;

import io.reactivex.Single;

public class OrderReportServiceProxy implements OrderReportService{

    /**
     * Assigned only in the constructor and never checked for null, so a null delegate fails on the
     * first forwarded call.
     */
    private OrderReportService delegate;

    public OrderReportServiceProxy(OrderReportService delegate) {
        this.delegate = delegate;
    }

    /**
     * Default wiring used when no other implementation is supplied.
     */
    public static OrderReportServiceProxy create() {
        return new OrderReportServiceProxy(new OrderReportServiceImpl());
    }

    @Override
    public Single<OrderReceiptResponse> getOrderReceipt(OrderReceiveMoneyParams params) {
        return delegate.getOrderReceipt(params);
    }

    @Override
    public Single<SaleProfitStatisticsResponse> getSaleProfitStatistics(SaleProfitStatisticsParams params) {
        return delegate.getSaleProfitStatistics(params);
    }

    @Override
    public Single<JXCCustomerOrderDetailResponse> getCustomerOrderDetail(CustomerOrderDetailParams params) {
        return delegate.getCustomerOrderDetail(params);
    }

    @Override
    public Single<JXCCustomerListByLevelWithOrderResponse> getCustomerListByLevel(CustomerOrderDetailParams params) {
        return delegate.getCustomerListByLevel(params);
    }
}
