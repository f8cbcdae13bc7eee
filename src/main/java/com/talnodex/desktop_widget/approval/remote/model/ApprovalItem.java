package com.talnodex.desktop_widget.approval.remote.model;

import java.util.List;

/**
 * One approval waiting for the user, as the widget shows it: who applied with which template
 * and when, and the first fields of the form.
 */
public class ApprovalItem {
    private String detailId;
    private String empName;
    private String templateName;
    private long createTime;
    private List<ApprovalItemField> content;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<ApprovalItemField> getContent() {
        return content;
    }

    public void setContent(List<ApprovalItemField> content) {
        this.content = content;
    }

    /**
     * One form field: its label and its value.
     */
    public static class ApprovalItemField {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
