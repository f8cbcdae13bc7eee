package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 订单状态接口(AppConfig.orderStatusUrl)的返回.
 */
public class OrderStatus implements Serializable {
}
