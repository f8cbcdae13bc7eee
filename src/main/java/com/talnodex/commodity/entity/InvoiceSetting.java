package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 订单的发票设置(按企业保存的 GLOBAL_PSI_ORDER_INVOICE_SET)
 */
public class InvoiceSetting implements Serializable {
}
