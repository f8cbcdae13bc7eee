/*
 * Implements the statistics source with blocking posts that parse a wrapped remote result. Both
 * methods map the outcome onto the callback the same way: -254 when the request itself fails, -256
 * when the body is missing, the server reports failure, or the payload is null. Only a non-null
 * payload reaches onSuccess.
 */
package com.talnodex.attendance.data.source;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendDayInfo;
import com.talnodex.attendance.data.entity.AttendanceStatisticStatus;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.entity.CalendarDay;
import com.talnodex.visit.util.CalendarDayUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteStatisticSource implements AttendanceStatisticSource {

    @Override public void getStatisticStatus(String empCode, long time, DataCallback<ArrayList<AttendanceStatisticStatus>> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        List<CalendarDay> dayList = new ArrayList<CalendarDay>();
        // The requested span runs from the start of the first calendar day to the end of the last
        // one that CalendarDayUtils returns for time; an empty list would make get(0) throw.
        dayList.addAll(CalendarDayUtils.getCalendarDays(time));
        long begin = NetworkUtil.getDayStart(dayList.get(0).getDayTime());
        long end = NetworkUtil.getDayEnd(dayList.get(dayList.size() - 1).getDayTime());
        paramBuilder.put("startTime", Long.valueOf(begin));
        paramBuilder.put("endTime", Long.valueOf(end));
        paramBuilder.put("empCode", (Object) empCode);

        ResultHolder<ArrayList<AttendanceStatisticStatus>> result = SOSApplication.getInstance().getSyncHttpClient().postForType(AppConfig.getAttendanceStatisticStatusUrl(), paramBuilder.build(), new TypeToken<ArrayList<AttendanceStatisticStatus>>() {
        });

        // result.isSuccess covers the transport; remoteResult.isSuccess covers the server's own
        // status, so both must pass.
        if (result.isSuccess()) {
            RemoteResult<ArrayList<AttendanceStatisticStatus>> remoteResult = result.data;

            if (remoteResult == null) {
                callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            } else if (remoteResult.isSuccess()) {
                ArrayList<AttendanceStatisticStatus> data = remoteResult.getData();
                if (data == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
                } else {
                    callback.onSuccess(data);
                }
            } else {
                // The server's desc is passed on as the message when it reports failure.
                callback.onFailure(-256, remoteResult.desc);
            }

        } else {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }

    /**
     * Sends queryTime unchanged; unlike getStatisticStatus it is not rounded to a day boundary
     * here.
     */
    @Override public void getDayDetail(String empCode, long queryTime, DataCallback<AttendDayInfo> callback) {
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        paramBuilder.put("queryTime", Long.valueOf(queryTime));
        paramBuilder.put("empCode", (Object) empCode);

        ResultHolder<AttendDayInfo> result = SOSApplication.getInstance().getSyncHttpClient().postForType(AppConfig.getAttendanceStatisticDayDetailUrl(), paramBuilder.build(), new TypeToken<AttendDayInfo>() {
        });

        if (result.isSuccess()) {
            RemoteResult<AttendDayInfo> remoteResult = result.data;

            if (remoteResult == null) {
                callback.onFailure(-256, StringResources.getString(R.string.return_erro));
            } else if (remoteResult.isSuccess()) {
                AttendDayInfo data = remoteResult.getData();
                if (data == null) {
                    callback.onFailure(-256, StringResources.getString(R.string.wufahuoqushuju));
                } else {
                    callback.onSuccess(data);
                }
            } else {
                callback.onFailure(-256, remoteResult.desc);
            }

        } else {
            callback.onFailure(-254, StringResources.getString(R.string.wangluolianjieshibai));
        }
    }
}
