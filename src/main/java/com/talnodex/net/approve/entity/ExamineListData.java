package com.talnodex.net.approve.entity;

import com.talnodex.util.NoProguard;

/**
 * 考勤日关联的审批: 类型(13 请假, 14 出差, 15 外出)、审批状态(0 审批中)与起止时间(ms)
 */
@NoProguard
public class ExamineListData {
    private String examineId;
    private int type;
    private int examineStatus;
    private long startTime;
    private long endTime;

    public String getExamineId() {
        return examineId;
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
