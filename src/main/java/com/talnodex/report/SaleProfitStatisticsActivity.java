package com.talnodex.report;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.report.entity.SaleProfitStatisticsFilter;
import com.talnodex.report.entity.SaleProfitStatisticsParams;

/**
 * The sales profit of a period (the sale profit card and the home page's F_PSI_SALE_PROFIT_STATIS
 * card open it): the profit screen over the period's orders.
 */
public class SaleProfitStatisticsActivity extends SaleProfitStatisticDetailActivity {

    public static void start(Activity activity, long startTime, long endTime) {
        SaleProfitStatisticsFilter.Time time = new SaleProfitStatisticsFilter.Time();
        time.setStartTime(String.valueOf(startTime));
        time.setEndTime(String.valueOf(endTime));
        SaleProfitStatisticsFilter filter = new SaleProfitStatisticsFilter();
        filter.setTime(time);
        SaleProfitStatisticsParams params = new SaleProfitStatisticsParams();
        params.setIsStatistics(1);
        params.setFilters(filter);
        Intent intent = new Intent(activity, SaleProfitStatisticsActivity.class);
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }
}
