/*
 * Grouping choices for order summaries: code "2" groups by order time and "1" by status.
 * Declaration order is the reverse of code order, so ordinal and code differ. Each label is read
 * on every getName call.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public enum  SummaryType {
    TIME("2") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.anxiadanshijianhuizong);
        }
    },
    STATUS("1") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.andingdanzhuangtaihuizong);
        }
    },
    ;

    private String name;
    private final String code;
    SummaryType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
