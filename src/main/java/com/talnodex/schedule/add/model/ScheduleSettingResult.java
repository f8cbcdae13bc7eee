/*
 * Holds the list of field settings for one schedule type, filled through the setter; it stays null
 * until set.
 */
package com.talnodex.schedule.add.model;

import com.talnodex.schedule.add.setting.entity.ScheduleSettingItem;

import java.util.List;

/**
 * The field settings of one schedule type.
 */
public class ScheduleSettingResult {
    private List<ScheduleSettingItem> items;

    public List<ScheduleSettingItem> getItems() {
        return items;
    }

    public void setItems(List<ScheduleSettingItem> items) {
        this.items = items;
    }
}
