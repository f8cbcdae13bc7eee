/*
 * start() puts the type and period into the extras, and both the title and loadRows() read type
 * back with a default of 1, so type 1 means the per-level report and any other value means the
 * ranking. loadRows() builds one CustomerOrderDetailParams for either type, calls the order report
 * service, and blocks the calling thread on blockingGet() until the reply comes. Each reply item
 * becomes a row of name and amount, and the returned string is the summary line.
 */
package com.talnodex.report;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.CustomerOrderDetailParams;
import com.talnodex.report.entity.JXCCustomerListByLevelWithOrderResponse;
import com.talnodex.report.entity.JXCCustomerOrderDetailResponse;
import com.talnodex.report.order.OrderReportService;
import com.talnodex.report.order.OrderReportServiceProxy;

import java.util.List;

/**
 * The customers' orders of a period (the customer order cards and the home page's customer order
 * cards open it): type 1 the orders of each customer level, type 2 the customers ranked by their
 * orders.
 */
public class JXCCustomerOrderActivity extends ReportRowsActivity {

    public static void start(Activity activity, int type, long startTime, long endTime) {
        Intent intent = new Intent(activity, JXCCustomerOrderActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivity(intent);
    }

    @Override
    protected String getReportTitle() {
        // Any type other than 1, including a missing extra read as 1 only when absent, picks the
        // ranking title.
        return StringResources.getString(getIntent().getIntExtra("type", 1) == 1 ? R.string.fenleikehudinghuozhanbi : R.string.kehudinghuopaihangbang);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        CustomerOrderDetailParams params = new CustomerOrderDetailParams();
        // A missing period extra is sent as "0".
        params.setStartTime(String.valueOf(getIntent().getLongExtra("startTime", 0)));
        params.setEndTime(String.valueOf(getIntent().getLongExtra("endTime", 0)));
        // Only the first page of 20 is requested, so at most one page of levels or customers is
        // shown.
        params.setPageNum(1);
        params.setPageSize(20);
        OrderReportService service = OrderReportServiceProxy.create();
        if (getIntent().getIntExtra("type", 1) == 1) {
            JXCCustomerOrderDetailResponse response = service.getCustomerOrderDetail(params).blockingGet();
            // Null levels give no rows, but the total amount is still returned.
            if (response.getLevels() != null) {
                for (JXCCustomerOrderDetailResponse.LevelItem level : response.getLevels()) {
                    rows.add(new String[]{level.getLevelName(), level.getOrderAmount()});
                }
            }
            // Summary is the amount label, a space and the reply's total, for example label + " "
            // + "1200.00".
            return StringResources.getString(R.string.dingdanjine) + " " + response.getTotalAmount();
        }
        JXCCustomerListByLevelWithOrderResponse response = service.getCustomerListByLevel(params).blockingGet();
        if (response.getRecords() != null) {
            for (JXCCustomerListByLevelWithOrderResponse.CustomerItem customer : response.getRecords()) {
                rows.add(new String[]{customer.getCustomerName(), customer.getOrderAmount()});
            }
        }
        // totalCount comes from the reply and can exceed the 20 rows of the first page.
        return StringResources.getString(R.string.customer_total_label) + " " + response.getTotalCount();
    }
}
