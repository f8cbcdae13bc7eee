/*
 * Enumerates the seven approval lists, each with a fixed numeric code from 1 to 7.
 */
package com.talnodex.approval.data.entity;

/**
 * 审批列表类型, code 即查询的 searchType
 */
public enum ApprovalListType {
    /**
     * 我的待办
     */
    WODEDAIBAN(1),
    /**
     * 我的已办
     */
    WODEYIBAN(2),
    /**
     * 我发起的
     */
    WOFAQIDE(3),
    /**
     * 我审批的(待办和已办)
     */
    WODESHENPI(4),
    /**
     * 抄送我的(未读)
     */
    CHAOSONGWODEWEIDU(5),
    /**
     * 抄送我的(全部)
     */
    CHAOSONGWODEQUANBU(6),
    /**
     * 我管理的
     */
    WOGUANLIDE(7);

    private final int code;

    ApprovalListType(int code) {
        this.code = code;
    }

    /**
     * Returns the number sent for the list, for example 3 for WOFAQIDE.
     */
    public int getCode() {
        return code;
    }
}
