/*
 * Pricing mode codes: "1" for free pricing and "0" for system pricing, the same numbering as
 * OrderMethod and CartCalculation.orderMethod. Labels are read once at class init.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 功能描述：定价方式
 */
public enum  PriceMode {
    PRICE_FREE("1",StringResources.getString(R.string.ziyou)),
    PRICE_SYSTEM("0",StringResources.getString(R.string.xitongqueding)),
    ;

    private final String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    PriceMode(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Exact string match, so "0" gives PRICE_SYSTEM and null matches nothing.
     */
    public static PriceMode fromCode(String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<PriceMode>() {
            @Override
            public boolean matches(int index, PriceMode item) {
                return item.getCode().equals(code);
            }
        });
    }
}
