package com.talnodex.visit.http;

import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.visit.VisitCallbackFilter;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.SearchScheduleResult;

/**
 * Mixes two styles. Count and calendar fetches return nothing and report through VisitScheduleHttp
 * callbacks. Search and related-schedule lookups return their result directly; a repeated lookup
 * continues from where the last one ended until its reset.
 */
public interface VisitScheduleApi {

    void release();

    void cancelAll();

    // ==================== 日程数量 ====================

    void loadScheduleSummary(boolean dateType, long calendarTime, VisitCallbackFilter searchFilter,
                             VisitScheduleHttp.ScheduleCountCallback callback);

    // ==================== 日历日程 ====================

    void searchSchedules(boolean dateType, long calendarTime, VisitCallbackFilter searchFilter,
                         VisitScheduleHttp.CalendarCallback callback);

    /**
     * Same inputs as searchSchedules plus forLoadMore.
     */
    void searchSchedulesPaged(boolean dateType, long calendarTime, VisitCallbackFilter searchFilter, boolean forLoadMore,
                              VisitScheduleHttp.CalendarCallback callback);

    void resetScheduleCache();

    // ==================== 搜索日程 ====================

    RemoteResult<SearchScheduleResult> fetchSearchStart(boolean dateType, long currentStart, VisitCallbackFilter searchFilter);

    void resetSearchStartCache();

    RemoteResult<SearchScheduleResult> fetchSearchEnd(boolean dateType, long currentEnd, VisitCallbackFilter searchFilter);

    void resetSearchEndCache();

    RemoteResult<SearchScheduleResult> fetchKeywordSearchStart(boolean dateType, long startTime, String keyword);

    void resetKeywordStart();

    RemoteResult<SearchScheduleResult> fetchKeywordSearchEnd(boolean dateType, long endTime, String keyword);

    // ==================== 关联日程查询 ====================

    RelatedScheduleResult fetchRelatedPast(long startTime, String keyword);

    RelatedScheduleResult fetchRelatedFuture(long startTime, String keyword);

    void resetRelatedFuture();

    RelatedScheduleResult fetchRelatedPastCode(long startTime, String fieldCode);

    void resetRelatedPastCode();

    RelatedScheduleResult fetchRelatedFutureCode(long startTime, String fieldCode);

    void resetRelatedFutureCode();

    RelatedScheduleResult fetchRelatedEarlier(long currentTime, String clientId);

    void resetRelatedEarlier();

    RelatedScheduleResult fetchRelatedLater(long currentTime, String clientId);

    void resetRelatedLater();

    /**
     * Lifecycle hooks for the owning screen to forward into: onStop clears the keyword-end search,
     * onStart the related-past one.
     */
    void onStop();

    void onStart();
}
