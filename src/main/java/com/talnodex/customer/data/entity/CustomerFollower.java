package com.talnodex.customer.data.entity;

/**
 * 客户的一个跟进人(员工编码), 订单和退单据此记下所属跟进人
 */
public class CustomerFollower extends CustomerFollowerItem {
}
