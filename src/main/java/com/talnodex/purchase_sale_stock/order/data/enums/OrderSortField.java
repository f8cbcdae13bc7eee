/*
 * Sort fields for the order list, with server codes "1" for time, "2" for customer name and "3"
 * for status. Each constant overrides getName to read its string resource when called.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 功能描述：排序字段
 *
 */
public enum  OrderSortField {
    TIME("1") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.xiadanshijian);
        }
    },
    CUSTOMER_NAME("2") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.kehumingcheng);
        }
    },
    STATUS("3"){
        @Override
        public String getName() {
            return StringResources.getString(R.string.dingdanzhuangtai);
        }
    },
    ;

    private String name;
    private final String code;
    OrderSortField(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
