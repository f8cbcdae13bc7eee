/*
 * Options for a date picker: original time, min and max dates, format, value, and whether to show
 * the weekday and a time picker.
 */
package com.talnodex.plugin.js.entity;

public class DatePickerParam extends ParamBase {
    private String oriTime;
    /**
     * showWeekDay and showTimePicker are package-private and default to false.
     */
    boolean showWeekDay;
    boolean showTimePicker;
    private String minDate;
    private String maxDate;
    private String format;
    private String value;

    public String getOriTime() {
        return oriTime;
    }

    public void setOriTime(String oriTime) {
        this.oriTime = oriTime;
    }

    public String getMinDate() {
        return minDate;
    }

    public void setMinDate(String minDate) {
        this.minDate = minDate;
    }

    public String getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(String maxDate) {
        this.maxDate = maxDate;
    }

    public boolean isShowWeekDay() {
        return showWeekDay;
    }

    public void setShowWeekDay(boolean showWeekDay) {
        this.showWeekDay = showWeekDay;
    }

    public boolean isShowTimePicker() {
        return showTimePicker;
    }

    public void setShowTimePicker(boolean showTimePicker) {
        this.showTimePicker = showTimePicker;
    }

    /**
     * format and value have getters but no setters, and nothing in this class assigns them, so
     * they stay null unless written from outside its methods.
     */
    public String getFormat() {
        return format;
    }

    public String getValue() {
        return value;
    }

    /**
     * Always valid; no field is required and the date strings are neither parsed nor range-checked
     * here.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
