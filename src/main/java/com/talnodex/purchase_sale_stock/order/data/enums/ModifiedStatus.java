/*
 * Whether an order was modified, coded "1" for yes and "0" for no, with labels fetched once when
 * the enum class initializes.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 功能描述：订单是否执行了修改操作
 */
public enum  ModifiedStatus {
    MODIFIED_YES("1", StringResources.getString(R.string.yixiugai)),
    MODIFIED_NO("0", StringResources.getString(R.string.weixiugaiguo)),
    ;

    private final String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    ModifiedStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Exact string match. A null or unknown code matches no constant, and since the codes are
     * unique, at most one constant can match.
     */
    public static ModifiedStatus fromCode(String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<ModifiedStatus>() {

            @Override
            public boolean matches(int index, ModifiedStatus item) {
                return  item.getCode().equals(code);
            }
        });
    }
}
