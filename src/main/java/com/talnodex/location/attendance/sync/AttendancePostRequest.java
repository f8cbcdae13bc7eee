/*
 * Posts attendance to the server asynchronously with default builder parameters only. The caller's
 * response handler receives the outcome, and this class keeps no state.
 */
package com.talnodex.location.attendance.sync;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AttendancePostRequest {
    
    public void postAttendance(ResponseHandlerInterface responseHandlerInterface) {
        RequestParams params = RequestParamBuilder.create().build();
        SOSApplication.getInstance().getHttpClient()
                .post(SOSApplication.getAppContext(), AppConfig.getAttendancePostUrl(), params, responseHandlerInterface);
    }
}
