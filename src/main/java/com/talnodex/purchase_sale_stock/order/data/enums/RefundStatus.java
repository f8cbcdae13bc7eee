package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 退单状态, in the order of OrderStatus.getRefundStatuses(), so a position picks the same state in both
 */
public enum RefundStatus {
    WAIT_REFUND_AUDIT("21", R.string.daituidanshenhe),
    WAIT_ACKNOWLEDGEMENT_OF_RECEIPT("22", R.string.daishouhuoqueren),
    WAIT_RETURN_CONFIRM("23", R.string.daituikuanqueren),
    WAIT_RECEIVE_CONFIRM("24", R.string.daishoukuanqueren),
    COMPLETED("25", R.string.yiwancheng),
    CANCELLED("20", R.string.yizuofei);

    private final String code;
    private final int nameRes;

    RefundStatus(String code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return StringResources.getString(nameRes);
    }

    /**
     * Matches by exact code; null when none matches.
     */
    public static RefundStatus fromCode(final String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<RefundStatus>() {
            @Override
            public boolean matches(int index, RefundStatus item) {
                return item.getCode().equals(code);
            }
        });
    }

    /**
     * A new list of all states on each call.
     */
    public static List<RefundStatus> getAll() {
        return new ArrayList<>(Arrays.asList(values()));
    }
}
