/*
 * Holds the schedule options of the user settings as five strings with plain accessors. The on/off
 * flags are text rather than booleans, so a caller compares them with "0" itself, and any field
 * never set reads null.
 */
package com.talnodex.entity;

/**
 * The schedule settings of the user settings; "0" turns an option on.
 */
public class ScheduleSettingEntity {

    private String isShowCancelSchedule;
    private String isShowCompleteSchedule;
    private String isSavePhotograph;
    /**
     * photoQuality and weekStart are free text here; no range or format is checked, so a consumer
     * must handle null and unexpected values.
     */
    private String photoQuality;
    private String weekStart;

    public String getIsShowCancelSchedule() {
        return isShowCancelSchedule;
    }

    public void setIsShowCancelSchedule(String isShowCancelSchedule) {
        this.isShowCancelSchedule = isShowCancelSchedule;
    }

    public String getIsShowCompleteSchedule() {
        return isShowCompleteSchedule;
    }

    public void setIsShowCompleteSchedule(String isShowCompleteSchedule) {
        this.isShowCompleteSchedule = isShowCompleteSchedule;
    }

    public String getIsSavePhotograph() {
        return isSavePhotograph;
    }

    public void setIsSavePhotograph(String isSavePhotograph) {
        this.isSavePhotograph = isSavePhotograph;
    }

    public String getPhotoQuality() {
        return photoQuality;
    }

    public void setPhotoQuality(String photoQuality) {
        this.photoQuality = photoQuality;
    }

    public String getWeekStart() {
        return weekStart;
    }

    public void setWeekStart(String weekStart) {
        this.weekStart = weekStart;
    }
}
