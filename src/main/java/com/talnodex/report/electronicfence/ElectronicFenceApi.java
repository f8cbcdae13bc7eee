/*
 * Wraps the electronic-fence report endpoints as HTTP POST calls whose parameters come from a
 * RequestParamBuilder. Most methods block on the application's synchronous client and return a
 * ResultHolder. getCurrentFenceLocation instead posts through the asynchronous client, delivers
 * its result to the caller's handler and returns a RequestHandle. syncFences builds on
 * getFenceList: on a successful response it clears the local fence table, drops fences that lack
 * geometry, stores the rest and asks GeofenceManager to reload. The class keeps no state between
 * calls.
 */
package com.talnodex.report.electronicfence;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.FenceEntity;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.geofence.manager.GeofenceManager;
import com.talnodex.report.entity.electronicfence.EmpCurrentFenceLocationInfo;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceReport;
import com.talnodex.report.entity.electronicfence.EmpElectronicFenceStatus;
import com.talnodex.report.entity.emptraj.EmpCurrentLocationInfo;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ElectronicFenceApi {


    public ElectronicFenceApi() {

    }

    /**
     * Sends only deptCode and blocks the calling thread until the response is parsed into
     * EmpElectronicFenceStatus, so it must not run on the main thread.
     */
    public ResultHolder<EmpElectronicFenceStatus> getFenceStatus(String code) {


        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("deptCode", (Object) code);
        RequestParams params = requestParamBuilder.build();
        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getElectronicFenceStatusUrl(), params, EmpElectronicFenceStatus.class);
    }

    /**
     * historyMonth is added only when non-empty. A non-empty customizedTime causes a second put of
     * dateType with "customize" after the caller's value, together with customizedTime. For
     * example, dateType "month" with an empty historyMonth and a non-empty customizedTime yields
     * deptCode, dateType "customize" and customizedTime.
     */
    public ResultHolder<EmpElectronicFenceReport> getFenceReport(String code, String dateType, String historyMonth, String customizedTime) {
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
        return SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getBaseUrl() + "report/employeeElectronicFenceReport.do", params, EmpElectronicFenceReport.class);
    }

    /**
     * The asynchronous counterpart of the other requests: it returns immediately, and the result
     * or failure arrives through the handler. The returned RequestHandle is what a caller holds in
     * order to cancel the request.
     */
    public RequestHandle getCurrentFenceLocation(final String code, final RemoteResultHandler<EmpCurrentFenceLocationInfo> handler) {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        requestParamBuilder.put("deptCode", (Object) code);

        RequestParams params = requestParamBuilder.build();

        return SOSApplication.getInstance().getHttpClient().post(AppConfig.getBaseUrl() + "report/employeeCurrentFenceLocationInfo.do", params, handler);

    }

    /**
     * Posts with no parameters. The anonymous TypeToken subclass keeps the generic
     * List<FenceEntity> type, so the response can be deserialized into a typed list.
     */
    public ResultHolder<List<FenceEntity>> getFenceList() {

        RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
        RequestParams params = requestParamBuilder.build();
        return SOSApplication.getInstance().getSyncHttpClient().postSyncForType(AppConfig.getBaseUrl() + "electricalFense/syncFenseList.do",
                params, new TypeToken<List<FenceEntity>>() {
                });
    }

    /**
     * Returns false only when an exception escapes. A failed transport or an unsuccessful remote
     * result still returns true, with the table untouched and no reload.
     */
    public boolean syncFences() {

        try {
            ResultHolder<List<FenceEntity>> holder = getFenceList();



            if (holder.isSuccess()) {
                RemoteResult<List<FenceEntity>> remoteResult = holder.data;
                if (remoteResult != null && remoteResult.isSuccess()) {
                    List<FenceEntity> fenceList = remoteResult.getConvertedData();
                    // The table is cleared before filtering. A null or empty list from the server
                    // therefore leaves it empty, and reloadFences still runs.
                    DaoManager.getInstance().getFenceDao().deleteAll();
                    // Drop circle fences without a circle and polygon fences without points
                    if (fenceList != null && fenceList.size() > 0) {
                        // Iterating from the end means remove(i) shifts only indices already
                        // visited. With three entries, removing index 2 and then index 1 keeps
                        // index 0 valid. Types other than "0" and "1" are kept without checks.
                        for (int i = fenceList.size() - 1; i >= 0; i--) {
                            FenceEntity fenceEntity = fenceList.get(i);
                            if ("0".equals(fenceEntity.getType())) {
                                if (fenceEntity.getCircle() == null) {
                                    fenceList.remove(i);
                                }
                            } else if ("1".equals(fenceEntity.getType())) {
                                List<EmpCurrentLocationInfo.FenceInfo.AreaCoordinates> points = fenceEntity.getPolygon();
                                if (points == null || points.size() <= 0) {
                                    fenceList.remove(i);
                                }
                            }
                        }
                    }
                    // All surviving fences are written in one transaction. The write is skipped
                    // when filtering removed everything.
                    if (fenceList != null && fenceList.size() > 0) {
                        DaoManager.getInstance().getFenceDao().insertOrReplaceInTx(fenceList);
                    }



                    // Runs after the table is rewritten, so the reload reads the new rows.
                    GeofenceManager.getInstance().reloadFences();
                }
            }
        } catch (Exception e) {
            // The exception is swallowed after printing. If it came after deleteAll, the table may
            // already be empty.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
