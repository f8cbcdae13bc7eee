/*
 * Two read-filter choices for copied approvals: code 0 for unread and -1 for all.
 */
package com.talnodex.approval.data.entity;

/**
 * 抄送的已读筛选
 */
public enum ApprovalReadStatus {
    UNREAD(0),
    ALL(-1);

    private final int code;

    ApprovalReadStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
