/*
 * Date filter choices, each with the code sent to the server and a label. Every constant overrides
 * getName to fetch its string resource on each call: two come from com.talnodex.api.R and three
 * from com.talnodex.mgm.R.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.api.R;

public enum  DateRange {
    BENYUE("month") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.benyue);
        }
    },
    SHANGYUE("last_month") {
        @Override
        public String getName() {
            return StringResources.getString(R.string.shangyue);
        }
    },
    JINNIAN("year") {
        @Override
        public String getName() {
            return StringResources.getString(com.talnodex.mgm.R.string.jinnian);
        }
    },
    QUNIAN("last_yuear") {
        @Override
        public String getName() {
            return StringResources.getString(com.talnodex.mgm.R.string.qunian);
        }
    },
    CUSTOMIZE("customize"){
        @Override
        public String getName() {
            return StringResources.getString(com.talnodex.mgm.R.string.zidingyi);
        }
    },

    ;

    /**
     * Server-facing value, set once by the constructor.
     */
    private String code;//服务器字段
    private String name;//名称
    DateRange(String code) {
        this.code = code;
    }

    /**
     * Every constant overrides this, so callers get the resource label.
     */
    public String getName() {
        return name;
    }
}
