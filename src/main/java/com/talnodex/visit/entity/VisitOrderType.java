/*
 * Maps each visit order choice to the code stored on a route and to the Android string resource id
 * shown for it; AUTO uses the literal "0", and the other two take their codes from RouteOrderType.
 */
package com.talnodex.visit.entity;

import com.talnodex.mgm.R;

/**
 * 路线的拜访顺序方式: 值为路线的 visitOrderWay ({@link RouteOrderType}), 名称为其文字
 */
public enum VisitOrderType {
    AUTO("0", R.string.visit_order_auto),
    ORDER(RouteOrderType.ROUTE_ORDER_TYPE_MANUAL, R.string.visit_order_manual),
    TIME(RouteOrderType.ROUTE_ORDER_TYPE_TIME, R.string.visit_order_time);

    private final String value;
    private final int name;

    VisitOrderType(String value, int name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public int getName() {
        return name;
    }
}
