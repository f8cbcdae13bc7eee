/*
 * Abstract base holding every column shared by locally stored schedules. The planned and executed
 * subclasses add no fields, so both store the same shape and differ only in how their rows are
 * keyed. scheduleId identifies a schedule, exeScheduleId one execution, and exePrimaryId gives
 * each execution date its own row. Nested objects are stored as single strings, so reading one
 * means parsing it and changing one means rewriting its whole string.
 */
package com.talnodex.db.entity;

/**
 * 本地保存的日程(我计划的、我执行的)共有的字段。子对象(提醒、重复、创建人、项目、执行人、客户等)以 JSON 文本保存。
 */
public abstract class SelfScheduleEntity {
    /**
     * Key for planned rows. Executed rows can share it across several dates and are told apart by
     * exePrimaryId.
     */
    private String scheduleId;
    private String exeScheduleId;
    /**
     * Nothing here derives this key, so it must be rebuilt by hand whenever exeScheduleId or
     * executeDate changes.
     */
    private String exePrimaryId;
    private String entCode;
    private String type;
    private String name;
    /**
     * isAllday, isEach, isRepeat and isRevoke are text flags, not booleans. Compare them with
     * equals, since a null flag matches no value.
     */
    private String isAllday;
    private String isEach;
    private String isRepeat;
    private String place;
    /**
     * startTime, endTime and the other long times default to 0, so an unset time reads as 0 rather
     * than null.
     */
    private long startTime;
    private long endTime;
    private String describe;
    private String tempId;
    private String isRevoke;
    private String visitType;
    /**
     * Execution date as a long; for executed rows it forms the second part of exePrimaryId.
     */
    private long executeDate;
    private long createon;
    /**
     * finalTime, firstReportTime and finishTime are independent longs; nothing here orders them or
     * checks them against startTime and endTime.
     */
    private long finalTime;
    /**
     * Each field ending in JsonStr holds one nested object or list as JSON text. The class never
     * parses them, so a malformed string is only found when a caller decodes it.
     */
    private String remindJsonStr;
    private String repeatJsonStr;
    private String creatorJsonStr;
    private String submitterJsonStr;
    /**
     * empCode is a plain employee code, unlike creatorJsonStr and submitterJsonStr, which store
     * whole JSON objects.
     */
    private String empCode;
    private String projectJsonStr;
    /**
     * Kept apart from projectJsonStr, so the two kinds of linked project are stored and read
     * separately.
     */
    private String crmprojectJsonStr;
    private String executorJsonStr;
    private String customerJsonStr;
    private String extendJsonStr;
    private String routeInfoJsonStr;
    private String poiInfoJsonStr;
    /**
     * repScheduleId, repStartTime and repEndTime are all text, unlike startTime and endTime, which
     * are longs, so comparing the two sets of times needs parsing.
     */
    private String repScheduleId;
    private String repStartTime;
    private String repEndTime;
    /**
     * Text flag with the same name and type as the one in ScheduleDraft, but the two are separate
     * copies.
     */
    private String isLocation;
    private long firstReportTime;
    private long finishTime;
    /**
     * Text flag, not a boolean; compare it with equals.
     */
    private String newTask;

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

    public String getExePrimaryId() {
        return exePrimaryId;
    }

    public void setExePrimaryId(String exePrimaryId) {
        this.exePrimaryId = exePrimaryId;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsAllday() {
        return isAllday;
    }

    public void setIsAllday(String isAllday) {
        this.isAllday = isAllday;
    }

    public String getIsEach() {
        return isEach;
    }

    public void setIsEach(String isEach) {
        this.isEach = isEach;
    }

    public String getIsRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(String isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public String getIsRevoke() {
        return isRevoke;
    }

    public void setIsRevoke(String isRevoke) {
        this.isRevoke = isRevoke;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public long getExecuteDate() {
        return executeDate;
    }

    public void setExecuteDate(long executeDate) {
        this.executeDate = executeDate;
    }

    public long getCreateon() {
        return createon;
    }

    public void setCreateon(long createon) {
        this.createon = createon;
    }

    public long getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(long finalTime) {
        this.finalTime = finalTime;
    }

    public String getRemindJsonStr() {
        return remindJsonStr;
    }

    public void setRemindJsonStr(String remindJsonStr) {
        this.remindJsonStr = remindJsonStr;
    }

    public String getRepeatJsonStr() {
        return repeatJsonStr;
    }

    public void setRepeatJsonStr(String repeatJsonStr) {
        this.repeatJsonStr = repeatJsonStr;
    }

    public String getCreatorJsonStr() {
        return creatorJsonStr;
    }

    public void setCreatorJsonStr(String creatorJsonStr) {
        this.creatorJsonStr = creatorJsonStr;
    }

    public String getSubmitterJsonStr() {
        return submitterJsonStr;
    }

    public void setSubmitterJsonStr(String submitterJsonStr) {
        this.submitterJsonStr = submitterJsonStr;
    }

    public String getEmpCode() {
        return empCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public String getProjectJsonStr() {
        return projectJsonStr;
    }

    public void setProjectJsonStr(String projectJsonStr) {
        this.projectJsonStr = projectJsonStr;
    }

    public String getCrmprojectJsonStr() {
        return crmprojectJsonStr;
    }

    public void setCrmprojectJsonStr(String crmprojectJsonStr) {
        this.crmprojectJsonStr = crmprojectJsonStr;
    }

    public String getExecutorJsonStr() {
        return executorJsonStr;
    }

    public void setExecutorJsonStr(String executorJsonStr) {
        this.executorJsonStr = executorJsonStr;
    }

    public String getCustomerJsonStr() {
        return customerJsonStr;
    }

    public void setCustomerJsonStr(String customerJsonStr) {
        this.customerJsonStr = customerJsonStr;
    }

    public String getExtendJsonStr() {
        return extendJsonStr;
    }

    public void setExtendJsonStr(String extendJsonStr) {
        this.extendJsonStr = extendJsonStr;
    }

    public String getRouteInfoJsonStr() {
        return routeInfoJsonStr;
    }

    public void setRouteInfoJsonStr(String routeInfoJsonStr) {
        this.routeInfoJsonStr = routeInfoJsonStr;
    }

    public String getPoiInfoJsonStr() {
        return poiInfoJsonStr;
    }

    public void setPoiInfoJsonStr(String poiInfoJsonStr) {
        this.poiInfoJsonStr = poiInfoJsonStr;
    }

    public String getRepScheduleId() {
        return repScheduleId;
    }

    public void setRepScheduleId(String repScheduleId) {
        this.repScheduleId = repScheduleId;
    }

    public String getRepStartTime() {
        return repStartTime;
    }

    public void setRepStartTime(String repStartTime) {
        this.repStartTime = repStartTime;
    }

    public String getRepEndTime() {
        return repEndTime;
    }

    public void setRepEndTime(String repEndTime) {
        this.repEndTime = repEndTime;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(String isLocation) {
        this.isLocation = isLocation;
    }

    public long getFirstReportTime() {
        return firstReportTime;
    }

    public void setFirstReportTime(long firstReportTime) {
        this.firstReportTime = firstReportTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getNewTask() {
        return newTask;
    }

    public void setNewTask(String newTask) {
        this.newTask = newTask;
    }
}
