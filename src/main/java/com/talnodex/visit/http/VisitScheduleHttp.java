/*
 * Wraps the schedule server calls. Counts and calendar pages are requested asynchronously and
 * reported to HttpCallback subtypes. Search, keyword and related-schedule lookups (customer,
 * employee, project) run synchronously through HttpClientHelper.get and return their parsed
 * results. Each request first flattens its filters into RequestParams, with flags sent as "0"/"1"
 * strings and lists sent as JSON arrays. After parsing, each schedule goes through
 * fillExecutorIds, so callers receive executors whose ids are already set. Asynchronous requests
 * are tagged with their URL so that the matching cancel method can target them.
 */
package com.talnodex.visit.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.ScheduleExecutor;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.http.HttpClientHelper;
import com.talnodex.visit.entity.CalendarDayScheduleList;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleCount;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A static-only helper with no fields. Request state lives only in the params built for each call
 * and in the tags set on request handles.
 */
public final class VisitScheduleHttp {

    // ==================== 日程数量 ====================

    public static void fetchScheduleCount(Context context, boolean includeSubordinates,
                                          long time, long timeTwo, boolean notComplete,
                                          boolean notRevoke, List<String> empCodes,
                                          List<String> deptCodes, List<String> scheduleType,
                                          List<String> status, boolean isTimeOut,
                                          final ScheduleCountCallback callback) {
        // The count URL is passed twice here and used again as the handle tag below, which is how
        // cancelScheduleCountRequests finds this request.
        RequestParams params = buildScheduleCountParams(includeSubordinates, time, timeTwo,
                notComplete, notRevoke, empCodes, deptCodes, scheduleType, status, isTimeOut);

        RequestHandle handle = SOSApplication.getInstance().getHttpClient().request(
                AppConfig.getScheduleCountUrl(), context, AppConfig.getScheduleCountUrl(), params,
                new RemoteResultHandler<JsonElement>() {
                    @Override
                    protected void onSuccess(RemoteResult<JsonElement> data, String resultStr) {
                        // A transport-level success can still carry a server error, so the result
                        // code is checked in handleResult instead of being trusted here.
                        handleResult(data, resultStr);
                    }

                    @Override
                    protected void onFailure(int errorCode, boolean visible, String errorDesc) {
                        // Transport failures discard errorDesc and report the app's generic
                        // network-error string instead. With a null callback, every outcome is
                        // dropped silently.
                        if (callback != null) {
                            callback.onFailure(StringResources.getString(R.string.net_error));
                        }
                    }

                    protected void handleResult(RemoteResult<JsonElement> result, String errorDesc) {
                        if (callback != null) {
                            // Result "0" is success. Any other code sends the server's desc to
                            // onFailure. A parse exception on a "0" result goes to onError, so
                            // callers see three distinct outcomes.
                            if ("0".equals(result.getResult())) {
                                try {
                                    // The converted data is serialized with toString and parsed
                                    // again as a JSONObject. A missing countInfo yields an empty
                                    // list rather than an error.
                                    JSONObject data = new JSONObject(result.getConvertedData().toString());
                                    JSONObject countInfo = data.optJSONObject("countInfo");
                                    List<ScheduleCount> counts = parseScheduleCounts(countInfo);
                                    callback.onSuccess(counts);
                                } catch (Exception e) {
                                    // A null payload or malformed JSON ends up in onError. Bad
                                    // individual count entries never reach this catch, because
                                    // parseScheduleCounts swallows them itself.
                                    e.printStackTrace();
                                    callback.onError();
                                }
                            } else {
                                callback.onFailure(result.getDesc());
                            }
                        }
                    }
                });
        // A null handle is skipped, which leaves the request without a tag.
        if (handle != null) {
            handle.setTag(AppConfig.getScheduleCountUrl());
        }
    }

