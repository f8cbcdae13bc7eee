/*
 * Status filters for the order list, each with a server code and a label read from resources on
 * every getName call. getVisibleStatuses trims the set to the workflow steps that the cached
 * order-flow configuration enables, and fromCode maps a code back to a constant. Codes run 11 to
 * 16 for the open and completed stages and 10 for cancelled, which is declared last, so
 * declaration order and code order differ.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.entity.TransactionRecords;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 功能描述：订单列表状态筛选的枚举
 */
public enum OrderListStatus {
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
    WAIT_ACKNOWLEDGEMENT_OF_RECEIPT("15") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.daishouhuoqueren);
        }
    },
    COMPLETED("16") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.yiwancheng);
        }
    },
    CANCELLED("10") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.yizuofei);
        }
    }
    ;

    private String name;
    private final String code;

    OrderListStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Exact string comparison, so "12" yields WAIT_FINANCIAL_AUDIT; a null code matches nothing.
     */
    public static OrderListStatus fromCode(String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<OrderListStatus>() {

            @Override
            public boolean matches(int index, OrderListStatus item) {
                return item.getCode().equals(code);
            }
        });
    }

    /**
     * Returns the statuses in declaration order, dropping each optional step that the order-flow
     * configuration disables. Pending order audit, completed and cancelled always stay, and if no
     * configuration is cached, all seven are returned.
     */
    public static List<OrderListStatus> getVisibleStatuses() {
        // Arrays.asList is fixed-size, so copying into an ArrayList lets the loop below remove
        // entries.
        List<OrderListStatus> orderListStatuses = new ArrayList<>(Arrays.asList(values()));

        TransactionRecords objects = ConfigCache.loadOrderFlowConfig();
        if (objects != null) {
            OrderSettings orderSettings = new OrderSettings(objects);
            // Removal goes through the iterator; removing from the list directly during this loop
            // would throw ConcurrentModificationException.
            for (Iterator<OrderListStatus> iterator = orderListStatuses.iterator(); iterator.hasNext(); ) {
                OrderListStatus status = iterator.next();
                // Example: with financial audit off and the other three steps on, the result holds
                // codes 11, 13, 14, 15, 16, 10.
                if (status == WAIT_FINANCIAL_AUDIT) {
                    if (!orderSettings.isEnableFinancialAudit()) {
                        iterator.remove();
                    }
                } else if (status == WAIT_WAREHOUSE_OUT_AUDIT) {
                    if (!orderSettings.isEnableTreasuryAudit()) {
                        iterator.remove();
                    }
                } else if (status == WAIT_ACKNOWLEDGEMENT_OF_SHIPPING) {
                    if (!orderSettings.isEnableConsignmentConfirmation()) {
                        iterator.remove();
                    }
                } else if (status == WAIT_ACKNOWLEDGEMENT_OF_RECEIPT) {
                    if (!orderSettings.isEnableCustomerAcceptanceConfirmation()) {
                        iterator.remove();
                    }
                }
            }
        }

        return orderListStatuses;
    }

}
