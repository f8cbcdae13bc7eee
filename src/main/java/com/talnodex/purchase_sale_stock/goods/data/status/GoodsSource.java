/*
 * Pairs source codes "1" and "2", plus ALL with the empty code, with display labels resolved from
 * string resources when the class initializes.
 */
package com.talnodex.purchase_sale_stock.goods.data.status;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public enum GoodsSource {
    ALL("", StringResources.getString(R.string.quanbu)),
    MANUALLY_ADD("1", StringResources.getString(R.string.shoudongxinzeng)),
    BULK_IMPORT("2", StringResources.getString(R.string.piliangdaoru));

    private final String code;
    private final String name;

    GoodsSource(String code, String name) {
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
        return "GoodsSource{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Codes are compared as strings, so a numeric 1 must be passed as "1"; a null or unknown code
     * returns null.
     */
    public static GoodsSource fromCode(String code) {
        for (GoodsSource value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
