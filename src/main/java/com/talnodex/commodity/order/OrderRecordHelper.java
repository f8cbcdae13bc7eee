package com.talnodex.commodity.order;

/**
 * 发货记录页持有的一个记录助手.
 */
public class OrderRecordHelper {
}
