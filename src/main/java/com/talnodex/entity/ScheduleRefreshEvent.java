package com.talnodex.entity;

/**
 * Posted on the EventBus when the schedules have changed and the lists should reload.
 */
public class ScheduleRefreshEvent {

    /**
     * A history entry of a schedule, as the event's users name it.
     */
    public static class ScheduleRecordItem extends com.talnodex.entity.schedule.ScheduleRecordItem {
    }
}
