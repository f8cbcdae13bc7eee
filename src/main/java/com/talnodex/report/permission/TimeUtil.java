package com.talnodex.report.permission;

import com.hyphenate.util.TimeInfo;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.util.DateBoundUtils;
import com.talnodex.util.DensityUtil;

import java.util.Calendar;

/**
 * Time ranges of the report filters' named periods, in milliseconds with both ends included.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The range of a period name of {@link ReportFilter} (today, this week, last quarter, ...);
     * with previous, the period just before it. An unknown name gives this month.
     */
    public static TimeInfo getTimeInfo(String time, boolean previous) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateBoundUtils.getDayStart(now));
        int field;
        int amount;
        if (ReportFilter.today().equals(time)) {
            field = Calendar.DAY_OF_MONTH;
            amount = 1;
        } else if (ReportFilter.yesterday().equals(time)) {
            c.add(Calendar.DAY_OF_MONTH, -1);
            field = Calendar.DAY_OF_MONTH;
            amount = 1;
        } else if (ReportFilter.thisWeek().equals(time) || ReportFilter.lastWeek().equals(time)) {
            c.setTimeInMillis(DateBoundUtils.getWeekStart(now));
            if (ReportFilter.lastWeek().equals(time)) {
                c.add(Calendar.WEEK_OF_YEAR, -1);
            }
            field = Calendar.WEEK_OF_YEAR;
            amount = 1;
        } else if (ReportFilter.thisQuarter().equals(time) || ReportFilter.lastQuarter().equals(time)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
            if (ReportFilter.lastQuarter().equals(time)) {
                c.add(Calendar.MONTH, -3);
            }
            field = Calendar.MONTH;
            amount = 3;
        } else if (ReportFilter.thisYear().equals(time) || ReportFilter.lastYear().equals(time)) {
            c.set(Calendar.DAY_OF_YEAR, 1);
            if (ReportFilter.lastYear().equals(time)) {
                c.add(Calendar.YEAR, -1);
            }
            field = Calendar.YEAR;
            amount = 1;
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
            if (ReportFilter.lastMonth().equals(time)) {
                c.add(Calendar.MONTH, -1);
            }
            field = Calendar.MONTH;
            amount = 1;
        }
        if (previous) {
            c.add(field, -amount);
        }
        long start = c.getTimeInMillis();
        c.add(field, amount);
        return new TimeInfo(start, c.getTimeInMillis() - 1);
    }

    public static TimeInfo parseTimeRange(String time, boolean previous) {
        return getTimeInfo(time, previous);
    }

    /**
     * Default range of the home-page cards: the start of this month to the end of today.
     */
    public static String getDefaultStartTime() {
        return String.valueOf(DensityUtil.getDefaultStartTime());
    }

    public static String getDefaultEndTime() {
        return String.valueOf(DensityUtil.getTodayEnd());
    }
}
