/*
 * Wraps one list of ChangeLogDetail records, exposed read-only through getList.
 */
package com.talnodex.commodity.order.entity;

import java.util.List;

/**
 * 一个订单的发货和收货记录
 */
public class OrderSendReceive {
    private List<ChangeLogDetail> list;

    public List<ChangeLogDetail> getList() {
        return list;
    }
}
