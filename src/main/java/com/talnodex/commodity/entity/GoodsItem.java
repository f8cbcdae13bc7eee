/*
 * Carries a remark's text, author name and time as a long; with getters only, nothing in this
 * class sets the fields.
 */
package com.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 订单的一条备注: 内容、备注人和时间
 */
public class GoodsItem implements Serializable {
    private String content;
    private String operatorName;
    private long createdOn;

    public String getContent() {
        return content;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public long getCreatedOn() {
        return createdOn;
    }
}
