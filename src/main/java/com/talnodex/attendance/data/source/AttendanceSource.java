package com.talnodex.attendance.data.source;

import com.talnodex.attendance.data.entity.AttendanceRecord2;
import com.talnodex.base.callback.DataCallback;

/**
 * 考勤数据来源。
 */
public interface AttendanceSource {

    /**
     * 取 time 所在那天的考勤情况；refresh 为 false 时可用已取到的当天结果。在调用线程上同步完成。
     */
    void loadRecord(long time, boolean refresh, DataCallback<AttendanceRecord2> callback);
}
