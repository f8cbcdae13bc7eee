/*
 * Wraps two shipping calls for an order as RxJava types. querySendAndReceiveList yields an
 * OrderSendReceive through a Single, and saveReceiveFreight signals completion or error through a
 * Completable. Both build their paths by appending to AppConfig.baseUrl() and hand the request to
 * CRMRequests.
 */
package com.talnodex.commodity.order.api2;

import com.talnodex.commodity.order.entity.OrderSendReceive;
import com.talnodex.config.AppConfig;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.lib.http.params.RequestParamBuilder;

import io.reactivex.Completable;

import java.math.BigDecimal;
import io.reactivex.Single;

public class OrderRxApi {
    public Single<OrderSendReceive> querySendAndReceiveList(long orderId) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", orderId);

        return CRMRequests.fetchData(AppConfig.baseUrl() + "psi/order/out/querySendAndReceiveList.do",
                builder.build(), OrderSendReceive.class);
    }

    public Completable saveReceiveFreight(long orderId, long outId, BigDecimal money) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", orderId);
        builder.put("sendId", outId);
        // money must be non-null. It is sent as its BigDecimal.toString() text, so 12.50 goes as
        // "12.50", while outId goes under sendId.
        builder.put("freight", (Object) money.toString());

        return CRMRequests.fetchJson(AppConfig.baseUrl() + "psi/order/out/saveReceiveFreight.do",
                builder.build());
    }
}
