/*
 * Maps the order warehouse-out codes "0", "1" and "2" to three states, not out, partly out and
 * out, each with a string resource for its label. The label is fetched from StringResources each
 * time getName runs. fromCode walks values() through CollectionUtils.find, comparing with equals,
 * so a null or unknown code matches no state.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 订单出库状态 (the order's warehOutStatus codes)
 */
public enum WarehouseOutStatus {
    NOT_OUT("0", R.string.weichuku),
    PART_OUT("1", R.string.bufenchuku),
    OUT("2", R.string.yichuku);

    private final String code;
    private final int nameRes;

    WarehouseOutStatus(String code, int nameRes) {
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
    public static WarehouseOutStatus fromCode(final String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<WarehouseOutStatus>() {
            @Override
            public boolean matches(int index, WarehouseOutStatus item) {
                return item.getCode().equals(code);
            }
        });
    }
}
