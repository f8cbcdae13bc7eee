package com.talnodex.report.permission;

import com.talnodex.location.attendance.sync.AttendanceApi;

/**
 * Which generation of the attendance feature the enterprise runs. With the new attendance opened
 * (the server's attend-open setting), the report screens, authority keys and report endpoints of
 * the new attendance are used; the today endpoint takes precedence over the new one.
 */
public final class AppVersion {

    private AppVersion() {
    }

    public static boolean isNewVersion() {
        return AttendanceApi.isAttendOpen();
    }

    public static boolean isNewAttendance() {
        return isNewVersion();
    }

    public static boolean useNewAttendReport() {
        return isNewVersion();
    }

    public static boolean useTodayAttendReport() {
        return isNewVersion();
    }
}
