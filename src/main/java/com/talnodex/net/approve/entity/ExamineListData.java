package com.talnodex.net.approve.entity;

import com.talnodex.util.NoProguard;

/**
 * 考勤日关联的审批: 类型(13 请假, 14 出差, 15 外出)、审批状态(0 审批中)与起止时间(ms)
 */
@NoProguard
public class ExamineListData {
    private long examineId;
    private int version;
    private int type;
    private int examineStatus;
    private long startTime;
    private long endTime;

    public long getExamineId() {
        return examineId;
    }

    /**
     * Only version 2 is a new-style approval, opened through the approval page service.
     */
    public boolean isNewExamine() {
        return 2 == version;
    }

    public int getType() {
        return type;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
