/*
 * A launcher packs the department, period, customer levels, labels and a flag into intent extras.
 * onCreate reads them back, builds the header text and a plain list, then posts the same values to
 * the customer list service on a new thread. The reply comes back through the callback, which
 * moves to the UI thread to refill the row list and notify the adapter, or to show a toast on
 * error. The rows list is shared by the adapter and the callback, and it is only changed on the UI
 * thread.
 */
package com.talnodex.report.module.avgupdesk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.util.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers behind a count of the average up-desk report: all customers of a department
 * (and customer levels) in the period, or those without an up-desk report in it.
 */
public class CustomerDetailActivity extends UserTrackActivity {

    private ListView listView;
    /**
     * Backing list of the adapter; each entry is one customer's name, with the address on a second
     * line when it has one.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The times are kept only when both are non-zero, as for the product list.
     */
    public static void start(Activity context, String deptCode, long startTime, long endTime, ArrayList<String> customerLevels,
                             String deptName, String customerNum, boolean allCustomers, String includeSub) {
        Intent intent = new Intent(context, CustomerDetailActivity.class);
        // When either time is zero neither extra is written, so onCreate falls back to 0 for both
        // and sends 0 as the period.
        if (0 != endTime && 0 != startTime) {
            intent.putExtra("AVG_INTENT_STARTTIME", startTime);
            intent.putExtra("AVG_INTENT_ENDTIME", endTime);
        }
        intent.putExtra("AVG_INTENT_DEPTCODE", deptCode);
        intent.putExtra("AVG_INTENT_CUSTOMERLEVEL", customerLevels);
        intent.putExtra("AVG_INTENT_DEPTNAME", deptName);
        intent.putExtra("AVG_INTENT_CUSTOMERNUM", customerNum);
        intent.putExtra("AVG_INTENT_ALL", allCustomers);
        intent.putExtra("AVG_INTENT_INCLUDESUB", includeSub);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_updesk_customer);
        Intent intent = getIntent();
        // A missing flag means all customers; the flag picks both the title label and the
        // notReported value below.
        boolean all = intent.getBooleanExtra("AVG_INTENT_ALL", true);
        long startTime = intent.getLongExtra("AVG_INTENT_STARTTIME", 0);
        long endTime = intent.getLongExtra("AVG_INTENT_ENDTIME", 0);
        String deptName = intent.getStringExtra("AVG_INTENT_DEPTNAME");
        String label = StringResources.getString(all ? R.string.avg_updesk_customers_all : R.string.avg_updesk_customers_not_reported);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(label);
        titleBar.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_dexcribe)).setText(DateUtils.formatDate(startTime) + "-" + DateUtils.formatDate(endTime)
                + "\n" + (TextUtils.isEmpty(deptName) ? "" : deptName) + label + ":" + intent.getStringExtra("AVG_INTENT_CUSTOMERNUM"));
        listView = (ListView) findViewById(R.id.lv_customers);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);

        final RequestParamBuilder params = new RequestParamBuilder();
        params.put("orgCode", (Object) intent.getStringExtra("AVG_INTENT_DEPTCODE"));
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("custLevelCode", intent.getSerializableExtra("AVG_INTENT_CUSTOMERLEVEL"));
        params.put("includeSub", (Object) intent.getStringExtra("AVG_INTENT_INCLUDESUB"));
        // notReported is 0 for all customers and 1 for those without an up-desk report in the
        // period.
        params.put("notReported", all ? 0 : 1);
        // The request is made with the sync client on this plain thread, so both callbacks post
        // their view work with runOnUiThread instead of touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestHelper.execute(SOSApplication.getInstance().getSyncHttpClient().post(
                        AppConfig.getBaseUrl() + "avg/upDeskCustomerList.do", params.build(), new TypeToken<List<Customer>>() {
                        }), new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(final List<Customer> customers) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first means a null reply leaves the list empty rather
                                // than showing stale rows.
                                rows.clear();
                                if (customers != null) {
                                    for (Customer customer : customers) {
                                        // For example, a name A with address B gives A, a line
                                        // break, then B, and an empty address gives just A; a null
                                        // custName shows as the text null.
                                        rows.add(customer.custName + (TextUtils.isEmpty(customer.address) ? "" : "\n" + customer.address));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(final int errCode, final String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the server message, or the bare error code as text when
                                // the message is empty.
                                Toast.makeText(CustomerDetailActivity.this,
                                        TextUtils.isEmpty(errMsg) ? String.valueOf(errCode) : errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Filled from the reply through the TypeToken for List<Customer>; only custName and address
     * are shown.
     */
    static class Customer {
        String custCode;
        String custName;
        String address;
    }
}
