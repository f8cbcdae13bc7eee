/*
 * Maps the order delivery-status codes "0", "1" and "2" to three states, each paired with a string
 * resource for its shown name. getName looks the text up through StringResources on every call
 * instead of storing it. fromCode scans values() with CollectionUtils.find and compares codes with
 * equals, so a null argument matches no state.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 订单发货 (送货) 状态 (the order's deliveryStatus codes)
 */
public enum ShippingStatus {
    WAIT_SHIP("0", R.string.daifahuo),
    PART_SHIPPED("1", R.string.bufenfahuo),
    SHIPPED("2", R.string.yifahuo);

    private final String code;
    private final int nameRes;

    ShippingStatus(String code, int nameRes) {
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
    public static ShippingStatus fromCode(final String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<ShippingStatus>() {
            @Override
            public boolean matches(int index, ShippingStatus item) {
                return item.getCode().equals(code);
            }
        });
    }
}
