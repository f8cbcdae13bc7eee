/*
 * Marks whether an order is a special-price order, with server code "1" for PROMOTION and "0" for
 * NORMAL. Both constants override getName to read their label on each call.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 功能描述：是否是特价订单
 */
public enum  PromotionFlag {
    PROMOTION("1") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.tejiadan);
        }
    },
    NORMAL("0"){
        @Override
        public String getName() {
            return StringResources.getString(com.talnodex.mgm.R.string.feitejiadan);
        }
    },
    ;

    private String name;
    private final String code;//服务器字段
    PromotionFlag(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Exact string match on the server code, so "1" yields PROMOTION; null or any other code
     * matches nothing.
     */
    public static PromotionFlag fromCode(String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<PromotionFlag>() {
            @Override
            public boolean matches(int index, PromotionFlag item) {
                return item.getCode().equals(code);
            }
        });
    }
}
