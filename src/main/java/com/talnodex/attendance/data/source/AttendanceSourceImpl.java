/*
 * Talks to the server synchronously on the caller's thread through the app's sync HTTP client.
 * Every reply goes through RequestHelper.handleResult, which routes it to onSuccess or onFailure.
 * loadRecord keeps the last successful day in two fields, so asking again for the same day without
 * refresh sends no request. clockAttendance packs the visit clock into one JSON string field,
 * while submitVisitLocation posts plain form fields plus an optional photo to the start or end
 * endpoint.
 */
package com.talnodex.attendance.data.source;

import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.AttendanceRecord2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talnodex.attendance.data.entity.ClockResult;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.dao.PointInfo;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.VisitStartEndResult;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.DateBoundUtils;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.Date;

/**
 * 从服务器取某天的考勤情况（当天考勤详情接口），记住最近取到的一天；拜访时打卡、提交拜访开始和结束的地点。
 */
public class AttendanceSourceImpl implements AttendanceSource {
    /** 拜访打卡的打卡来源 */
    private static final int CLOCK_SOURCE_VISIT = 3;
    /**
     * Day start of the cached record. -1 matches no real day start, and while cached is null
     * nothing counts as cached.
     */
    private long cachedDay = -1;
    private AttendanceRecord2 cached;

    @Override
    public void loadRecord(long time, boolean refresh, final DataCallback<AttendanceRecord2> callback) {
        // Normalising to the day start makes any two times in one day share the cache slot; for
        // example, 09:00 and 17:30 of the same day give the same dayStart.
        final long dayStart = DateBoundUtils.getDayStart(new Date(time));
        // refresh=true skips the cache, but a successful reply still replaces it.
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
                // The cache changes only on success; a failed request leaves the previously cached
                // day in place.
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

    @Override
    public void clockAttendance(AttendanceRecord2 record, PointInfo pointInfo, boolean isMock, String customerCode,
                                final Refreshable callback) {
        // 拜访打卡：坐标、地址和与客户的距离随打卡一起提交，由服务器判定打的是哪一卡。
        JsonObject clock = new JsonObject();
        clock.addProperty("longitude", pointInfo.getLongitude());
        clock.addProperty("latitude", pointInfo.getLatitude());
        clock.addProperty("address", pointInfo.getAddress());
        clock.addProperty("poiName", pointInfo.getPoiName());
        // Distance is truncated to an int here, so 12.9 becomes 12, while submitVisitLocation
        // sends it unconverted.
        clock.addProperty("distance", (int) pointInfo.getDistance());
        clock.addProperty("isMock", isMock ? "y" : "n");
        clock.addProperty("customerCode", customerCode);
        clock.addProperty("clockSource", CLOCK_SOURCE_VISIT);
        // The whole clock travels as one JSON string in the userStr form field, not as separate
        // form fields.
        RequestParams params = RequestParamBuilder.create().putAndBuild("userStr", new Gson().toJson(clock));
        ResultHolder<ClockResult> result = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getClockUploadUrl(), params, ClockResult.class);
        RequestHelper.handleResult(result, new DataCallback<ClockResult>() {
            @Override
            public void onSuccess(ClockResult data) {
                // Success only asks the caller to refresh; the ClockResult body is not passed on.
                callback.refresh();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 提交日程拜访开始（isStart）或结束的地点，回复更新后的日程。在调用线程上同步完成。
     */
    public void submitVisitLocation(ScheduleEntity schedule, PointInfo pointInfo, String customerCode, boolean isStart,
                                    String remark, String photoPath, DataCallback<VisitStartEndResult> callback) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The photo is optional; with null, no file part is added.
        if (photoPath != null) {
            builder.addFiles(Arrays.asList(photoPath), false);
        }
        // The (Object) casts select the Object overload of put for the String values.
        builder.put("scheduleId", (Object) schedule.getScheduleId())
                .put("exeScheduleId", (Object) schedule.getExeScheduleId())
                .put("latitude", pointInfo.getLatitude())
                .put("longitude", pointInfo.getLongitude())
                .put("address", (Object) pointInfo.getAddress())
                .put("poiName", (Object) pointInfo.getPoiName())
                .put("distance", pointInfo.getDistance())
                .put("customerCode", (Object) customerCode)
                .put("remark", (Object) remark);
        // isStart alone selects the endpoint; the parameters are the same for start and end.
        ResultHolder<VisitStartEndResult> result = SOSApplication.getInstance().getSyncHttpClient().post(
                AppConfig.getBaseUrl() + (isStart ? "schedule/visitStart.do" : "schedule/visitEnd.do"),
                builder.build(), VisitStartEndResult.class);
        RequestHelper.handleResult(result, callback);
    }
}
