/*
 * Pairs promotion codes "y" and "n", plus ALL with the empty code, with display labels resolved
 * from string resources when the class initializes.
 */
package com.talnodex.purchase_sale_stock.goods.data.status;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public enum GoodsSalesStatus {
    ALL("", StringResources.getString(R.string.quanbuzhuangtai)),
    SALES_PROMOTION("y", StringResources.getString(R.string.cuxiaozhong)),
    NORMAL("n", StringResources.getString(R.string.zhengchang));

    private final String code;
    private final String name;

    GoodsSalesStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints only code and name, without the constant's name.
        return "GoodsSalesStatus{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Linear scan over the three constants; a null or unmatched code returns null rather than ALL,
     * so callers must check for null.
     */
    public static GoodsSalesStatus fromCode(String code) {
        for (GoodsSalesStatus value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
