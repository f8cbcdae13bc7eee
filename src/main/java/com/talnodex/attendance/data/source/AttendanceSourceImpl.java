package com.talnodex.attendance.data.source;

import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendanceRecord2;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.DateBoundUtils;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import java.util.Date;

/**
 * 从服务器取某天的考勤情况（当天考勤详情接口），记住最近取到的一天。
 */
public class AttendanceSourceImpl implements AttendanceSource {
    private long cachedDay = -1;
    private AttendanceRecord2 cached;

    @Override
    public void loadRecord(long time, boolean refresh, final DataCallback<AttendanceRecord2> callback) {
        final long dayStart = DateBoundUtils.getDayStart(new Date(time));
        if (!refresh && cached != null && cachedDay == dayStart) {
            callback.onSuccess(cached);
            return;
        }
        RequestParams params = RequestParamBuilder.create()
                .put("empCode", (Object) UserInfo.getUserInfo().getEmpCode())
                .put("attendDate", dayStart)
                .build();
        ResultHolder<AttendanceRecord2> result = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getAttendanceDayDetailUrl(), params, AttendanceRecord2.class);
        RequestHelper.handleResult(result, new DataCallback<AttendanceRecord2>() {
            @Override
            public void onSuccess(AttendanceRecord2 data) {
                cached = data;
                cachedDay = dayStart;
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }
        });
    }
}
