/*
 * Contract for the statistics screens: one month-style status list and one day detail, both
 * delivered through a DataCallback instead of return values.
 */
package com.talnodex.attendance.data.source;

import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceStatisticStatus;
import com.talnodex.base.callback.DataCallback;

import java.util.ArrayList;

public interface AttendanceStatisticSource {

    /**
     * time selects the calendar span whose per-day statuses are returned.
     */
    void getStatisticStatus(String empCode, long time, DataCallback<ArrayList<AttendanceStatisticStatus>> callback);

    void getDayDetail(String empCode, long queryTime, DataCallback<AttendDayInfo> callback);
}
