/*
 * A single shared instance that turns schedule response arrays into ScheduleEntity lists using
 * Gson. Along the way, it stores a schedule locally through ScheduleSyncManager only when its
 * selfSubDiv is "1" or "3". Every parsed entity is returned, stored or not. It also posts refuse
 * or accept requests and detail requests, passing each reply to the caller's handler.
 */
package com.talnodex.visit.schedule;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.visit.entity.ScheduleEntity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRepository {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ScheduleRepository instance = new ScheduleRepository();

    private ScheduleRepository() {
    }

    public static ScheduleRepository getInstance() {
        return instance;
    }

    public ArrayList<ScheduleEntity> parsePlanSchedules(JSONObject scheduleResponse) {
        // A missing or non-array key gives an empty list. An empty array also ends up as an empty
        // list after the loop.
        JSONArray planScheduleArray = scheduleResponse.optJSONArray("planSchedule");
        if (planScheduleArray == null || planScheduleArray.length() < 0) {
            return new ArrayList<>();
        }

        return parsePlanArray(planScheduleArray);
    }


    public ArrayList<ScheduleEntity> parseExecSchedules(JSONObject scheduleResponse) {
        // Same handling as the plan array, but for the exeSchedule key.
        JSONArray scheduleArray = scheduleResponse.optJSONArray("exeSchedule");
        if (scheduleArray == null || scheduleArray.length() < 0) {
            return new ArrayList<>();
        }
        return parseExecArray(scheduleArray);
    }

    private ArrayList<ScheduleEntity> parsePlanArray(JSONArray planScheduleArray) {

        ArrayList<ScheduleEntity> schedules = new ArrayList<>();
        int size = planScheduleArray.length();
        Gson gson = new Gson();
        for (int i = 0; i < size; i++) {
            JSONObject object = planScheduleArray.optJSONObject(i);
            ScheduleEntity scheduleItem = gson.fromJson(object.toString(), ScheduleEntity.class);
            // Values "1" and "3" are stored as the user's own plan schedules. "2" and any other or
            // missing value are not stored, but the entity is still added to the result.
            String selfSubDiv = object.optString("selfSubDiv");
            if ("1".equals(selfSubDiv)) {//自己日程
                ScheduleSyncManager.getInst().insertOrReplacePlanSelf(gson, scheduleItem);
            } else if ("2".equals(selfSubDiv)) {//下属日程，不存本地
            } else if ("3".equals(selfSubDiv)) {//自己日程
                ScheduleSyncManager.getInst().insertOrReplacePlanSelf(gson, scheduleItem);
            }
            schedules.add(scheduleItem);
        }
        return schedules;
    }

    private ArrayList<ScheduleEntity> parseExecArray(JSONArray scheduleArray) {
        ArrayList<ScheduleEntity> schedules = new ArrayList<>();
        int size = scheduleArray.length();
        // One Gson instance is shared across all elements in this array.
        Gson gson = new Gson();
        for (int i = 0; i < size; i++) {
            JSONObject object = scheduleArray.optJSONObject(i);
            ScheduleEntity scheduleItem = parseExecSchedule(object, gson);
            schedules.add(scheduleItem);
        }
        return schedules;
    }

    /**
     * Public so a single execution object can be parsed outside the array loop.
     */
    public ScheduleEntity parseExecSchedule(JSONObject object, Gson gson) {
        ScheduleEntity scheduleItem = gson.fromJson(object.toString(), ScheduleEntity.class);
        // A zero or negative execute date falls back to the start time. For example, executeDate 0
        // with startTime 42 sets executeDate to 42.
        if (scheduleItem.getExecuteDate() <= 0) {
            scheduleItem.setExecuteDate(scheduleItem.getStartTime());
        }
        String selfSubDiv = object.optString("selfSubDiv");
        if ("1".equals(selfSubDiv)) {//自己日程
            // The raw JSON object is stored rather than the parsed entity. Storage again applies
            // only to "1" and "3".
            ScheduleSyncManager.getInst().insertOrReplaceExecSelf(object);
        } else if ("2".equals(selfSubDiv)) {//下属日程，不存本地
        } else if ("3".equals(selfSubDiv)) {//自己日程
            ScheduleSyncManager.getInst().insertOrReplaceExecSelf(object);
        }
        return scheduleItem;
    }


    public void refuseSchedule(boolean isRefuse, String reason, ScheduleEntity scheduleEntity, Context context, RemoteResultHandler<JsonElement> handler) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // 路线日程
        if (scheduleEntity.getRouteInfo() != null) {
            builder.put("routeInstanceId", (Object) scheduleEntity.getRouteInfo().getRouteInstanceId());
        } else {
            builder.put("id", (Object) scheduleEntity.getScheduleId());
        }
        // Sends "1" to refuse and "2" otherwise. The reason is sent only when refusing.
        builder.put("isRefuse", (Object) (isRefuse ? "1" : "2"));
        if (isRefuse) {
            builder.put("refuseReason", (Object) reason);
        }
        RequestParams params = builder.build();
        // The URL uses the same route check as the id parameter, so the parameter always matches
        // its endpoint.
        String url = scheduleEntity.getRouteInfo() != null ? AppConfig.getRefuseRouteScheduleUrl()
                : AppConfig.getRefuseScheduleUrl();
        SOSApplication.getInstance().getHttpClient().post(context, url, params, handler);
    }

    /**
     * @param id       计划日程ID/执行关联ID
     * @param type     0 计划 其他 执行
     */
    public void fetchScheduleDetail(String id, int type, Context context, RemoteResultHandler<ScheduleEntity> callBack) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        String url;
        // Type 0 sends scheduleId to the plan detail URL. Any other type sends exeScheduleId to
        // the execution detail URL.
        if (type == 0) {
            builder.put("scheduleId", (Object) id);
            url = AppConfig.getScheduleDetailUrl();
        } else {
            builder.put("exeScheduleId", (Object) id);
            url = AppConfig.getExeScheduleDetailUrl();
        }
        RequestParams params = builder.build();
        // The request runs asynchronously, and the result reaches the caller only through
        // callBack.
        SOSApplication.getInstance().getHttpClient().post(context, url, params, callBack);
    }


}
