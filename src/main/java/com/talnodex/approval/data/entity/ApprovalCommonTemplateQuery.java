/*
 * Parameters for querying similar approvals of the same template. Page and size are set when the
 * query is built, while the process id and the creation time range stay null unless set. The times
 * are kept as strings, so their format is up to the code that fills them.
 */
package com.talnodex.approval.data.entity;

/**
 * 同一模板的相似审批查询
 */
public class ApprovalCommonTemplateQuery {
    private int page;
    private int size;
    private String processId;
    private String createStartTime;
    private String createEndTime;

    public ApprovalCommonTemplateQuery(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(String createStartTime) {
        this.createStartTime = createStartTime;
    }

    public String getCreateEndTime() {
        return createEndTime;
    }

    public void setCreateEndTime(String createEndTime) {
        this.createEndTime = createEndTime;
    }

}
