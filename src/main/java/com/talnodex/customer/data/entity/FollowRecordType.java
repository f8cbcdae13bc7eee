/*
 * Pairs each follow-up method with a string resource; getDisplayName looks the text up each time
 * it is called instead of storing it.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * 跟进记录的方式; 服务端保存的是显示名
 */
public enum FollowRecordType {
    VISIT(R.string.baifang),
    PHONE(R.string.dianhua),
    OTHER(R.string.qita);

    private final int nameRes;

    FollowRecordType(int nameRes) {
        this.nameRes = nameRes;
    }

    public String getDisplayName() {
        return StringResources.getString(nameRes);
    }
}
