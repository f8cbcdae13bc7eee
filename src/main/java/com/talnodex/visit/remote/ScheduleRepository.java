/*
 * Serves the schedule calendar and its searches by delegating each request to VisitScheduleHttp,
 * adding paging state kept between calls. Calendar views use a ScheduleQueryCache whose repeat
 * count becomes the page number. Range, keyword and related searches each keep one cache per
 * direction, holding the last query and a boundary time taken from the server's reply. Repeating
 * the same query then sends that boundary instead of the starting time. Each cache is created
 * lazily on first use and cleared by its reset method; onStop and onStart clear the keyword-end
 * and related-past caches. Filter status and tags are turned into server lists before every
 * request.
 */
package com.talnodex.visit.remote;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.VisitCallbackFilter;
import com.talnodex.visit.entity.CalendarDay;
import com.talnodex.visit.entity.RelatedScheduleResult;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.SearchScheduleResult;
import com.talnodex.visit.http.VisitScheduleApi;
import com.talnodex.visit.http.VisitScheduleHttp;
import com.talnodex.visit.support.ScheduleFlags;
import com.talnodex.visit.util.CalendarDayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ScheduleRepository implements VisitScheduleApi {

    private Context context;
    private ScheduleQueryCache scheduleCache;
    /**
     * The caches come in pairs, one per direction. The Start, Past and Earlier ones move their
     * boundary to the server's start time or the smallest day key seen. The End, Future and Later
     * ones move theirs to the end time or the largest key.
     */
    private RangeQueryCache searchStartCache;
    private RangeQueryCache searchEndCache;
    private KeywordQueryCache keywordStartCache;
    private KeywordQueryCache keywordEndCache;
    private KeywordQueryCache relatedPastCache;
    private KeywordQueryCache relatedFutureCache;
    private KeywordQueryCache relatedPastCodeCache;
    private KeywordQueryCache relatedFutureCodeCache;
    private KeywordQueryCache relatedEarlierCache;
    private KeywordQueryCache relatedLaterCache;

    public ScheduleRepository(Context context) {
        this.context = context;
    }

    /**
     * Nothing is freed here; every cache keeps its state until reset.
     */
    @Override
    public void release() {
    }

    @Override
    public void cancelAll() {
        // Cancels pending count and calendar requests only; the search caches keep their state.
        VisitScheduleHttp.cancelScheduleCountRequests();
        VisitScheduleHttp.cancelCalendarRequests();
    }

    @Override
    public void loadScheduleSummary(boolean dateType, long calendarTime,
                                    VisitCallbackFilter searchFilter,
                                    VisitScheduleHttp.ScheduleCountCallback callback) {
        // With no callback, nothing is cancelled or sent.
        if (callback == null) {
            return;
        }
        // Any count request still pending from an earlier call is cancelled before the new one is
        // issued.
        VisitScheduleHttp.cancelScheduleCountRequests();
        List<CalendarDay> days = new ArrayList<CalendarDay>();
        // The range runs from the start of the first day returned for calendarTime to the end of
        // the last. The day list must not be empty, or get(0) throws.
        days.addAll(CalendarDayUtils.getCalendarDays(calendarTime));
        long startTime = NetworkUtil.getDayStart(days.get(0).getDayTime());
        long endTime = NetworkUtil.getDayEnd(days.get(days.size() - 1).getDayTime());
        // Scope and type are read from ScheduleFlags at call time. searchFilter is dereferenced
        // directly here, so it must be non-null.
        VisitScheduleHttp.fetchScheduleCount(context, dateType,
                startTime, endTime,
                ScheduleFlags.getQueryScope(), ScheduleFlags.getQueryType(),
                searchFilter.getEmployeeFilter(), searchFilter.getDepartmentFilter(),
                extractFilterTags(searchFilter),
                mapStatusFilter(searchFilter.getStatus()),
                searchFilter.getTypeFilter(), callback);
    }

    // Translates the filter's status code into the status code the server expects.
    private static ArrayList<String> mapStatusFilter(String statusFilter) {
        // Returns null when no status is set, so no status list is sent. A non-empty code outside
        // the table gives an empty list instead. Example: "12" gives ["2"], "6" stays ["6"], and
        // "5" gives [].
        ArrayList<String> filter = null;
        if (!TextUtils.isEmpty(statusFilter)) {
            filter = new ArrayList();
            if (statusFilter.equals("1")) {
                filter.add("5");
            } else if (statusFilter.equals("2")) {
                filter.add("3");
            } else if (statusFilter.equals("3")) {
                filter.add("4");
            } else if (statusFilter.equals("12")) {
                filter.add("2");
            } else if (statusFilter.equals("11")) {
                filter.add("1");
            } else if (statusFilter.equals("6")) {
                filter.add("6");
            } else if (statusFilter.equals("7")) {
                filter.add("7");
            } else if (statusFilter.equals("8")) {
                filter.add("8");
            }
        }
        return filter;
    }

    private static ArrayList<String> extractFilterTags(VisitCallbackFilter searchFilter) {
        // A null filter or null tags give null rather than an empty list. Otherwise the tags are
        // copied into a new list, so the request does not hold the filter's own collection.
        ArrayList<String> filter = null;
        if (searchFilter != null && searchFilter.getTags() != null) {
            filter = new ArrayList();
            filter.addAll(searchFilter.getTags());
        }
        return filter;
    }

    @Override
    public void searchSchedules(boolean dateType, long calendarTime,
                                VisitCallbackFilter searchFilter,
                                VisitScheduleHttp.CalendarCallback callback) {
        // A plain search is the paged search with forLoadMore false, and it shares the same repeat
        // counter.
        searchSchedulesPaged(dateType, calendarTime, searchFilter, false, callback);
    }

    @Override
    public void searchSchedulesPaged(boolean dateType, long calendarTime,
                                     VisitCallbackFilter searchFilter, boolean forLoadMore,
                                     VisitScheduleHttp.CalendarCallback callback) {
        // Returns before the cache is touched, so a call without a callback leaves the repeat
        // count unchanged.
        if (callback == null) {
            return;
        }
        if (scheduleCache == null) {
            scheduleCache = new ScheduleQueryCache();
        }
        // This check also advances or restarts hitCount, so it must run before the request is
        // built. A changed filter, date type or day cancels pending calendar requests. Example:
        // three identical calls send pages 1, 2 and 3; changing the day sends page 1 again.
        if (!scheduleCache.matchesLastQuery(searchFilter, dateType, calendarTime)) {
            VisitScheduleHttp.cancelCalendarRequests();
        }
        // Only the single day containing calendarTime is queried, unlike the multi-day range of
        // the summary.
        long startTime = NetworkUtil.getDayStart(calendarTime);
        long endTime = NetworkUtil.getDayEnd(calendarTime);
        // 50 is the page size and hitCount the page number. forLoadMore is passed through and does
        // not itself change the counter.
        VisitScheduleHttp.fetchCalendarSchedules(context, dateType,
                startTime, endTime,
                ScheduleFlags.getQueryScope(), ScheduleFlags.getQueryType(),
                searchFilter.getEmployeeFilter(), searchFilter.getDepartmentFilter(),
                50, scheduleCache.hitCount,
                extractFilterTags(searchFilter), mapStatusFilter(searchFilter.getStatus()),
                forLoadMore, searchFilter.getTypeFilter(), callback);
    }

    @Override
    public void resetScheduleCache() {
        // Clears the stored query, so the next call with a non-null filter counts as new and asks
        // for page 1.
        if (scheduleCache != null) {
            scheduleCache.reset();
        }
    }

    @Override
    public void resetSearchStartCache() {
        if (searchStartCache != null) {
            searchStartCache.reset();
        }
    }

    @Override
    public RemoteResult<SearchScheduleResult> fetchSearchStart(final boolean dateType, long currentStart,
                                                               VisitCallbackFilter searchFilter) {
        if (searchStartCache == null) {
            searchStartCache = new RangeQueryCache();
        }
        // A repeat (same date type, time and filter JSON) sends the boundary saved from the
        // previous reply. Any change stores the new query and sends currentStart itself. Example:
        // a first call with T sends T, and the reply's start time S is kept; the next call with T
        // again sends S.
        long searchKey = searchStartCache.updateRangeQuery(dateType, currentStart, searchFilter) ? searchStartCache.searchBoundary : currentStart;
        RemoteResult<SearchScheduleResult> result = VisitScheduleHttp.fetchSearchSchedules(dateType,
                searchKey,
                ScheduleFlags.getQueryScope(), ScheduleFlags.getQueryType(),
                searchFilter.getEmployeeFilter(), searchFilter.getDepartmentFilter(),
                extractFilterTags(searchFilter),
                mapStatusFilter(searchFilter.getStatus()),
                searchFilter.getTypeFilter());
        // The boundary is stored whenever converted data is present, even with no items. Unlike
        // the keyword searches, an empty page still moves it to what the server reports.
        if (result != null && result.getConvertedData() != null) {
            searchStartCache.searchBoundary = result.getConvertedData().getSearchStartTime();
        }
        return result;
    }

    @Override
    public void resetSearchEndCache() {
        if (searchEndCache != null) {
            searchEndCache.reset();
        }
    }

    @Override
    public RemoteResult<SearchScheduleResult> fetchSearchEnd(final boolean dateType, long currentEnd,
                                                             VisitCallbackFilter searchFilter) {
        if (searchEndCache == null) {
            searchEndCache = new RangeQueryCache();
        }
        // Same scheme as fetchSearchStart, but using the V2 request and keeping the reply's end
        // time.
        long searchKey = searchEndCache.updateRangeQuery(dateType, currentEnd, searchFilter) ? searchEndCache.searchBoundary : currentEnd;
        RemoteResult<SearchScheduleResult> result = VisitScheduleHttp.fetchSearchSchedulesV2(dateType,
                searchKey,
                ScheduleFlags.getQueryScope(), ScheduleFlags.getQueryType(),
                searchFilter.getEmployeeFilter(), searchFilter.getDepartmentFilter(),
                extractFilterTags(searchFilter),
                mapStatusFilter(searchFilter.getStatus()),
                searchFilter.getTypeFilter());
        if (result != null && result.getConvertedData() != null) {
            searchEndCache.searchBoundary = result.getConvertedData().getSearchEndTime();
        }
        return result;
    }

    @Override
    public void resetKeywordStart() {
        if (keywordStartCache != null) {
            keywordStartCache.reset();
        }
    }

    @Override
    public RemoteResult<SearchScheduleResult> fetchKeywordSearchStart(final boolean dateType, long startTime,
                                                                      String keyword) {
        if (keywordStartCache == null) {
            keywordStartCache = new KeywordQueryCache();
        }
        // Same repeat rule as the range search, but keyed on the keyword string instead of the
        // filter.
        long searchKey = keywordStartCache.updateKeywordQueryWithFlag(dateType, startTime, keyword) ? keywordStartCache.searchBoundary : startTime;
        RemoteResult<SearchScheduleResult> result = VisitScheduleHttp.fetchSearchSchedulesByKey(dateType, searchKey, keyword);
        // The boundary moves only when the reply has at least one item. After an empty page, a
        // repeat sends the same key again.
        if (result != null && result.getConvertedData() != null
                && result.getConvertedData().getItem() != null
                && result.getConvertedData().getItem().size() > 0) {
            keywordStartCache.searchBoundary = result.getConvertedData().getSearchStartTime();
        }
        return result;
    }

    @Override
    public void onStop() {
        if (keywordEndCache != null) {
            keywordEndCache.reset();
        }
    }

    @Override
    public RemoteResult<SearchScheduleResult> fetchKeywordSearchEnd(final boolean dateType, long endTime,
                                                                    String keyword) {
        if (keywordEndCache == null) {
            keywordEndCache = new KeywordQueryCache();
        }
        long searchKey = keywordEndCache.updateKeywordQueryWithFlag(dateType, endTime, keyword) ? keywordEndCache.searchBoundary : endTime;
        RemoteResult<SearchScheduleResult> result = VisitScheduleHttp.fetchSearchSchedulesByKeyV2(dateType, searchKey, keyword);
        if (result != null && result.getConvertedData() != null
                && result.getConvertedData().getItem() != null
                && result.getConvertedData().getItem().size() > 0) {
            keywordEndCache.searchBoundary = result.getConvertedData().getSearchEndTime();
        }
        return result;
    }

    @Override
    public RelatedScheduleResult fetchRelatedPast(long startTime, String keyword) {
        if (relatedPastCache == null) {
            relatedPastCache = new KeywordQueryCache();
        }
        // Related searches ignore date type; only the time and keyword decide whether a call is a
        // repeat.
        long searchKey = relatedPastCache.updateKeywordQuery(startTime, keyword) ? relatedPastCache.searchBoundary : startTime;
        RelatedScheduleResult result = VisitScheduleHttp.fetchEmployeeSchedules(searchKey, keyword);
        // The boundary becomes the smallest day key, across all returned maps, that lies below it.
        // A new query starts it at startTime, so it only moves earlier. Example: startTime 1000
        // with keys 900 and 800 leaves 800, which the next identical call sends.
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> relatedItems = result.getItems();
            for (HashMap<Long, ArrayList<ScheduleEntity>> relatedItem : relatedItems) {
                Set<Long> keys = relatedItem.keySet();
                for (Long k : keys) {
                    if (k < relatedPastCache.searchBoundary) {
                        relatedPastCache.searchBoundary = k;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onStart() {
        if (relatedPastCache != null) {
            relatedPastCache.reset();
        }
    }

    @Override
    public RelatedScheduleResult fetchRelatedFuture(long startTime, String keyword) {
        if (relatedFutureCache == null) {
            relatedFutureCache = new KeywordQueryCache();
        }
        long searchKey = relatedFutureCache.updateKeywordQuery(startTime, keyword) ? relatedFutureCache.searchBoundary : startTime;
        RelatedScheduleResult result = VisitScheduleHttp.fetchEmployeeSchedulesV2(searchKey, keyword);
        // Mirror of the past search: the largest key above the boundary wins, so it only moves
        // later. Example: startTime 1000 with keys 1100 and 1300 leaves 1300.
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> relatedItems = result.getItems();
            for (HashMap<Long, ArrayList<ScheduleEntity>> relatedItem : relatedItems) {
                Set<Long> keys = relatedItem.keySet();
                for (Long k : keys) {
                    if (k > relatedFutureCache.searchBoundary) {
                        relatedFutureCache.searchBoundary = k;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void resetRelatedFuture() {
        if (relatedFutureCache != null) {
            relatedFutureCache.reset();
        }
    }

    @Override
    public RelatedScheduleResult fetchRelatedPastCode(long startTime, String fieldCode) {
        if (relatedPastCodeCache == null) {
            relatedPastCodeCache = new KeywordQueryCache();
        }
        // Same past-direction scheme as fetchRelatedPast, keyed on fieldCode. The trailing null
        // and 0 are passed unchanged on every call.
        long searchKey = relatedPastCodeCache.updateKeywordQuery(startTime, fieldCode) ? relatedPastCodeCache.searchBoundary : startTime;
        RelatedScheduleResult result = VisitScheduleHttp.fetchProjectSchedules(searchKey, fieldCode, null, 0);
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> relatedItems = result.getItems();
            for (HashMap<Long, ArrayList<ScheduleEntity>> relatedItem : relatedItems) {
                Set<Long> keys = relatedItem.keySet();
                for (Long k : keys) {
                    if (k < relatedPastCodeCache.searchBoundary) {
                        relatedPastCodeCache.searchBoundary = k;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void resetRelatedPastCode() {
        if (relatedPastCodeCache != null) {
            relatedPastCodeCache.reset();
        }
    }

    @Override
    public RelatedScheduleResult fetchRelatedFutureCode(long startTime, String fieldCode) {
        if (relatedFutureCodeCache == null) {
            relatedFutureCodeCache = new KeywordQueryCache();
        }
        // Future-direction twin of fetchRelatedPastCode: the boundary moves to the largest
        // returned day key above it.
        long searchKey = relatedFutureCodeCache.updateKeywordQuery(startTime, fieldCode) ? relatedFutureCodeCache.searchBoundary : startTime;
        RelatedScheduleResult result = VisitScheduleHttp.fetchProjectSchedulesV2(searchKey, fieldCode, null, 0);
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> relatedItems = result.getItems();
            for (HashMap<Long, ArrayList<ScheduleEntity>> relatedItem : relatedItems) {
                Set<Long> keys = relatedItem.keySet();
                for (Long k : keys) {
                    if (k > relatedFutureCodeCache.searchBoundary) {
                        relatedFutureCodeCache.searchBoundary = k;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void resetRelatedFutureCode() {
        if (relatedFutureCodeCache != null) {
            relatedFutureCodeCache.reset();
        }
    }

    @Override
    public RelatedScheduleResult fetchRelatedEarlier(long currentTime, String clientId) {
        if (relatedEarlierCache == null) {
            relatedEarlierCache = new KeywordQueryCache();
        }
        // Past-direction scheme keyed on clientId: the boundary moves to the smallest returned day
        // key below it.
        long searchKey = relatedEarlierCache.updateKeywordQuery(currentTime, clientId) ? relatedEarlierCache.searchBoundary : currentTime;
        RelatedScheduleResult result = VisitScheduleHttp.fetchCustomerSchedules(searchKey, clientId);
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> relatedItems = result.getItems();
            for (HashMap<Long, ArrayList<ScheduleEntity>> relatedItem : relatedItems) {
                Set<Long> keys = relatedItem.keySet();
                for (Long k : keys) {
                    if (k < relatedEarlierCache.searchBoundary) {
                        relatedEarlierCache.searchBoundary = k;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void resetRelatedEarlier() {
        if (relatedEarlierCache != null) {
            relatedEarlierCache.reset();
        }
    }

    @Override
    public RelatedScheduleResult fetchRelatedLater(long currentTime, String clientId) {
        if (relatedLaterCache == null) {
            relatedLaterCache = new KeywordQueryCache();
        }
        // Later-direction twin keyed on clientId: the boundary moves to the largest returned day
        // key above it.
        long searchKey = relatedLaterCache.updateKeywordQuery(currentTime, clientId) ? relatedLaterCache.searchBoundary : currentTime;
        RelatedScheduleResult result = VisitScheduleHttp.fetchCustomerSchedulesV2(searchKey, clientId);
        if (result != null && result.getItems() != null && result.getItems().size() > 0) {
            List<HashMap<Long, ArrayList<ScheduleEntity>>> relatedItems = result.getItems();
            for (HashMap<Long, ArrayList<ScheduleEntity>> relatedItem : relatedItems) {
                Set<Long> keys = relatedItem.keySet();
                for (Long k : keys) {
                    if (k > relatedLaterCache.searchBoundary) {
                        relatedLaterCache.searchBoundary = k;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void resetRelatedLater() {
        if (relatedLaterCache != null) {
            relatedLaterCache.reset();
        }
    }

    // Counts how often the same calendar query is repeated; the count is sent as the page number.
    private class ScheduleQueryCache {
        /**
         * Starts at 1 so the first request of a query asks for page 1.
         */
        public int hitCount = 1;
        /**
         * Holds the caller's filter reference, not a copy. A filter object changed in place and
         * passed again therefore serializes the same on both sides and counts as a repeat.
         */
        public VisitCallbackFilter lastFilter = null;
        public boolean includeFlag = false;
        public long lastTime = 0L;

        public ScheduleQueryCache() {
            hitCount = 1;
        }

        public void reset() {
            includeFlag = false;
            lastFilter = null;
            lastTime = 0L;
            hitCount = 1;
        }

        public boolean matchesLastQuery(VisitCallbackFilter filter, boolean dateType,
                                        long calendarTime) {
            boolean same = false;
            // Filters are compared by their Gson JSON form, so two distinct objects with equal
            // fields count as the same query. A null filter compares as the empty string.
            Gson gson = new Gson();
            String filterKey = lastFilter == null ? "" : gson.toJson(lastFilter);
            String incomingFilterKey = filter == null ? "" : gson.toJson(filter);
            // A match advances hitCount; a mismatch stores the new query and restarts at 1.
            // Callers cancel pending requests only when this returns false.
            if (filterKey.equals(incomingFilterKey)
                    && includeFlag == dateType
                    && lastTime == calendarTime) {
                hitCount++;
                same = true;
            } else {
                lastFilter = filter;
                includeFlag = dateType;
                lastTime = calendarTime;
                hitCount = 1;
            }
            return same;
        }
    }

    // Remembers the last query; a repeated query continues from the stored boundary.
    private class RangeQueryCache {
        public VisitCallbackFilter lastFilter = null;
        public boolean flag = false;
        public long lastTime = 0L;
        /**
         * The time sent on a repeat. Any new query sets it to that query's time, and the caller
         * then overwrites it from each reply.
         */
        public long searchBoundary = 0L;

        public void reset() {
            flag = false;
            lastTime = 0L;
            lastFilter = null;
            searchBoundary = 0L;
        }

        public boolean updateRangeQuery(boolean dateType, long currentTime,
                                        VisitCallbackFilter filter) {
            boolean same = false;
            Gson gson = new Gson();
            String oldFilter = lastFilter == null ? "" : gson.toJson(lastFilter);
            String newFilter = filter == null ? "" : gson.toJson(filter);
            // A repeat leaves all state untouched, including the boundary.
            if (flag == dateType && lastTime == currentTime && oldFilter.equals(newFilter)) {
                same = true;
            } else {
                flag = dateType;
                lastTime = currentTime;
                lastFilter = filter;
                // A new query resets the boundary to its own time, so the first request of any
                // query sends currentTime.
                searchBoundary = currentTime;
            }
            return same;
        }
    }

    // Remembers the last keyword query; a repeated query continues from the stored boundary.
    private class KeywordQueryCache {
        public boolean flag = false;
        public long lastTime = 0L;
        public String lastKeyword = null;
        public long searchBoundary = 0L;

        /**
         * After a reset, a call with time 0 and a null or empty keyword (and, for the flag
         * variant, date type false) counts as a repeat. Its boundary of 0 equals the time, so the
         * key sent is the same either way.
         */
        public void reset() {
            flag = false;
            lastTime = 0L;
            lastKeyword = null;
            searchBoundary = 0L;
        }

        public boolean updateKeywordQueryWithFlag(boolean dateType, long currentTime,
                                                  String keyword) {
            boolean same = false;
            // Null and empty keywords are treated as the same keyword.
            String oldKeyword = lastKeyword == null ? "" : lastKeyword;
            String newKeyword = keyword == null ? "" : keyword;
            if (flag == dateType && lastTime == currentTime && oldKeyword.equals(newKeyword)) {
                same = true;
            } else {
                flag = dateType;
                lastTime = currentTime;
                lastKeyword = keyword;
                searchBoundary = currentTime;
            }
            return same;
        }

        /**
         * Like the flag variant but without date type, and it leaves flag untouched.
         */
        public boolean updateKeywordQuery(long currentTime, String keyword) {
            boolean same = false;
            String oldKeyword = lastKeyword == null ? "" : lastKeyword;
            String newKeyword = keyword == null ? "" : keyword;
            if (lastTime == currentTime && oldKeyword.equals(newKeyword)) {
                same = true;
            } else {
                lastTime = currentTime;
                lastKeyword = keyword;
                searchBoundary = currentTime;
            }
            return same;
        }
    }
}
