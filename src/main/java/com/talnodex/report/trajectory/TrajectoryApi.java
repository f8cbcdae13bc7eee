/*
 * Wraps the employee trajectory and location report endpoints as HTTP POST calls built with
 * RequestParamBuilder. Most methods block on the synchronous client and return a ResultHolder.
 * getCurrentLocation posts asynchronously and reports to the caller's handler. syncLocationGroups
 * builds on getLocationGroupList: it replaces the local location-group table with the server's
 * list and then tells LocationService to reload. The class keeps no state between calls.
 */
package com.talnodex.report.trajectory;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.LocationGroupEntity;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.report.entity.emptraj.EMPTrajHomePage;
import com.talnodex.report.entity.emptraj.EmpCurrentLocationInfo;
import com.talnodex.report.entity.emptraj.EmpHistoryTrajectory;
import com.talnodex.report.entity.emptraj.EmpLocationStatus;
import com.talnodex.report.entity.emptraj.EmpTrajectoryDetails;
import com.talnodex.report.entity.emptraj.EmpTrajectoryReport;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.sosgps.location.LocationService;

import java.util.List;

public class TrajectoryApi {

    public TrajectoryApi() {

    }

    /**
     * Posts with no parameters and blocks until the response is parsed into EMPTrajHomePage.
     */
    public ResultHolder<EMPTrajHomePage> getTrajectoryHomePage() {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        RequestParams params = requestParamBuilder.build();
        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getTrajectoryHomePageUrl(), params, EMPTrajHomePage.class);
    }

    /**
     * Sends only deptCode to the location status endpoint and blocks the calling thread.
     */
    public ResultHolder<EmpLocationStatus> getLocationStatus(String code) {


        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("deptCode", (Object) code);
        RequestParams params = requestParamBuilder.build();
        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getLocationStatusUrl(), params, EmpLocationStatus.class);
    }

    /**
     * Builds parameters like the fence report. historyMonth is sent only when non-empty, and a
     * non-empty customizedTime adds a second dateType put of "customize" plus customizedTime.
     */
    public ResultHolder<EmpTrajectoryReport> getTrajectoryReport(String code, String dateType, String historyMonth, String customizedTime) {
        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("deptCode", (Object) code);
        requestParamBuilder.put("dateType", (Object) dateType);
        if (!TextUtils.isEmpty(historyMonth)) {
            requestParamBuilder.put("historyMonth", (Object) historyMonth);
        }
        if (!TextUtils.isEmpty(customizedTime)) {
            requestParamBuilder.put("dateType", (Object) "customize");
            requestParamBuilder.put("customizedTime", (Object) customizedTime);
        }
        RequestParams params = requestParamBuilder.build();
        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getBaseUrl() + "report/employeeTrajectoryReport.do", params, EmpTrajectoryReport.class);
    }

    /**
     * Returns at once. The result reaches the handler, and the RequestHandle lets the caller
     * cancel the request.
     */
    public RequestHandle getCurrentLocation(final String code, final RemoteResultHandler<EmpCurrentLocationInfo> handler) {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("deptCode", (Object) code);

        RequestParams params = requestParamBuilder.build();

        return SOSApplication.getInstance().getHttpClient().post(AppConfig.getBaseUrl() + "report/employeeCurrentLocationInfo.do",params, handler);

    }

    /**
     * Keyed by employeeCode rather than deptCode, with date sent under the name day.
     */
    public ResultHolder<EmpTrajectoryDetails> getTrajectoryDetails(String code, String date) {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("employeeCode", (Object) code);
        requestParamBuilder.put("day", (Object) date);

        RequestParams params = requestParamBuilder.build();

        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getBaseUrl() + "report/employeeTrajectory.do",
                params, EmpTrajectoryDetails.class);

    }

    /**
     * A non-null month takes precedence, and startTime and endTime are then not sent. With month
     * null, startTime 1000 and endTime 2000, the request carries employeeCode, startTime 1000 and
     * endTime 2000. An empty but non-null month still counts as set.
     */
    public ResultHolder<EmpHistoryTrajectory> getHistoryTrajectory(String code, String month, long startTime, long endTime) {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("employeeCode", (Object) code);
        if (month != null) {
            requestParamBuilder.put("month", (Object) month);
        } else {
            requestParamBuilder.put("startTime", Long.valueOf(startTime));
            requestParamBuilder.put("endTime", Long.valueOf(endTime));
        }

        RequestParams params = requestParamBuilder.build();

        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getBaseUrl() + "report/employeeHistoryTrajectory.do",
                params, EmpHistoryTrajectory.class);

    }

    /**
     * The anonymous TypeToken keeps the List<LocationGroupEntity> type for deserializing the
     * response.
     */
    public ResultHolder<List<LocationGroupEntity>> getLocationGroupList() {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        RequestParams params = requestParamBuilder.build();
        return SOSApplication.getInstance().getSyncHttpClient().postSyncForType(AppConfig.getBaseUrl() + "employeeLocation/getLocationGroupList.do",
                params, new TypeToken<List<LocationGroupEntity>>() {
                });
    }


    /**
     * Returns false only when an exception escapes. An unsuccessful transport or remote result
     * returns true with the table unchanged.
     */
    public boolean syncLocationGroups() {

        try {
            ResultHolder<List<LocationGroupEntity>> holder = getLocationGroupList();

            if (holder.isSuccess()) {
                RemoteResult<List<LocationGroupEntity>> remoteResult = holder.data;
                if (remoteResult != null && remoteResult.isSuccess()) {
                    List<LocationGroupEntity> locationGroupEntities = remoteResult.getConvertedData();
                    // Unlike syncFences, the converted list is written exactly as received, with
                    // no filtering or size check, right after the table is cleared.
                    DaoManager.getInstance().getLocationGroupDao().deleteAll();
                    DaoManager.getInstance().getLocationGroupDao().insertOrReplaceInTx(locationGroupEntities);
                    // Called after the write so the reload reads the newly stored groups.
                    LocationService.getInstance().reloadLocationGroups();
                }
            }
        } catch (Exception e) {
            // The exception is swallowed after printing. If it came after deleteAll, the table may
            // be left empty.
            e.printStackTrace();
            return false;
        }

        return true;
    }


}
