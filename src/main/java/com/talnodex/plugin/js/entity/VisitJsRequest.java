/*
 * Carries a visit record id as a long, which stays 0 when absent.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.data.closeVisit 的参数：拜访记录id
 */
public class VisitJsRequest {
    private long detailId;

    public long getDetailId() {
        return detailId;
    }
}
