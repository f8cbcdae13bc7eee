/*
 * Discount kinds: none, fixed amount and rate, with Gson mapping JSON "0", "1" and "2" to them.
 * Labels are fetched once at class init. CartCalculation reads the amount for MONEY and the rate
 * for DISCOUNT.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.google.gson.annotations.SerializedName;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 功能描述：优惠类型
 */
public enum  DiscountType {
    @SerializedName("0")
    NONE("0", StringResources.getString(R.string.wuyouhui)),
    @SerializedName("1")
    MONEY("1", StringResources.getString(R.string.jine)),
    @SerializedName("2")
    DISCOUNT("2", StringResources.getString(R.string.zhekoulv)),
    ;

    private final String code;
    private String name;

    public String getCode() {
        return code;
    }

    DiscountType(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
