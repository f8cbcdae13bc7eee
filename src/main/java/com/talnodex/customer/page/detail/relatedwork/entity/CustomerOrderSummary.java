/*
 * Serializable holder of two order summary rows, one for purchase orders and one for returns, each
 * a plain bean of display strings with getters and setters.
 */
package com.talnodex.customer.page.detail.relatedwork.entity;

import java.io.Serializable;

/**
 * Order summary of one customer: the order row and the return row of the related-work list.
 */
public class CustomerOrderSummary implements Serializable {
    /**
     * Either row is null until it is set, so readers must check before using it.
     */
    private OrderSummaryItem purchaseOrder;
    private OrderSummaryItem returnOrder;

    public OrderSummaryItem getPurchaseOrder() {
        return purchaseOrder;
    }

    public void setPurchaseOrder(OrderSummaryItem purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    public OrderSummaryItem getReturnOrder() {
        return returnOrder;
    }

    public void setReturnOrder(OrderSummaryItem returnOrder) {
        this.returnOrder = returnOrder;
    }

    /**
     * One summary row; the values are display strings, "-" when there is none.
     */
    public static class OrderSummaryItem implements Serializable {
        /**
         * The row type is Serializable too, because serializing the outer object serializes these
         * fields, and a value that is not serializable would fail with NotSerializableException.
         */
        private String orderNum;
        /**
         * Amounts and day counts are kept as strings, so no arithmetic or formatting happens here.
         */
        private String orderAmount;
        private String betweenDays;
        private String des1;

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getBetweenDays() {
            return betweenDays;
        }

        public void setBetweenDays(String betweenDays) {
            this.betweenDays = betweenDays;
        }

        public String getDes1() {
            return des1;
        }

        public void setDes1(String des1) {
            this.des1 = des1;
        }
    }
}
