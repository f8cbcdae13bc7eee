/*
 * Maps shelve codes, "y", "n" and the empty code for ALL, to display labels; GoodsLocalDataSource
 * compares these codes with each commodity's shelve value when filtering.
 */
package com.talnodex.purchase_sale_stock.goods.data.status;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public enum GoodsListStatus {
    /**
     * Labels are looked up once, when the enum class initializes, and stay fixed in the final
     * field after that.
     */
    ALL("", StringResources.getString(R.string.quanbuzhuangtai)),
    ON_SALE("y", StringResources.getString(R.string.shangjia)),
    OFF_SALE("n", StringResources.getString(R.string.xiajia));

    private final String code;
    private final String name;

    GoodsListStatus(String code, String name) {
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
        // Unlike the sibling status enums, the text ends with super.toString(), the constant's
        // name, for example "...} ON_SALE".
        return "GoodsListStatus{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                "} " + super.toString();
    }

    /**
     * Exact, case-sensitive match: "" yields ALL, while null or an unknown code yields null, since
     * equals(null) is false.
     */
    public static GoodsListStatus fromCode(String code) {
        for (GoodsListStatus value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
