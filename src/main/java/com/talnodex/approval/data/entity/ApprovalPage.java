/*
 * One page of approvals together with the total count. When the server sends no page,
 * ApprovalDataManager hands out a new instance whose records is null and recordCount is 0.
 */
package com.talnodex.approval.data.entity;

import java.util.List;

/**
 * 一页审批列表: 本页记录和总数
 */
public class ApprovalPage {
    private List<ApprovalProcess> records;
    private int recordCount;

    public List<ApprovalProcess> getRecords() {
        return records;
    }

    public void setRecords(List<ApprovalProcess> records) {
        this.records = records;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

}
