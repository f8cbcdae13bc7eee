package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 订单操作(修改发票、转移订单、修改交货日期)的返回; 只看返回是否成功.
 */
public class OperationResult implements Serializable {
}
