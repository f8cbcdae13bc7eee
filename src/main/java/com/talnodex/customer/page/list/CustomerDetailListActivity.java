/*
 * Shows a report's customer breakdown as a plain list of names and opens a customer's detail on
 * tap. The start methods pack the report filter as JSON, plus title, level, type and flag, into
 * the intent. onCreate builds the list and calls load. load posts those same extras to the report
 * customer list endpoint on a pooled thread. Both the success and failure paths switch to the UI
 * thread and go through show. show keeps the customers list and the adapter's name list in the
 * same order, so a tapped row position can index customers directly.
 */
package com.talnodex.customer.page.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.util.request.RequestHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表中的客户明细: 报表筛选(filter)范围内的客户, type 为 "CUSTOMER_ALL"(全部客户) 或 "CUSTOMER_ADD"(时段内新增);
 * level 为客户级别(或报表的查询参数), flag 随请求发出. 点客户进客户详情.
 */
public class CustomerDetailListActivity extends UserTrackActivity {
    /**
     * The loaded customers in display order. Row i of the adapter is customers.get(i).getName(),
     * which the click handler relies on.
     */
    private final List<Customer> customers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /**
     * Convenience overload that sends no flag, so the request carries a null flag.
     */
    public static void start(Context context, Serializable filter, String title, Object level, String type) {
        start(context, filter, title, level, type, null);
    }

    public static void start(Context context, Serializable filter, String title, Object level, String type, String flag) {
        // The filter is serialized with Gson here and sent unchanged as the "filter" parameter.
        // level goes through String.valueOf, so a number or a string both arrive as text, while
        // null stays null rather than becoming "null".
        Intent intent = new Intent(context, CustomerDetailListActivity.class)
                .putExtra("filter", new Gson().toJson(filter))
                .putExtra("title", title)
                .putExtra("level", level == null ? null : String.valueOf(level))
                .putExtra("type", type)
                .putExtra("flag", flag);
        // A non-Activity context, such as the application, has no task to join, so Android
        // requires FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail_list);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_detail_list_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.p10_customer_detail_list) : title);
        findViewById(R.id.tv_detail_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_detail_list_empty);
        ListView listView = findViewById(R.id.lv_detail_list);
        // The adapter holds only name strings. The Customer objects live in customers, and show
        // fills both from the same data in the same order.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid only because show keeps customers and the adapter rows aligned. Filling
                // one without the other would open the wrong customer or go out of bounds.
                CustomerDetailActivity.start(CustomerDetailListActivity.this, customers.get(position).getCode());
            }
        });
        load();
    }

    /**
     * Reads every request parameter from the launching intent, so what the page shows depends only
     * on what start put there. The HTTP call is synchronous, which is why it runs on the cached
     * pool and not the main thread.
     */
    private void load() {
        final Intent intent = getIntent();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                RequestHelper.handleResult(SOSApplication.getInstance().getSyncHttpClient().postGenericObject(
                        AppConfig.getBaseUrl() + "report/customerList.do",
                        new RequestParamBuilder().put("filter", intent.getStringExtra("filter"))
                                .put("level", intent.getStringExtra("level")).put("type", intent.getStringExtra("type"))
                                .put("flag", intent.getStringExtra("flag")).build(),
                        new TypeToken<List<Customer>>() {
                        }), new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(final List<Customer> data) {
                        // View updates must happen on the main thread, so each callback hands its
                        // result to runOnUiThread before calling show.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure clears the list and shows the empty view before the
                                // server message is toasted, so stale rows never stay on screen.
                                show(null);
                                ToastUtils.show(CustomerDetailListActivity.this, message);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A null list is treated as empty. The empty view is visible exactly when there are no
     * customers, and hidden otherwise.
     */
    private void show(List<Customer> data) {
        customers.clear();
        if (data != null) {
            customers.addAll(data);
        }
        List<String> names = new ArrayList<>();
        for (Customer customer : customers) {
            names.add(customer.getName());
        }
        // Clearing first means a reload replaces the rows instead of appending to the previous
        // result.
        adapter.clear();
        adapter.addAll(names);
        emptyView.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
