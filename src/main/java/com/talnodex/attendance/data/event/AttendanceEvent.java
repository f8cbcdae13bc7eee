/*
 * Carries one attendance event on top of the base Event: the source name, type and extra message
 * go to Event's constructor, while an event class code and a long value are kept here. getSource
 * is overridden to return getSourceName, which casts whatever Event.getSource returns to String.
 */
package com.talnodex.attendance.data.event;

import com.talnodex.base.Event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttendanceEvent extends Event {

    /**
     * Both annotation types have SOURCE retention, so they only mark which constants a parameter
     * or return value should take and are discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventClass {

        int EVENT_CLASS_CLOCK = 1111;//打卡事件
    }

    @Retention(RetentionPolicy.SOURCE)
    public static @interface EventSource {

        String EVENT_SOURCE_COMMON = "event_source_common";

        String EVENT_SOURCE_SPEED = "event_source_speed";
    }

    private int eventClass;

    private long value;

    public AttendanceEvent(@EventSource String sourceName, EventType type, String extraMsg,
            @EventClass int eventClass, long value) {
        super(sourceName, type, extraMsg);
        this.eventClass = eventClass;
        this.value = value;
    }

    @EventClass public int getEventClass() {
        return eventClass;
    }

    @EventSource public String getSourceName() {
        return (String) super.getSource();
    }

    public long getValue() {
        return value;
    }

    @Override public Object getSource() {
        return getSourceName();
    }
}
