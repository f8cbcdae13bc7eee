/*
 * Immutable holder for a title and a schedule list; the list reference is kept as given, not
 * copied.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.visit.entity.ScheduleEntity;

import java.util.List;

/**
 * 客户详情工作记录页顶部的未来日程: 标题和日程
 */
public class CurrentScheduleSection {
    private final String title;
    private final List<ScheduleEntity> items;

    public CurrentScheduleSection(String title, List<ScheduleEntity> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * False for both a null and an empty list, so callers can skip the section with one check.
     */
    public boolean hasData() {
        return items != null && !items.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public List<ScheduleEntity> getItems() {
        return items;
    }
}
