/*
 * Turns a page map of startTime, endTime and modelId into sale profit statistics parameters with a
 * range time filter. It opens the detail activity from the host activity, then replies with a null
 * result.
 */
package com.talnodex.plugin.handler;

import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.report.SaleProfitStatisticDetailActivity;
import com.talnodex.report.entity.SaleProfitStatisticsFilter;
import com.talnodex.report.entity.SaleProfitStatisticsParams;

import java.util.Map;

import org.json.JSONObject;

public class SaleProfitStatisticAction extends BaseJsHandler {

    public SaleProfitStatisticAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsCallback<Map>(false) {
            @Override
            protected JSONObject handle(Map map) {
                // All three values are cast straight to String, so the page must send them as
                // strings or leave them out.
                String startTime = (String) map.get("startTime");
                String endTime = (String) map.get("endTime");
                String modelId = (String) map.get("modelId");

                SaleProfitStatisticsParams statisticsParams = new SaleProfitStatisticsParams();
                SaleProfitStatisticsFilter filter = new SaleProfitStatisticsFilter();
                filter.setStatType("1");
                // A missing modelId stays null, so it is omitted.
                filter.setModelId(modelId);

                // The time filter uses type range and passes the page's start and end strings
                // through unchanged.
                SaleProfitStatisticsFilter.Time time = new SaleProfitStatisticsFilter.Time();
                time.setType("range");
                time.setStartTime(startTime);
                time.setEndTime(endTime);
                filter.setTime(time);
                filter.setStatType("3");
                // isStatistics is set to 1 and the assembled filter is attached before the
                // activity starts.
                statisticsParams.setIsStatistics(1);
                statisticsParams.setFilters(filter);
                SaleProfitStatisticDetailActivity
                        .start(fragment.getHostActivity(), statisticsParams);
                sendResult((JSONObject) null);
                return null;
            }
        };
    }
}
