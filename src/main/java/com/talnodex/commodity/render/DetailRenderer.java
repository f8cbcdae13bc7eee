package com.talnodex.commodity.render;

/**
 * 订单详情的展示方式; OrderDetailPresenter 持有一个.
 */
public interface DetailRenderer {
}
