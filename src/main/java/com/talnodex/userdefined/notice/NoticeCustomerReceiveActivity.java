/*
 * Shows the names of the customers who received one notice. The static start method passes the
 * notice id as the "noticeId" extra, and onCreate reads it back and hands it to loadCustomers.
 * loadCustomers posts the id under the "noticeCode" parameter and, on the main thread, turns the
 * returned customers into a list with one name per row. A failed reply or a missing data list only
 * shows a toast and sets no adapter, so the empty view stays up.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.http.HttpClient;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers a notice was sent to (extra "noticeId"), loaded from the notice's customer
 * receive list, one name per row.
 */
public class NoticeCustomerReceiveActivity extends UserTrackActivity implements View.OnClickListener {

    private ListView listView;
    private TextView emptyView;

    /**
     * This is the entry point for callers: the id put here is the one loadCustomers later sends,
     * so its extra key has to match the one onCreate reads.
     */
    public static void start(Context context, String noticeId) {
        Intent intent = new Intent(context, NoticeCustomerReceiveActivity.class);
        intent.putExtra("noticeId", noticeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When shouldContinueCreate returns false, no layout is set and no request is sent.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_notice_customer_receive);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.notice_customer_receive));
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty_view);
        // The empty view shows while no adapter is set or the adapter has no rows, so it covers
        // the time before the reply, a failed load and a notice with zero receivers.
        listView.setEmptyView(emptyView);
        loadCustomers(getIntent().getStringExtra("noticeId"));
    }

    private void loadCustomers(String noticeId) {
        HttpClient.post(AppConfig.getNoticeCustomerReceiveUrl(),
                RequestParamBuilder.create().put("noticeCode", (Object) noticeId).build(),
                new RemoteResultHandler<List<ReceiveCustomer>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<ReceiveCustomer>> result, String raw) {
                        // the async client calls back on its pool thread: the list is set on the main thread
                        runOnUiThread(() -> {
                            // The reply can arrive after the page has closed, and in that case its
                            // views are left alone.
                            if (!isActivityAlive()) {
                                return;
                            }
                            if (!result.isSuccess() || result.getConvertedData() == null) {
                                showFailure();
                                return;
                            }
                            // Only the names are kept, in the order the reply lists them;
                            // customerCode is not used here.
                            List<String> names = new ArrayList<>();
                            for (ReceiveCustomer customer : result.getConvertedData()) {
                                names.add(customer.customerName);
                            }
                            listView.setAdapter(new ArrayAdapter<>(NoticeCustomerReceiveActivity.this,
                                    android.R.layout.simple_list_item_1, names));
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String raw) {
                        runOnUiThread(() -> {
                            if (isActivityAlive()) {
                                showFailure();
                            }
                        });
                    }
                });
    }

    private void showFailure() {
        Toast.makeText(this, StringResources.getString(R.string.wangluolianjieshibai), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The top-left text acts as the back button.
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    /**
     * One receiving customer as the list returns it.
     */
    static class ReceiveCustomer {
        String customerCode;
        String customerName;
    }
}
