package com.talnodex.purchase_sale_stock.order.entity;

/**
 * 服务端的订单设置; 同步任务以它解析回复, 存到 hqorderssettingskey1, ConfigCache 再读成 HqOrdersSettings
 */
public class OrdersSettings extends HqOrdersSettings {
}
