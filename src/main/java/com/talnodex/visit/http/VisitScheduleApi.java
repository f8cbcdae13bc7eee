package com.talnodex.visit.http;

import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.visit.VisitCallbackFilter;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.SearchScheduleResult;

/**
 * Mixes two styles. Count and calendar fetches return nothing and report through VisitScheduleHttp
 * callbacks. Search and related-schedule lookups return their result directly.
 */
public interface VisitScheduleApi {

    // ==================== 日程数量 ====================

    void fetchScheduleCount(boolean includeSubordinates, long time, VisitCallbackFilter callbackFilter,
                            VisitScheduleHttp.ScheduleCountCallback callback);

    void cancelScheduleCount();

    // ==================== 日历日程 ====================

    void fetchCalendarSchedules(boolean enableAreaSearch, long time, VisitCallbackFilter callbackFilter,
                                VisitScheduleHttp.CalendarCallback callback);

    /**
     * Same inputs as fetchCalendarSchedules plus showPending.
     */
    void fetchCalendarSchedulesFiltered(boolean enableAreaSearch, long time, VisitCallbackFilter callbackFilter, boolean showPending,
                                        VisitScheduleHttp.CalendarCallback callback);

    void cancelCalendarRequests();

    // ==================== 搜索日程 ====================

    RemoteResult<SearchScheduleResult> searchSchedules(boolean enableAreaSearch, long time, VisitCallbackFilter callbackFilter);

    RemoteResult<SearchScheduleResult> searchSchedulesV2(boolean enableAreaSearch, long time, VisitCallbackFilter callbackFilter);

    RemoteResult<SearchScheduleResult> searchSchedulesByKey(boolean enableAreaSearch, long time, String keyword);

    RemoteResult<SearchScheduleResult> searchSchedulesByKeyV2(boolean enableAreaSearch, long time, String keyword);

    void cancelSearch();

    // ==================== 关联日程查询 ====================

    RelatedScheduleResult fetchCustomerSchedulesSimple(long date, String custCode);

    RelatedScheduleResult fetchEmployeeSchedulesSimple(long date, String empCode);

    /**
     * The project lookups take only a date and projectId, unlike VisitScheduleHttp's project
     * fetches, which also take isCrmPro and interDay.
     */
    RelatedScheduleResult fetchProjectSchedulesSimple(long date, String projectId);

    RelatedScheduleResult fetchCustomerScheduleList(long date, String custCode);

    RelatedScheduleResult fetchEmployeeScheduleList(long date, String empCode);

    RelatedScheduleResult fetchProjectScheduleList(long date, String projectId);

    void cancelCustomer();

    void cancelEmployee();

    void cancelProject();

    void cancelAll();

    /**
     * Lifecycle hooks for the owning screen to forward into.
     */
    void onStop();

    void onStart();

    void onResume();

    void onPause();

    void onDestroy();

    void onRefresh();
}
