/*
 * Saved draft of a schedule execution. It links the schedule through scheduleId and exeScheduleId,
 * the template, and the customer code, plus the time window and flags chosen so far. The filled-in
 * content lives in a separate TemplateDetail row that getTemplateDetail loads through the DAO by
 * templateDetailId. That row must therefore already have an id before this draft can point at it.
 */
package com.talnodex.db.entity;

import com.talnodex.db.DaoManager;

/**
 * 日程执行的草稿
 */
public class ScheduleDraft {

    /**
     * Boxed Long, so the id stays null until one is assigned.
     */
    private Long id;
    private String templateId;
    private String templateType;
    private String customCode;
    private String scheduleId;
    private String exeScheduleId;
    /**
     * Start and end times are text here, while SelfScheduleEntity keeps its times as longs, so
     * converting between the two needs parsing.
     */
    private String startTime;
    private String endTime;
    private String visitType;
    /**
     * selectEnable and isLocation are text flags; compare them with equals, not ==.
     */
    private String selectEnable;
    private String isLocation;
    /**
     * Boxed, so null can mean no content is linked; getTemplateDetail checks for that before
     * querying.
     */
    private Long templateDetailId;
    /**
     * Free-form extra text; nothing in this class reads it or fixes a format for it.
     */
    private String extension1;

    public ScheduleDraft() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getExeScheduleId() {
        return exeScheduleId;
    }

    public void setExeScheduleId(String exeScheduleId) {
        this.exeScheduleId = exeScheduleId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getSelectEnable() {
        return selectEnable;
    }

    public void setSelectEnable(String selectEnable) {
        this.selectEnable = selectEnable;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }

    public Long getTemplateDetailId() {
        return templateDetailId;
    }

    public void setTemplateDetailId(Long templateDetailId) {
        this.templateDetailId = templateDetailId;
    }

    public String getExtension1() {
        return extension1;
    }

    public void setExtension1(String extension1) {
        this.extension1 = extension1;
    }

    /**
     * 草稿填写的内容，没有时为 null
     */
    public TemplateDetail getTemplateDetail() {
        // Queries the DAO on every call with no caching. A null id returns null without any query.
        return templateDetailId == null ? null : DaoManager.getInstance().getTemplateDetailDao().load(templateDetailId);
    }

}
