/*
 * Order approval status with server codes "1" for approved and "0" for denied. Each label is
 * fetched once, when the enum class initializes, so it keeps the language in effect at that
 * moment.
 */
package com.talnodex.purchase_sale_stock.order.data.enums;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

/**
 * 功能描述：订单审批状态
 */
public enum  ApprovalStatus {
    APPROVED_PASSED("1", StringResources.getString(R.string.yihezhun)),
    APPROVED_DENIED("0", StringResources.getString(R.string.weihezhunguo)),
    ;

    private final String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    ApprovalStatus(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Matches by exact string equality. A null code matches nothing, and since the codes are
     * unique, at most one constant can match.
     */
    public static ApprovalStatus fromCode(String code) {
        return CollectionUtils.find(values(), new CollectionUtils.ItemMatcher<ApprovalStatus>() {
            @Override
            public boolean matches(int index, ApprovalStatus item) {
                return item.getCode().equals(code);
            }
        });
    }


}
