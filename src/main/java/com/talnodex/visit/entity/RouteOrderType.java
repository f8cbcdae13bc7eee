package com.talnodex.visit.entity;

/**
 * 线路拜访的顺序方式
 */
public interface RouteOrderType {
    /**
     * 按手动排定的顺序拜访
     */
    String ROUTE_ORDER_TYPE_MANUAL = "1";
    /**
     * 按计划的时间拜访
     */
    String ROUTE_ORDER_TYPE_TIME = "2";
}
