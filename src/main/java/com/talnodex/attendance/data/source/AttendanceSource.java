package com.talnodex.attendance.data.source;

import com.talnodex.attendance.data.entity.AttendanceRecord2;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.dao.PointInfo;

/**
 * 考勤数据来源。
 */
public interface AttendanceSource {

    /**
     * 取 time 所在那天的考勤情况；refresh 为 false 时可用已取到的当天结果。在调用线程上同步完成。
     */
    void loadRecord(long time, boolean refresh, DataCallback<AttendanceRecord2> callback);

    /**
     * 以拜访的地点打一次考勤卡（拜访客户 customerCode 时）；成功 refresh，失败 onError。在调用线程上同步完成。
     */
    void clockAttendance(AttendanceRecord2 record, PointInfo pointInfo, boolean isMock, String customerCode,
                         Refreshable callback);
}
