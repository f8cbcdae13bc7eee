package com.talnodex.visit.http;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.visit.entity.ScheduleFilter;

/**
 * Fetches one day's route and ordinary visits (visit.remote.DaySummaryFetcher).
 */
public interface DaySummaryApi {
    void fetchDaySummary(String day, DataCallback<ScheduleFilter> callback);
}
