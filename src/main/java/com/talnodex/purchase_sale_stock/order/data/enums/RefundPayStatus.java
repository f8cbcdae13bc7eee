/*
 * Maps the refund payment status codes "4" to "6" to constants with a display name from string
 * resources. The constants are declared in code order 5, 4, 6, so values() follows that order.
 * fromCode needs an exact string match and returns null otherwise, e.g. "6" gives REFUNDED.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 退单退款状态 (the refund's payStatus codes 4-6)
 */
public enum RefundPayStatus {
    NOT_REFUNDED("5", R.string.weituikuan),
    WAIT_CONFIRM("4", R.string.tuikuandaiqueren),
    REFUNDED("6", R.string.yituikuan);

    private final String code;
    private final int nameRes;

    RefundPayStatus(String code, int nameRes) {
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
    public static RefundPayStatus fromCode(final String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<RefundPayStatus>() {
            @Override
            public boolean matches(int index, RefundPayStatus item) {
                // The constant's code is compared with the argument, so a null code matches
                // nothing and fromCode returns null.
                return item.getCode().equals(code);
            }
        });
    }
}
