/*
 * Shows one period's order total, received amount and unreceived amount as three rows. start puts
 * the period's bounds into the intent. loadRows runs on the base screen's worker thread, reads the
 * bounds back, sends them to the order report service, and returns the period as the summary line.
 */
package com.talnodex.report;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.OrderReceiptResponse;
import com.talnodex.report.entity.OrderReceiveMoneyParams;
import com.talnodex.report.order.OrderReportServiceProxy;
import com.talnodex.util.DateUtils;

import java.util.List;

/**
 * What the orders of a period came to and what of it was received (the receipt card and the home
 * page's F_PSI_RECEIPT_STATIS card open it).
 */
public class OrderReceiptActivity extends ReportRowsActivity {

    /**
     * The two longs travel as the extras startTime and endTime, the same keys loadRows reads back.
     */
    public static void start(Activity activity, long startTime, long endTime) {
        Intent intent = new Intent(activity, OrderReceiptActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivity(intent);
    }

    @Override
    protected String getReportTitle() {
        return StringResources.getString(R.string.dingdanshoukuantongji);
    }

    @Override
    protected String loadRows(List<String[]> rows) {
        // A missing extra reads as 0, so an activity started other than through start asks for a
        // period at 0.
        long startTime = getIntent().getLongExtra("startTime", 0);
        long endTime = getIntent().getLongExtra("endTime", 0);
        OrderReceiveMoneyParams params = new OrderReceiveMoneyParams();
        params.setStartTime(String.valueOf(startTime));
        params.setEndTime(String.valueOf(endTime));
        // blockingGet waits for the reply on the calling worker thread and rethrows a failed
        // request, which the base screen then shows as the error's message.
        OrderReceiptResponse response = OrderReportServiceProxy.create().getOrderReceipt(params).blockingGet();
        rows.add(new String[]{StringResources.getString(R.string.dingdanjine), response.getOrderAmount()});
        rows.add(new String[]{StringResources.getString(R.string.core_payment_paid), response.getReceivedAmount()});
        rows.add(new String[]{StringResources.getString(R.string.weishoukuan), response.getUnreceivedAmount()});
        return DateUtils.formatDate(startTime) + "-" + DateUtils.formatDate(endTime);
    }
}
