/*
 * Delegates both statistics calls unchanged to an inner AttendanceStatisticSource, so callers
 * depend only on the interface.
 */
package com.talnodex.attendance.data.source;

import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceStatisticStatus;
import com.talnodex.base.callback.DataCallback;

import java.util.ArrayList;

public class StatisticSourceProxy implements AttendanceStatisticSource{

    private AttendanceStatisticSource source;

    /**
     * The inner source is always a RemoteStatisticSource; nothing here swaps it for another one.
     */
    public StatisticSourceProxy() {
        this.source = new RemoteStatisticSource();
    }

    @Override public void getStatisticStatus(String empCode, long time, DataCallback<ArrayList<AttendanceStatisticStatus>> callback) {
        source.getStatisticStatus(empCode ,time ,callback);
    }

    @Override public void getDayDetail(String empCode, long queryTime, DataCallback<AttendDayInfo> callback) {
        source.getDayDetail(empCode ,queryTime ,callback);
    }
}
