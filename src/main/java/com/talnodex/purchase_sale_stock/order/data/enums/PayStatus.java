/*
 * Maps the order payment status codes "0" to "3" to constants with a display name from string
 * resources. fromCode scans all values for an exact string match and returns null when none
 * matches: "2" gives PART_PAID, and " 2" gives null.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 订单付款状态 (the order's payStatus codes 0-3)
 */
public enum PayStatus {
    UNPAID("0", R.string.weifukuan),
    WAIT_PAY_AUDIT("1", R.string.daifukuanshenghe),
    PART_PAID("2", R.string.bufenfukuan),
    PAID("3", R.string.yifukuan);

    private final String code;
    private final int nameRes;

    PayStatus(String code, int nameRes) {
        this.code = code;
        this.nameRes = nameRes;
    }

    public String getCode() {
        return code;
    }

    /**
     * The text is looked up from the string resources on every call rather than stored.
     */
    public String getName() {
        return StringResources.getString(nameRes);
    }

    /**
     * Matches by exact code; null when none matches.
     */
    public static PayStatus fromCode(final String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<PayStatus>() {
            @Override
            public boolean matches(int index, PayStatus item) {
                // The constant's code is compared with the argument, so a null code matches
                // nothing and fromCode returns null.
                return item.getCode().equals(code);
            }
        });
    }
}
