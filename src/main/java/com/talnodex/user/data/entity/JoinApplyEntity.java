package com.talnodex.user.data.entity;

/**
 * One application to join the enterprise, as the apply list and the join push carry it. state:
 * "0" approved, "-2" rejected, anything else still waits for an administrator.
 */
public class JoinApplyEntity {

    public static final String STATE_APPROVED = "0";
    public static final String STATE_REJECTED = "-2";

    public String userName;
    public String telPhone;
    public String userRemark;
    public String operationAdminName;
    public String state;
    public long createon;

    public boolean isNotProcessed() {
        return !STATE_APPROVED.equals(state) && !STATE_REJECTED.equals(state);
    }

    /**
     * The outcome shown after the administrator's name, e.g. "已同意".
     */
    public String getResultInfo() {
        if (STATE_APPROVED.equals(state)) {
            return "已同意";
        } else if (STATE_REJECTED.equals(state)) {
            return "已拒绝";
        }
        return "待处理";
    }
}
