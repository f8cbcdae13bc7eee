/*
 * Builds the choices for a duration picker, hours 0 to 23 and minutes from 0 up to 59 in a fixed
 * step, and converts between picker indexes and those values. A static factory makes an instance.
 * Static methods turn its two lists into unit-labelled strings or read a value at an index.
 * Instance methods look up the index for a given value.
 */
package com.talnodex.visit.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 时长选择的可选值: 小时 0-23, 分钟按步长(分钟)从 0 起; 选择器的下标与小时/分钟值在此互换。
 */
public class TimeSlotUtils {
    private final List<Integer> hours = new ArrayList<>();
    private final List<Integer> minutes = new ArrayList<>();

    private TimeSlotUtils(int step) {
        for (int hour = 0; hour < 24; hour++) {
            hours.add(hour);
        }
        // A step of zero or less becomes 1, so the loop below always ends; for example, step 15
        // gives 0, 15, 30 and 45.
        int minuteStep = step <= 0 ? 1 : step;
        for (int minute = 0; minute < 60; minute += minuteStep) {
            minutes.add(minute);
        }
    }

    public static TimeSlotUtils genearateSize(int step) {
        return new TimeSlotUtils(step);
    }

    public static List<String> getHourSelecters(TimeSlotUtils slots) {
        List<String> labels = new ArrayList<>();
        for (Integer hour : slots.hours) {
            labels.add(hour + "小时");
        }
        return labels;
    }

    public static List<String> getMinusSelecters(TimeSlotUtils slots) {
        List<String> labels = new ArrayList<>();
        for (Integer minute : slots.minutes) {
            labels.add(minute + "分钟");
        }
        return labels;
    }

    public static int getSelectedHourByIndex(TimeSlotUtils slots, int index) {
        return valueAt(slots.hours, index);
    }

    public static int getSelectedMinisByIndex(TimeSlotUtils slots, int index) {
        return valueAt(slots.minutes, index);
    }

    private static int valueAt(List<Integer> values, int index) {
        if (values.isEmpty()) {
            return 0;
        }
        // Clamps the index into the list: -1 gives the first value, and an index past the end
        // gives the last one.
        return values.get(Math.max(0, Math.min(index, values.size() - 1)));
    }

    /**
     * 该小时在小时选择器中的下标
     */
    public int getHourIndexInSelectors(int hour) {
        return indexOf(hours, hour);
    }

    /**
     * 该分钟在分钟选择器中的下标; 不在步长上时取不超过它的最近一项
     */
    public int getMinusIndexInSelectors(int minute) {
        return indexOf(minutes, minute);
    }

    /**
     * Scans the whole ascending list and keeps the last index whose value is not above the given
     * value. With step 15, minute 40 gives index 2 (30), and a value below the first entry gives
     * 0.
     */
    private static int indexOf(List<Integer> values, int value) {
        int index = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) <= value) {
                index = i;
            }
        }
        return index;
    }
}
