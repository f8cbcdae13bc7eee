package com.talnodex.visit.entity;

import java.util.List;

/**
 * 日历中一天(一页)的日程: calendar/schedule.do 的 data, 日程在 item 中
 */
public class CalendarDayScheduleList {
    private List<ScheduleEntity> item;

    public List<ScheduleEntity> getItem() {
        return item;
    }
}