    /**
     * Cancels by the URL tag set in fetchScheduleCount, so it targets the count requests started
     * there.
     */
    public static void cancelScheduleCountRequests() {
        SOSApplication.getInstance().getHttpClient().cancelRequestsByTAG(AppConfig.getScheduleCountUrl(), true);
    }

    /**
     * Turns each key/value pair of countInfo into a ScheduleCount: the key is parsed as the long
     * schedule type and the value as the int count. For example, {"3":"5","7":"x"} gives one entry
     * (count 5, type 3). The "7" pair fails Integer.parseInt and is skipped because each key has
     * its own try, and a non-numeric key is dropped the same way. A null countInfo returns an
     * empty list.
     */
    private static List<ScheduleCount> parseScheduleCounts(JSONObject countInfo) {
        List<ScheduleCount> counts = new ArrayList<>();
        if (countInfo != null) {
            Iterator<String> keys = countInfo.keys();
            while (keys.hasNext()) {
                try {
                    String key = keys.next();
                    String value = countInfo.getString(key);
                    long scheduleType = Long.parseLong(key);
                    int count = Integer.parseInt(value);
                    counts.add(new ScheduleCount(count, scheduleType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return counts;
    }

    /**
     * Both time values are sent as given, with no check that time is before timeTwo.
     */
    private static RequestParams buildScheduleCountParams(boolean includeSubordinates,
                                                          long time, long timeTwo,
                                                          boolean notComplete, boolean notRevoke,
                                                          List<String> empCodes,
                                                          List<String> deptCodes,
                                                          List<String> scheduleType,
                                                          List<String> status,
                                                          boolean isTimeOut) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("startTime", time);
        builder.put("endTime", timeTwo);
        // For both flags, true maps to "0" and false maps to "1", the reverse of isSubordinate
        // below. The (Object) cast selects put's Object overload.
        builder.put("isNotComplete", (Object) (notComplete ? "0" : "1"));
        builder.put("isNotRevoke", (Object) (notRevoke ? "0" : "1"));
        builder.put("isSubordinate", (Object) (includeSubordinates ? "1" : "0"));

        JSONArray empCodesArray;
        JSONArray deptCodesArray;
        JSONArray scheduleTypeArray;
        JSONArray statusArray;
        // Null lists add no key. An empty list is still sent as an empty array, unlike in
        // buildSearchParams, which also omits empty lists.
        if (empCodes != null) {
            empCodesArray = new JSONArray();
            for (int i = 0; i < empCodes.size(); i++) {
                empCodesArray.put(empCodes.get(i));
            }
            builder.put("empCodes", empCodesArray);
        }

        if (deptCodes != null) {
            deptCodesArray = new JSONArray();
            for (int i = 0; i < deptCodes.size(); i++) {
                deptCodesArray.put(deptCodes.get(i));
            }
            builder.put("deptCodes", deptCodesArray);
        }

        if (scheduleType != null) {
            scheduleTypeArray = new JSONArray();
            for (int i = 0; i < scheduleType.size(); i++) {
                scheduleTypeArray.put(scheduleType.get(i));
            }
            builder.put("schType", scheduleTypeArray);
        }

        if (status != null) {
            statusArray = new JSONArray();
            for (int i = 0; i < status.size(); i++) {
                statusArray.put(status.get(i));
            }
            builder.put("status", statusArray);
        }

        // onlyDelay is sent only when isTimeOut is set, and here it goes as boolean true, whereas
        // the calendar and search builders send the int 1.
        if (isTimeOut) builder.put("onlyDelay", true);
        return builder.build();
    }

    // ==================== 日历日程 ====================

    public static void fetchCalendarSchedules(Context context, boolean includeSubordinates,
                                              long startTime, long endTime, boolean notComplete,
                                              boolean notRevoke, List<String> empCodes,
                                              List<String> deptCodes, int pageSize, int pageNo,
                                              List<String> scheduleType, List<String> status,
                                              boolean hasDocument, boolean showTimeOut,
                                              final CalendarCallback callback) {
        // Follows the same flow as fetchScheduleCount: build the params, send the request, check
        // result "0", map transport errors to the generic network message, and tag the handle with
        // this URL for cancelCalendarRequests.
        RequestParams params = buildCalendarParams(includeSubordinates, startTime, endTime,
                notComplete, notRevoke, empCodes, deptCodes, pageSize, pageNo, scheduleType, status,
                hasDocument, showTimeOut);
        RequestHandle handle = SOSApplication.getInstance().getHttpClient().request(
        AppConfig.getCalendarScheduleUrl(), context, AppConfig.getCalendarScheduleUrl(), params, new RemoteResultHandler<CalendarDayScheduleList>() {
            @Override
            protected void onSuccess(RemoteResult<CalendarDayScheduleList> data, String resultStr) {
                handleCalendarResult(data, resultStr);
            }

            @Override
            protected void onFailure(int errorCode, boolean visible, String errorDesc) {
                if (callback != null) {
                    callback.onFailure(StringResources.getString(R.string.net_error));
                }
            }

            protected void handleCalendarResult(RemoteResult<CalendarDayScheduleList> result,
                                                String errorDesc) {
                if (callback != null) {
                    // On "0", each schedule's executors are stamped before the data reaches
                    // onSuccess, so the callback sees ids already set. If the converted data is
                    // null, stamping returns early and onSuccess receives null. An exception while
                    // stamping goes to onError.
                    if ("0".equals(result.getResult())) {
                        try {
                            fillCalendarExecutors(result.getConvertedData());
                            callback.onSuccess(result.getConvertedData());
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError();
                        }
                    } else {
                        callback.onFailure(result.getDesc());
                    }
                }
            }
        });
        if (handle != null) {
            handle.setTag(AppConfig.getCalendarScheduleUrl());
        }
    }

    public static void cancelCalendarRequests() {
        SOSApplication.getInstance().getHttpClient().cancelRequestsByTAG(AppConfig.getCalendarScheduleUrl(), true);
    }

    /**
     * Encodes the same filters as buildScheduleCountParams, with the same inverted flags and the
     * same null-versus-empty list rule. It adds pageSize and pageNo, which are always sent, and
     * two optional keys that are omitted when false: includeInfo as the string "1" and onlyDelay
     * as the int 1.
     */
    private static RequestParams buildCalendarParams(boolean includeSubordinates,
                                                     long startTime, long endTime,
                                                     boolean notComplete, boolean notRevoke,
                                                     List<String> empCodes,
                                                     List<String> deptCodes, int pageSize,
                                                     int pageNo, List<String> scheduleType,
                                                     List<String> status, boolean hasDocument,
                                                     boolean showTimeOut) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("isSubordinate", (Object) (includeSubordinates ? "1" : "0"));
        builder.put("startTime", startTime);
        builder.put("endTime", endTime);
        builder.put("isNotComplete", (Object) (notComplete ? "0" : "1"));
        builder.put("isNotRevoke", (Object) (notRevoke ? "0" : "1"));

        JSONArray empCodesArray;
        JSONArray deptCodesArray;
        JSONArray scheduleTypeArray;
        JSONArray statusArray;
        if (empCodes != null) {
            empCodesArray = new JSONArray();
            for (int i = 0; i < empCodes.size(); i++) {
                empCodesArray.put(empCodes.get(i));
            }
            builder.put("empCodes", empCodesArray);
        }

        if (deptCodes != null) {
            deptCodesArray = new JSONArray();
            for (int i = 0; i < deptCodes.size(); i++) {
                deptCodesArray.put(deptCodes.get(i));
            }
            builder.put("deptCodes", deptCodesArray);
        }

        if (scheduleType != null) {
            scheduleTypeArray = new JSONArray();
            for (int i = 0; i < scheduleType.size(); i++) {
                scheduleTypeArray.put(scheduleType.get(i));
            }
            builder.put("schType", scheduleTypeArray);
        }

        if (status != null) {
            statusArray = new JSONArray();
            for (int i = 0; i < status.size(); i++) {
                statusArray.put(status.get(i));
            }
            builder.put("status", statusArray);
        }
        // Paging values are passed through unchecked, including zero or negative numbers.
        builder.put("pageSize", pageSize);
        builder.put("pageNo", pageNo);
        if (hasDocument) {
            builder.put("includeInfo", (Object) "1");
        }
        if (showTimeOut) {
            builder.put("onlyDelay", 1);
        }
        return builder.build();
    }

    // ==================== Executor ID 填充 ====================

    private static void fillExecutorIds(ScheduleEntity schedule) {
        // When isReport is "1", reportStatus is overwritten with "12" before the executors are
        // handled, whatever status it held before.
        if ("1".equals(schedule.getIsReport())) {
            schedule.setReportStatus("12");
        }

        // Each executor receives this schedule's id and an id built from empCode + "_" +
        // scheduleId. For example, empCode E1 in schedule 42 becomes "E1_42", and a null empCode
        // becomes "null_42" by string concatenation.
        List<ScheduleExecutor> executors = schedule.getExecutors();
        if (executors != null && executors.size() > 0) {
            int size = executors.size();
            for (int i = 0; i < size; i++) {
                ScheduleExecutor executor = executors.get(i);
                executor.setScheduleId(schedule.getScheduleId());
                executor.setId(executor.getEmpCode() + "_" + executor.getScheduleId());
                executors.set(i, executor);
            }
            // The list is written back through setExecutor. A null or empty executor list leaves
            // the schedule untouched apart from the report status.
            schedule.setExecutor(executors);
        }
    }

    /**
     * Returns early when the data or its item list is null. Otherwise each schedule is stamped. A
     * null schedule in the list would throw, and the caller's try turns that into onError.
     */
    private static void fillCalendarExecutors(CalendarDayScheduleList data) {
        if (data == null || data.getItem() == null) return;

        List<ScheduleEntity> schedules = data.getItem();
        for (ScheduleEntity schedule : schedules) {
            fillExecutorIds(schedule);
        }
    }

    /**
     * Items form a list of maps from a Long key to schedule lists, and each schedule in each map
     * is stamped. Null maps are not skipped here, so a null map or a null schedule list throws.
     * executeRelatedRequest catches that and returns null.
     */
    private static void fillRelatedExecutors(RelatedScheduleResult data) {
        if (data == null || data.getItems() == null) {
            return;
        }

        Set<Map.Entry<Long, ArrayList<ScheduleEntity>>> keys;
        List<HashMap<Long, ArrayList<ScheduleEntity>>> schedules = data.getItems();
        for (HashMap<Long, ArrayList<ScheduleEntity>> schedule : schedules) {
            keys = schedule.entrySet();
            for (Map.Entry<Long, ArrayList<ScheduleEntity>> obj : keys) {
                for (ScheduleEntity sche : obj.getValue()) {
                    fillExecutorIds(sche);
                }
            }
        }
    }

    // ==================== 搜索日程 ====================

    public static RemoteResult<SearchScheduleResult> fetchSearchSchedules(boolean includeSubordinates,
                                                                          long searchTime, boolean notComplete,
                                                                          boolean notRevoke, List<String> empCodes,
                                                                          List<String> deptCodes,
                                                                          List<String> scheduleType,
                                                                          List<String> status, boolean timeOut) {
        // Differs from fetchSearchSchedulesV2 only in the AppConfig URL. The request runs
        // synchronously on the calling thread.
        return requestSearchSchedules(includeSubordinates, searchTime, notComplete, notRevoke,
                empCodes, deptCodes, scheduleType, status, AppConfig.getSearchScheduleUrl(), timeOut);
    }

    public static RemoteResult<SearchScheduleResult> fetchSearchSchedulesV2(boolean includeSubordinates,
                                                                            long searchTime, boolean notComplete,
                                                                            boolean notRevoke, List<String> empCodes,
                                                                            List<String> deptCodes,
                                                                            List<String> scheduleType,
                                                                            List<String> status, boolean timeOut) {
        return requestSearchSchedules(includeSubordinates, searchTime, notComplete, notRevoke,
                empCodes, deptCodes, scheduleType, status, AppConfig.getSearchScheduleUrlV2(), timeOut);
    }

    private static RemoteResult<SearchScheduleResult> requestSearchSchedules(boolean includeSubordinates,
                                                                             long searchTime, boolean notComplete,
                                                                             boolean notRevoke, List<String> empCodes,
                                                                             List<String> deptCodes,
                                                                             List<String> scheduleType,
                                                                             List<String> status,
                                                                             String url, boolean isTimeOut) {
        RequestParams params = buildSearchParams(includeSubordinates, searchTime, notComplete,
                notRevoke, empCodes, deptCodes, scheduleType, status, isTimeOut);
        return executeSearchRequest(url, params);
    }

    /**
     * Null or empty maps in the item list are skipped, but a null schedule list under a key still
     * throws. executeSearchRequest catches that and leaves the data unset.
     */
    public static void fillSearchExecutors(SearchScheduleResult data) {
        if (data == null || data.getItem() == null) return;

        List<HashMap<Long, ArrayList<ScheduleEntity>>> items = data.getItem();
        for (HashMap<Long, ArrayList<ScheduleEntity>> item : items) {
            if (item == null || item.size() < 1) continue;

            Set<Map.Entry<Long, ArrayList<ScheduleEntity>>> keys = item.entrySet();
            for (Map.Entry<Long, ArrayList<ScheduleEntity>> obj : keys) {
                for (ScheduleEntity sche : obj.getValue()) {
                    fillExecutorIds(sche);
                }
            }
        }
    }

    /**
     * Unlike the count and calendar builders, this omits list filters that are null or empty, and
     * it takes a single searchTime instead of a start/end range. onlyDelay goes as the int 1 when
     * isTimeOut is set.
     */
    private static RequestParams buildSearchParams(boolean includeSubordinates,
                                                   long searchTime, boolean notComplete,
                                                   boolean notRevoke, List<String> empCodes,
                                                   List<String> deptCodes,
                                                   List<String> scheduleType,
                                                   List<String> status, boolean isTimeOut) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("isSubordinate", (Object) (includeSubordinates ? "1" : "0"));
        builder.put("searchTime", searchTime);
        builder.put("isNotComplete", (Object) (notComplete ? "0" : "1"));
        builder.put("isNotRevoke", (Object) (notRevoke ? "0" : "1"));

        JSONArray empCodesArray;
        JSONArray deptCodesArray;
        JSONArray scheduleTypeArray;
        JSONArray statusArray;
        if (empCodes != null && empCodes.size() > 0) {
            empCodesArray = new JSONArray();
            for (int i = 0; i < empCodes.size(); i++) {
                empCodesArray.put(empCodes.get(i));
            }
            builder.put("empCodes", empCodesArray);
        }

        if (deptCodes != null && deptCodes.size() > 0) {
            deptCodesArray = new JSONArray();
            for (int i = 0; i < deptCodes.size(); i++) {
                deptCodesArray.put(deptCodes.get(i));
            }
            builder.put("deptCodes", deptCodesArray);
        }

        if (scheduleType != null && scheduleType.size() > 0) {
            scheduleTypeArray = new JSONArray();
            for (int i = 0; i < scheduleType.size(); i++) {
                scheduleTypeArray.put(scheduleType.get(i));
            }
            builder.put("schType", scheduleTypeArray);
        }

        if (status != null && status.size() > 0) {
            statusArray = new JSONArray();
            for (int i = 0; i < status.size(); i++) {
                statusArray.put(status.get(i));
            }
            builder.put("status", statusArray);
        }
        if (isTimeOut) {
            builder.put("onlyDelay", 1);
        }
        return builder.build();
    }

    // ==================== 关键字搜索 ====================

    public static RemoteResult<SearchScheduleResult> fetchSearchSchedulesByKey(
            boolean includeSubordinates, long searchTime, String searchKey) {
        // Keyword search goes through the same executeSearchRequest as filter search, so its null
        // and missing-data behaviour is the same. The V2 variant differs only in the URL.
        return requestSearchByKey(includeSubordinates, searchTime, searchKey, AppConfig.getSearchScheduleByKeyUrl());
    }

    public static RemoteResult<SearchScheduleResult> fetchSearchSchedulesByKeyV2(
            boolean includeSubordinates, long searchTime, String searchKey) {
        return requestSearchByKey(includeSubordinates, searchTime, searchKey, AppConfig.getSearchScheduleByKeyUrlV2());
    }

    private static RemoteResult<SearchScheduleResult> requestSearchByKey(
            boolean includeSubordinates, long searchTime, String searchKey, String url) {
        RequestParams params = buildSearchKeyParams(includeSubordinates, searchTime, searchKey);
        return executeSearchRequest(url, params);
    }

    /**
     * Appends the params to the URL as a query string; the true flag is AsyncHttpClient's
     * shouldEncodeUrl. The request is then made synchronously, and a RemoteResult is built by hand
     * from the JSON body.
     */
    private static RemoteResult<SearchScheduleResult> executeSearchRequest(String url,
                                                                           RequestParams params) {
        String urlWithParams = AsyncHttpClient.getUrlWithQueryString(true, url, params);
        try {
            String httpStr = HttpClientHelper.get((Object) null, urlWithParams);
            RemoteResult result = new RemoteResult<SearchScheduleResult>();
            JSONObject object = new JSONObject(httpStr);
            // result and desc are copied for every parsed response, including error codes, so
            // callers can still show the server's message.
            result.result = object.optString("result");
            result.desc = object.optString("desc");

            // The data is parsed only for result "0". A missing data object, a Gson failure or a
            // stamping failure leaves convertedData unset, while the result with code "0" is still
            // returned, so callers need to check the data as well.
            if ("0".equals(object.optString("result"))) {
                try {
                    SearchScheduleResult convertedData = new Gson().fromJson(
                            object.optJSONObject("data").toString(), SearchScheduleResult.class);
                    fillSearchExecutors(convertedData);
                    result.setConvertedData(convertedData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // null means the network call failed or the body was not JSON. That is distinct from a
            // non-"0" result, which returns a RemoteResult.
            return null;
        }
    }

    private static RequestParams buildSearchKeyParams(boolean includeSubordinates,
                                                      long searchTime, String searchKey) {
        // Only three keys are sent: keyword search carries no status, person or type filters.
        // searchKey is passed to put unchanged, even when null.
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("searchTime", searchTime);
        builder.put("searchKey", (Object) searchKey);
        builder.put("isSubordinate", (Object) (includeSubordinates ? "1" : "0"));
        return builder.build();
    }

    // ==================== 关联日程查询 ====================

    public static RelatedScheduleResult fetchCustomerSchedules(long date, String custCode) {
        return requestCustomerSchedules(AppConfig.getCustomerScheduleUrl(), date, custCode);
    }

    public static RelatedScheduleResult fetchCustomerSchedulesV2(long date, String custCode) {
        return requestCustomerSchedules(AppConfig.getCustomerScheduleUrlV2(), date, custCode);
    }

    /**
     * Customer, employee and project lookups each have a plain and a V2 URL. Each sends sysDate
     * plus its own identifier and goes through executeRelatedRequest.
     */
    private static RelatedScheduleResult requestCustomerSchedules(String url, long date, String custCode) {
        RequestParams params = buildCustomerParams(date, custCode);
        return executeRelatedRequest(url, params);
    }

    private static RelatedScheduleResult requestEmployeeSchedules(String url, long date, String empCode) {
        RequestParams params = buildEmployeeParams(date, empCode);
        return executeRelatedRequest(url, params);
    }

    private static RelatedScheduleResult requestProjectSchedules(String url, long date, String projectId, String isCrmPro, int interDay) {
        RequestParams params = buildProjectParams(date, projectId, isCrmPro, interDay);
        return executeRelatedRequest(url, params);
    }

    /**
     * Unlike executeSearchRequest, this returns the parsed data itself. A non-"0" code, a network
     * or JSON failure, a missing data object and a stamping failure therefore all end in the same
     * null return, and callers cannot tell them apart.
     */
    private static RelatedScheduleResult executeRelatedRequest(String url, RequestParams params) {
        String urlWithParams = AsyncHttpClient.getUrlWithQueryString(true, url, params);
        try {
            String httpStr = HttpClientHelper.get((Object) null, urlWithParams);
            JSONObject object = new JSONObject(httpStr);
            if ("0".equals(object.optString("result"))) {
                try {
                    RelatedScheduleResult result = new Gson().fromJson(
                            object.optJSONObject("data").toString(), RelatedScheduleResult.class);
                    fillRelatedExecutors(result);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RequestParams buildCustomerParams(long date, String custCode) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("sysDate", date);
        builder.put("custCode", (Object) custCode);
        return builder.build();
    }

    private static RequestParams buildEmployeeParams(long date, String empCode) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("sysDate", date);
        builder.put("empCode", (Object) empCode);
        return builder.build();
    }

    /**
     * isCrmPro is sent only when it is non-empty (TextUtils treats null as empty), and interDay
     * only when it is positive. For example, interDay 7 sends interDay=7, while 0 or a negative
     * value leaves the key out.
     */
    private static RequestParams buildProjectParams(long date, String projectId, String isCrmPro, int interDay) {
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("sysDate", date);
        builder.put("projectId", (Object) projectId);

        if (!TextUtils.isEmpty(isCrmPro)) {
            builder.put("isCrmPro", (Object) isCrmPro);
        }

        if (interDay > 0) {
            builder.put("interDay", interDay);
        }

        return builder.build();
    }

    /**
     * isCrmPro and interDay are forwarded untouched; buildProjectParams decides whether each one
     * is sent.
     */
    public static RelatedScheduleResult fetchProjectSchedules(long date, String projectId, String isCrmPro, int interDay) {
        return requestProjectSchedules(AppConfig.getProjectScheduleUrl(), date, projectId, isCrmPro, interDay);
    }

    public static RelatedScheduleResult fetchProjectSchedulesV2(long date, String projectId, String isCrmPro, int interDay) {
        return requestProjectSchedules(AppConfig.getProjectScheduleUrlV2(), date, projectId, isCrmPro, interDay);
    }

    public static RelatedScheduleResult fetchEmployeeSchedules(long date, String empCode) {
        return requestEmployeeSchedules(AppConfig.getEmployeeScheduleUrl(), date, empCode);
    }

    public static RelatedScheduleResult fetchEmployeeSchedulesV2(long date, String empCode) {
        return requestEmployeeSchedules(AppConfig.getEmployeeScheduleUrlV2(), date, empCode);
    }

    // ==================== 回调接口 ====================

    public interface HttpCallback<T> {
        /**
         * Called only when the server returned "0" and parsing succeeded.
         */
        void onSuccess(T data);

        /**
         * Receives either the server's desc for a non-"0" result or the generic network-error
         * string for a transport failure.
         */
        void onFailure(String errorDesc);

        /**
         * Signals an exception while parsing or stamping a "0" response. It carries no message.
         */
        void onError();
    }

    /**
     * Count results arrive as a list that may be empty but is never null, because
     * parseScheduleCounts always returns a list.
     */
    public interface ScheduleCountCallback extends HttpCallback<List<ScheduleCount>> {
    }

    /**
     * Calendar data may arrive as null, because the converted data is forwarded without a null
     * check.
     */
    public interface CalendarCallback extends HttpCallback<CalendarDayScheduleList> {
    }
}
