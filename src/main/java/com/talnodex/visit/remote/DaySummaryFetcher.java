/*
 * Fetches one day's schedule filter summary from the server and passes it to a callback. The day
 * string is wrapped in a DaySummaryParam and turned into request parameters. The request goes
 * through the application's synchronous HTTP client, so the callback fires on the calling thread
 * before the method returns.
 */
package com.talnodex.visit.remote;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.util.ParamsFactory;
import com.talnodex.visit.entity.DaySummaryParam;
import com.talnodex.visit.entity.ScheduleFilter;
import com.talnodex.visit.http.DaySummaryApi;
import com.loopj.android.http.RequestParams;

public class DaySummaryFetcher implements DaySummaryApi {

    @Override
    public void fetchDaySummary(String day, final DataCallback<ScheduleFilter> callback) {
        DaySummaryParam param = new DaySummaryParam();
        param.setDay(day);
        RequestParams params = ParamsFactory.toRequestParams(param);
        ResultHolder resultHolder =
                SOSApplication.getInstance().getSyncHttpClient().request(AppConfig.getDaySummaryUrl(), params, ScheduleFilter.class);
        // On success, the raw cast lets the untyped converted payload go out as a ScheduleFilter.
        // On failure, the holder's own code and message are passed through unchanged.
        if (resultHolder.isSuccess()) {
            ((DataCallback) callback).onSuccess(resultHolder.data.getConvertedData());
        } else {
            callback.onFailure(resultHolder.code, resultHolder.message);
        }
    }
}
