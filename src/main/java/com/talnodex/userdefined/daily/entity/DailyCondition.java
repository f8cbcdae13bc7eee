/*
 * Holds the filters of a daily-log list query and is read back when building the request and
 * choosing what to show. Fields left null mean "no restriction". createDefault gives status
 * ALL_DAILY with template "-1". getDeptEmployeeCodes turns the selected employees into one
 * comma-joined string. showDraft decides whether the drafts entry belongs in the list.
 */
package com.talnodex.userdefined.daily.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 日志列表查询条件: 状态, 模板, 员工, 时间段
 */
public class DailyCondition {
    private String dailyStatus;
    private String templateId;
    private String templateName;
    private List<String> employeeCodes;
    /**
     * Null start or end time leaves that side of the time range open.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Set for a customer's related logs: the list then holds only that customer's.
     */
    private String customerCode;

    /**
     * 全部日志, 全部模板("-1"), 不限员工和时间
     */
    public static DailyCondition createDefault() {
        DailyCondition condition = new DailyCondition();
        // Stored as the status code string, so comparisons elsewhere use codes such as "-1", not
        // enum constants.
        condition.dailyStatus = DailyStatus.ALL_DAILY.getCode();
        condition.templateId = "-1";
        return condition;
    }

    public String getDailyStatus() {
        return dailyStatus;
    }

    public void setDailyStatus(String dailyStatus) {
        this.dailyStatus = dailyStatus;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<String> getEmployeeCodes() {
        return employeeCodes;
    }

    public void setEmployeeCodes(List<String> employeeCodes) {
        this.employeeCodes = employeeCodes;
    }

    /**
     * 选中员工的编码, 以逗号分隔; 未选时为空串
     */
    public String getDeptEmployeeCodes() {
        if (employeeCodes == null || employeeCodes.isEmpty()) {
            return "";
        }
        // E.g. ["E01", "E02"] becomes "E01,E02".
        return TextUtils.join(",", employeeCodes);
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * 草稿只属于本人: 全部日志和本人日志时显示草稿箱(客户的相关日志不带草稿)
     */
    public boolean showDraft() {
        // E.g. status "0" (RECEIVE_DAILY) gives false, and any non-null customerCode gives false
        // whatever the status.
        return customerCode == null && (DailyStatus.ALL_DAILY.getCode().equals(dailyStatus)
                || DailyStatus.SEND_DAILY.getCode().equals(dailyStatus));
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }
}
