/*
 * Immutable event: the key, the done flag and the Intent are all fixed at construction and only
 * read afterwards, and the constructor does not check data for null.
 */
package com.talnodex.visit.event;

import android.content.Intent;

/**
 * 日程汇报页返回的结果. key 标识发起汇报的页面; done 为 true 表示汇报已完成, 否则 data 为汇报返回的数据
 */
public class ScheduleReportEvent {
    private final String key;
    private final boolean done;
    private final Intent data;

    public ScheduleReportEvent(String key, boolean done, Intent data) {
        this.key = key;
        this.done = done;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public boolean isDone() {
        return done;
    }

    public Intent getData() {
        return data;
    }
}
