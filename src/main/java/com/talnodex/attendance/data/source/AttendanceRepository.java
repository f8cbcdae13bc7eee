/*
 * Thin repository that forwards every call unchanged to an AttendanceRxRemote and returns its
 * Observable. No request is sent until that Observable is subscribed.
 */
package com.talnodex.attendance.data.source;

import io.reactivex.Observable;

import com.talnodex.attendance.data.entity.ClockInfo;
import com.talnodex.attendance.data.entity.ClockRequest;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;
import com.talnodex.attendance.data.entity.ClockResult;

import java.util.List;

public class AttendanceRepository {

    private AttendanceRxRemote remote;

    /**
     * Public constructor lets a different remote be passed in; getInstance always uses a default
     * AttendanceRxRemote.
     */
    public AttendanceRepository(AttendanceRxRemote remote) {
        this.remote = remote;
    }

    public static AttendanceRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initializes this class, and with it INSTANCE, once, on the first call
     * to getInstance.
     */
    private static class InstanceHolder {
        private static final AttendanceRepository INSTANCE = new AttendanceRepository(new AttendanceRxRemote());
    }

    public Observable<ClockInfo> getClockInfo(String empCode, long attendDate, long classTimeId, int clockType) {
        return remote.fetchClockInfo(empCode, attendDate, classTimeId, clockType);
    }

    public Observable<ClockResult> getClockResult(ClockRequest request) {
        return remote.fetchClockResult(request);
    }

    /**
     * Returns a raw Observable; the underlying one completes without emitting any item.
     */
    public Observable saveWork(Long groupId, Long classId, long calendarDate, String isWork) {
        return remote.saveCalendarWork(groupId, classId, calendarDate, isWork);
    }

    public Observable<List<SimpleClassWrapperInfo>> getSimpleClasses(long queryDate) {
        return remote.fetchSimpleClasses(queryDate);
    }


}
