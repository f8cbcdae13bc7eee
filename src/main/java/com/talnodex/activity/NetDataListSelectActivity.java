package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one record searched on the server for an H5 form ("datatype" 1: customers, by name). The
 * picked record's "code" and "name" come back with result code 264. Unless "hideRight", the right
 * of the title bar offers creating a new customer.
 */
public class NetDataListSelectActivity extends UserTrackActivity {

    public static final int RESULT_SELECTED = 264;
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HIDE_RIGHT = "hideRight";
    static final String PAGE_CREATE_CUSTOMER = "com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity";
    private static final int PAGE_SIZE = 50;

    private final List<Customer> customers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_net_data_list_select);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.net_data_select_title) : title);
        if (!getIntent().getBooleanExtra(EXTRA_HIDE_RIGHT, true)) {
            titleBar.setRightContainerVisible(true);
            titleBar.setRightTextContent(getString(R.string.net_data_select_add));
            titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
                @Override
                public void onClick(View view) {
                    startActivity(PageRouter.getInstance().route(NetDataListSelectActivity.this, PAGE_CREATE_CUSTOMER));
                }
            });
        }
        final EditText keywordEdit = (EditText) findViewById(R.id.et_net_data_keyword);
        findViewById(R.id.btn_net_data_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(keywordEdit.getText().toString().trim());
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_net_data_empty);
        ListView listView = (ListView) findViewById(R.id.lv_net_data);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Customer customer = customers.get(position);
                Intent data = new Intent();
                data.putExtra("code", customer.getCode());
                data.putExtra("name", customer.getName());
                setResult(RESULT_SELECTED, data);
                finish();
            }
        });
        search("");
    }

    private void search(final String keyword) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                new CustomerRepository().searchCustomers(1, PAGE_SIZE, keyword, new DataCallback<List<Customer>>() {
                    @Override
                    public void onSuccess(final List<Customer> value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(value);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(null);
                            }
                        });
                    }
                });
            }
        });
    }

    void show(List<Customer> list) {
        if (!isActivityAlive()) {
            return;
        }
        customers.clear();
        adapter.clear();
        if (list != null) {
            customers.addAll(list);
            for (Customer customer : list) {
                adapter.add(customer.getName());
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
