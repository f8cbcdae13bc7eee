/*
 * Pairs a form field's fixed layout id with the view later inflated from it and the server setting
 * for that field. The view and the setting start as null and are filled in through their setters,
 * so readers must handle null until both are set.
 */
package com.talnodex.schedule.add.setting.entity;

import android.view.View;

/**
 * A field of the schedule form: its layout, its view once inflated, and its server setting.
 */
public class ScheduleSettingField {
    private final int layoutId;
    private View targetView;
    private ScheduleSettingItem scheduleSettingItem;

    public ScheduleSettingField(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public ScheduleSettingItem getScheduleSettingItem() {
        return scheduleSettingItem;
    }

    public void setScheduleSettingItem(ScheduleSettingItem scheduleSettingItem) {
        this.scheduleSettingItem = scheduleSettingItem;
    }
}
