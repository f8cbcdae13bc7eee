/*
 * Two launchers put the scope, period, department code and report code into the intent. loadRows
 * reads the period back, defaulting to today, and posts it to the sale work service. It turns the
 * reply into three rows of a label and a count, and returns the period text. Any failure is thrown
 * as an exception carrying the client's or the server's message.
 */
package com.talnodex.report.module.saleworkexecute;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportRowsActivity;
import com.talnodex.report.entity.SaleWorkExecuteHomePage;
import com.talnodex.report.firstpage.TimeRangeSelector;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;

import java.util.List;

/**
 * The sale work executed in a period by the user's department (the sale work card and the home
 * page's F_HQT_SALE_WORK_EXECUTION card open it): visits, phone calls and new customers.
 */
public class SaleWorkExecuteActivity extends ReportRowsActivity {

    /**
     * This month's work, in the current scope.
     */
    public static void start(Activity activity) {
        // Passes an empty department code.
        start(activity, ReportFilter.getCurrentScope(), TimeRangeSelector.getMonthStart(), TimeRangeSelector.getMonthEnd(), "", "1002");
    }

    /**
     * The work of startTime..endTime; the scope, department code and report code travel with the
     * screen's intent.
     */
    public static void start(Activity activity, String scope, long startTime, long endTime, String orgCode, String reportCode) {
        Intent intent = new Intent(activity, SaleWorkExecuteActivity.class);
        intent.putExtra("scope", scope);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("orgCode", orgCode);
        intent.putExtra("reportCode", reportCode);
        activity.startActivity(intent);
    }

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.xiaoshougongzuozhixing);
    }

    @Override
    protected String loadRows(List<String[]> rows) throws Exception {
        // When the extras are missing, the period defaults to today, from the start to the end of
        // the day.
        long startTime = getIntent().getLongExtra("startTime", DensityUtil.getTodayStartMillis());
        long endTime = getIntent().getLongExtra("endTime", DensityUtil.getTodayEndTime());
        // The request carries only the two times; scope, orgCode and reportCode from the intent
        // are not read here.
        ResultHolder holder = SOSApplication.getInstance().getSyncHttpClient().request(AppConfig.getSaleWorkExecuteUrl(),
                RequestParamBuilder.create().put("startTime", startTime).put("endTime", endTime).buildWithKey("userStr"),
                SaleWorkExecuteHomePage.class);
        // A transport failure gives the client's message and a server refusal gives the reply's
        // desc; either one becomes the exception's message.
        if (!holder.isSuccess() || !holder.data.isSuccess()) {
            throw new Exception(holder.isSuccess() ? holder.data.desc : holder.message);
        }
        // Past the check, the converted data is cast to the page type requested above.
        SaleWorkExecuteHomePage page = (SaleWorkExecuteHomePage) holder.data.getConvertedData();
        rows.add(new String[]{StringResources.getString(R.string.baifangliang), String.valueOf(page.getVisitCount())});
        rows.add(new String[]{StringResources.getString(R.string.dianhualiang), String.valueOf(page.getPhoneCount())});
        rows.add(new String[]{StringResources.getString(R.string.xinzengkehu), String.valueOf(page.getCustomerCount())});
        // The returned text is the period, with both ends formatted by DateUtils.
        return DateUtils.formatDate(startTime) + "-" + DateUtils.formatDate(endTime);
    }
}
