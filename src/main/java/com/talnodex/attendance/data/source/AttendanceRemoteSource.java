/*
 * Wraps two blocking posts to the attendance service: one for the records in a time range and one
 * for submitting a clock. Both read the employee code from the current UserInfo and pass the raw
 * ResultHolder to RequestHelper.handleResult, which reports to the caller's callback.
 */
package com.talnodex.attendance.data.source;

import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.CustomerListContract;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;

public class AttendanceRemoteSource {


    /**
     * Blocks the calling thread on the sync client, so it must be called off the main thread.
     * startTime and endTime are sent as the given longs without adjustment.
     */
    public void fetchAttendanceRange(long startTime, long endTime,
            DataCallback<CustomerListContract> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("empCode", (Object) UserInfo.getUserInfo().getEmpCode());
        paramBuilder.put("startTime", startTime);
        paramBuilder.put("endTime", endTime);

        ResultHolder<CustomerListContract> contractHolder = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getAttendanceRangeUrl(),
                paramBuilder.build(),
                CustomerListContract.class);
        RequestHelper.handleResult(contractHolder, callback);
    }

    /**
     * Sends a single clock for the given date, class time, clock type and group. The JsonElement
     * answer is passed to the callback as it is.
     */
    public void submitClock(long attendDate, long classTimeId, int clockType,
            long groupId, DataCallback<JsonElement> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("empCode", (Object) UserInfo.getUserInfo().getEmpCode());
        paramBuilder.put("attendDate", attendDate);
        paramBuilder.put("classTimeId", classTimeId);
        paramBuilder.put("clockType", clockType);
        paramBuilder.put("groupId", groupId);

        ResultHolder<JsonElement> result = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getSubmitClockUrl(), paramBuilder.build(), JsonElement.class);
        RequestHelper.handleResult(result, callback);
    }
}
