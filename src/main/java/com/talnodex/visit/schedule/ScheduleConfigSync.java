/*
 * Posts a request for schedule configuration of a given type and handles the reply asynchronously.
 * On success with type 1, it writes four flags into the schedule preferences. When a callback is
 * given, it also reads the columns, report factors, statement and a template flag out of the raw
 * response text. Any SyncTask passed in is marked finished on both success and failure, before the
 * result is looked at. On failure the callback receives nulls and false.
 */
package com.talnodex.visit.schedule;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.data.settings.RewardPreferences;
import com.talnodex.data.settings.UserNotifySettingsManager;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.sync.SyncTask;
import com.talnodex.visit.entity.ScheduleConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取计划相关的配置信息并同步到本地
 */
public class ScheduleConfigSync {

    public static void syncConfig(SyncTask task) {
        // Type 1 with no callback, so only the preferences are updated.
        syncConfig(1, task, null);
    }

    /**
     * configType is read inside the anonymous handler, so it must stay effectively final. The
     * method returns before the response arrives.
     */
    public static void syncConfig(int configType, final SyncTask task, final ColumnsCallback callback) {

        final RewardPreferences preference = UserNotifySettingsManager.getSchedulePreferences();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("type", Integer.valueOf(configType));
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(AppConfig.getScheduleConfigUrl(), params, new RemoteResultHandler<ScheduleConfig>() {
            @Override
            protected void onSuccess(RemoteResult<ScheduleConfig> result, String resultFullStr) {
                handleResult(result, resultFullStr);
            }

            protected void handleResult(RemoteResult<ScheduleConfig> result, String resultFullStr) {
                // The task is finished before success is checked, so an unsuccessful result still
                // ends the task.
                if (null != task) {
                    task.setFinished(true);
                }
                // An unsuccessful result stores nothing and does not invoke the callback. Only the
                // failure path calls it with nulls.
                if (result.isSuccess()) {
                    ScheduleConfig config = result.getConvertedData();

                    if (configType == 1) {
                        int recordStartEndInfo = config.getRecordStartEndInfo();//记录起止地址
                        int recordReportStartLoc = config.getRecordReportStartLoc();//位置上报启用开关
                        int exclusiveSchedule = config.getExclusiveSchedule();
                        int locationRange = config.getLocationRange();

                        // The start/end flag is true only for the value 2, while the next two
                        // flags are true only for 1. Any other value stores false. The range is
                        // stored as text, for example 500 becomes "500".
                        preference.setRecordStartEndInfo(recordStartEndInfo == 2);
                        preference.setRecordReportStartLoc(recordReportStartLoc == 1);
                        preference.setExclusiveSchedule(exclusiveSchedule == 1);
                        preference.setLocationRange(String.valueOf(locationRange));
                    }

                    if (callback != null) {
                        try {
                            // The full response is parsed again because the columns sit under
                            // data.columns.columns. A missing inner object gives null columns, and
                            // a missing statement gives an empty string. A missing data object
                            // throws, is caught here, and the callback is then not called.
                            JSONObject json = new JSONObject(resultFullStr);
                            JSONObject data = json.getJSONObject("data");
                            JSONObject columnsObj = data.optJSONObject("columns");
                            JSONArray columns = columnsObj != null ? columnsObj.optJSONArray("columns") : null;
                            JSONArray reportFactors = data.optJSONArray("reportFactors");
                            String statement = data.optString("statement");
                            boolean allowOtherTemplate = config.getAllowOtherTemplate() == 1;
                            callback.onColumnsLoaded(columns, reportFactors, statement, allowOtherTemplate);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode, boolean isOnLine, String resultFullStr) {
                if (null != task) {
                    task.setFinished(true);
                }
                if (callback != null) {
                    // The failure path hands the callback nulls and false, so callers must handle
                    // null arrays.
                    callback.onColumnsLoaded(null, null, null, false);
                }
            }
        });


    }

    /**
     * Receives the parsed column, factor and statement data, or nulls after a request failure.
     */
    public interface ColumnsCallback {
        void onColumnsLoaded(JSONArray columns, JSONArray reportFactors, String statement, boolean allowOtherTemplate);
    }
}
