package com.talnodex.report.permission;

import com.talnodex.authority.AuthorityManager;

/**
 * Which report features the user's authority turns on.
 */
public final class ReportHelper {

    private ReportHelper() {
    }

    /**
     * The report module is granted: location-state reports (battery low, location off) are sent to
     * the managers.
     */
    public static boolean isReportEnabled() {
        return AuthorityManager.getInstance().hasFunction("M_REPORT");
    }

    /**
     * Timed location reporting (the employee-track data of the reports) runs while the report
     * module is granted.
     */
    public static boolean isLocationReportEnabled() {
        return isReportEnabled();
    }

    /**
     * The GPS (employee track) report may be shown on the report home page.
     */
    public static boolean hasGpsReport() {
        return ReportAuthority.isEmployeeTrackVisible();
    }
}
