/*
 * Sends a GET with no parameters to today's attendance report URL through the app's shared HTTP
 * client. The response goes to the given AttendanceResult handler.
 */
package com.talnodex.location.page.newattendance.api;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.report.module.sign.entity.AttendanceResult;

/**
 * 新考勤接口：取今日的考勤结果。
 */
public class AttendanceApi {

    public void loadAttendance(RemoteResultHandler<AttendanceResult> handler) {
        SOSApplication.getInstance().getHttpClient().get(AppConfig.getTodayAttendReportUrl(), null, handler);
    }
}
