/*
 * One approval as shown in a list: ids, title, icon, creation time, content text, state and
 * current approvers. Two instances are equal when their processId matches, whatever the other
 * fields hold, so hash-based collections treat a refreshed copy as the same approval.
 */
package com.talnodex.approval.data.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一条审批(流程实例)
 */
public class ApprovalProcess implements Serializable {
    private long processId;
    private long templateId;
    private String processTitle;
    private String templateIcon;
    private long createTime;
    private String processContent;
    /**
     * When the value is read through ApprovalProcessState.from, an unknown code leaves this field
     * null.
     */
    private ApprovalProcessState processState;
    private List<ApprovalApprover> currentApprover;

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getProcessTitle() {
        return processTitle;
    }

    public void setProcessTitle(String processTitle) {
        this.processTitle = processTitle;
    }

    public String getTemplateIcon() {
        return templateIcon;
    }

    public void setTemplateIcon(String templateIcon) {
        this.templateIcon = templateIcon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getProcessContent() {
        return processContent;
    }

    public void setProcessContent(String processContent) {
        this.processContent = processContent;
    }

    public ApprovalProcessState getProcessState() {
        return processState;
    }

    public void setProcessState(ApprovalProcessState processState) {
        this.processState = processState;
    }

    public List<ApprovalApprover> getCurrentApprover() {
        return currentApprover;
    }

    public void setCurrentApprover(List<ApprovalApprover> currentApprover) {
        this.currentApprover = currentApprover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so a subclass instance with the same processId also counts as equal.
        if (!(o instanceof ApprovalProcess)) {
            return false;
        }
        return processId == ((ApprovalProcess) o).processId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones and stays consistent with equals: processId 5
        // gives 5, and 0x100000001 gives 1 ^ 1 = 0.
        return (int) (processId ^ (processId >>> 32));
    }
}
