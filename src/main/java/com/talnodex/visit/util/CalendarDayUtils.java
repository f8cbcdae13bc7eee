/*
 * Builds the day cells of a month grid as whole weeks from Sunday to Saturday, each cell flagged
 * for whether it falls in the month of the given time.
 */
package com.talnodex.visit.util;

import com.talnodex.visit.entity.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历上显示的日子
 */
public class CalendarDayUtils {

    /**
     * time 所在月份的月历: 从该月 1 日所在周的周日到月末所在周的周六, 按日排列
     */
    public static List<CalendarDay> getCalendarDays(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        int month = day.get(Calendar.MONTH);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Starting from midnight makes every cell's time the local start of its day.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Calendar.SUNDAY is 1, so a first day on Wednesday (4) steps back 3 days, and a first day
        // on Sunday stays put.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        List<CalendarDay> days = new ArrayList<>();
        // Weeks are added until the next Sunday leaves the month, which gives 28, 35 or 42 cells.
        do {
            for (int i = 0; i < 7; i++) {
                days.add(new CalendarDay(day.getTimeInMillis(), day.get(Calendar.MONTH) == month));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(Calendar.MONTH) == month);
        return days;
    }
}
