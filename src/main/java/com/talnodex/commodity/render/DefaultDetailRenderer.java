package com.talnodex.commodity.render;

/**
 * 默认的订单详情展示方式.
 */
public class DefaultDetailRenderer implements DetailRenderer {
}
