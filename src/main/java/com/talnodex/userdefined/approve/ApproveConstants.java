/*
 * Approval status codes kept as strings, so records are compared by equals on their status text; a
 * status outside these five gets an empty label.
 */
package com.talnodex.userdefined.approve;

/**
 * 审批记录的状态(TemplateRecord.status / flowStatus)
 */
public final class ApproveConstants {
    /** 待审批 */
    public static final String STATUS_PENDING = "0";
    /** 已同意 */
    public static final String STATUS_AGREED = "1";
    /** 已拒绝 */
    public static final String STATUS_REJECTED = "2";
    /** 已作废 */
    public static final String STATUS_DELETED = "3";
    /** 已撤销 */
    public static final String STATUS_REVOKED = "-1";

    private ApproveConstants() {
    }
}
