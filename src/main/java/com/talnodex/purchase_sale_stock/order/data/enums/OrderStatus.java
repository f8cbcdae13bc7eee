/*
 * Full status set covering both orders and refunds, each with a server code and a label read from
 * resources on every getName call. Order statuses use codes 10 to 16 and refund statuses 20 to 25.
 * The two list factories return each group in display order with the cancelled code last. fromCode
 * searches all thirteen constants, so one lookup serves both kinds.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 功能描述：订单状态
 */
public enum  OrderStatus {
    WAIT_ORDER_AUDIT("11") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daidingdanshenhe);
        }
    },
    WAIT_FINANCIAL_AUDIT("12") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daicaiwushenhe);
        }
    },
    WAIT_WAREHOUSE_OUT_AUDIT("13") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daichukushenhe);
        }
    },
    WAIT_ACKNOWLEDGEMENT_OF_SHIPPING("14") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daifahuoqueren);
        }
    },
    /**
     * Shares its label with WAIT_ACKNOWLEDGEMENT_OF_RECEIPT_REFUND, just as COMPLETED_ORDER and
     * CANCELLED_ORDER share theirs with the refund versions, so tell statuses apart by code or
     * constant, never by getName.
     */
    WAIT_ACKNOWLEDGEMENT_OF_RECEIPT_ORDER("15") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daishouhuoqueren);
        }
    },
    COMPLETED_ORDER("16") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.yiwancheng);
        }
    },
    CANCELLED_ORDER("10") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.yizuofei);
        }
    },


    /**
     * Refund statuses begin here; their leading digit 2, against 1 for orders, separates the two
     * groups.
     */
    WAIT_REFUND_AUDIT("21") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daituidanshenhe);
        }
    },
    WAIT_ACKNOWLEDGEMENT_OF_RECEIPT_REFUND("22") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daishouhuoqueren);
        }
    },
    WAIT_RETURN_CONFIRM("23") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daituikuanqueren);
        }
    },
    WAIT_RECEIVE_CONFIRM("24") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daishoukuanqueren);
        }
    },
    COMPLETED_REFUND("25") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.yiwancheng);
        }
    },
    CANCELLED_REFUND("20") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.yizuofei);
        }
    },
    ;

    private String name;
    private final String code;
    OrderStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Builds a new list on each call, so callers may change it freely; the result holds codes 11,
     * 12, 13, 14, 15, 16 and then 10.
     */
    public static ArrayList<OrderStatus> getOrderStatuses() {
        return new ArrayList<OrderStatus>() {{
            add(OrderStatus.WAIT_ORDER_AUDIT);
            add(OrderStatus.WAIT_FINANCIAL_AUDIT);
            add(OrderStatus.WAIT_WAREHOUSE_OUT_AUDIT);
            add(OrderStatus.WAIT_ACKNOWLEDGEMENT_OF_SHIPPING);
            add(OrderStatus.WAIT_ACKNOWLEDGEMENT_OF_RECEIPT_ORDER);
            add(OrderStatus.COMPLETED_ORDER);
            add(OrderStatus.CANCELLED_ORDER);
        }};
    }

    /**
     * Also a fresh list per call, holding codes 21, 22, 23, 24, 25 and then 20.
     */
    public static ArrayList<OrderStatus> getRefundStatuses() {
        return new ArrayList<OrderStatus>() {{
            add(OrderStatus.WAIT_REFUND_AUDIT);
            add(OrderStatus.WAIT_ACKNOWLEDGEMENT_OF_RECEIPT_REFUND);
            add(OrderStatus.WAIT_RETURN_CONFIRM);
            add(OrderStatus.WAIT_RECEIVE_CONFIRM);
            add(OrderStatus.COMPLETED_REFUND);
            add(OrderStatus.CANCELLED_REFUND);
        }};
    }

    /**
     * Codes are unique across both groups, so "22" yields only
     * WAIT_ACKNOWLEDGEMENT_OF_RECEIPT_REFUND; a null code matches nothing.
     */
    public static OrderStatus fromCode(String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<OrderStatus>() {
            @Override
            public boolean matches(int index, OrderStatus item) {
                return item.getCode().equals(code);
            }
        });
    }
}
