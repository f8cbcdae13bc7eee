/*
 * A serializable page type whose nested SaleReceipt type, like the page, declares no members.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 销售收款单的一页; ReceiptListPresenter 取其中的收款单列表.
 */
public class SaleReceiptPage implements Serializable {

    public static class SaleReceipt implements Serializable {
    }
}
