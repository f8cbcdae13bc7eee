/*
 * Executor of a schedule, one for each pair of employee and schedule, as the composite id shows.
 * The accept or refuse answer is stored as text in isRefuse. It is read back either raw through
 * getStatus or as a boolean through isAccept.
 */
package com.talnodex.db.entity;

/**
 * 日程的执行人。id 为 "empCode_scheduleId"。isRefuse: "1" 已拒绝，"2" 已接受，其余(空、"0")为未处理。
 */
public class ScheduleExecutor {
    private String id;
    private String scheduleId;
    private String empCode;
    private String name;
    private String isRefuse;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsRefuse() {
        return isRefuse;
    }

    public void setIsRefuse(String isRefuse) {
        this.isRefuse = isRefuse;
    }

    /**
     * 处理状态，即 isRefuse
     */
    public String getStatus() {
        // Returns the same value as getIsRefuse under a second name.
        return isRefuse;
    }

    public boolean isAccept() {
        // Only "2" counts as accepted. Refused, unanswered and null all give false, so false alone
        // does not mean refused.
        return "2".equals(isRefuse);
    }
}
