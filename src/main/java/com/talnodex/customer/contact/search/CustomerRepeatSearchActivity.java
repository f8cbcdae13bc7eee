/*
 * Lists the customers found by a phone-number search and opens a customer's detail on tap.
 * onCreate wires the list, then runs the search on the cached pool. Success and failure both
 * return to the UI thread through show, which rebuilds the customers list and the adapter rows
 * together. The tapped row position indexes customers, so the two must stay in step.
 */
package com.talnodex.customer.contact.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerSearchResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查重: 有电话为 extra "phone" 的联系人的客户, 点一个打开其详情
 */
public class CustomerRepeatSearchActivity extends UserTrackActivity {
    /**
     * Only page 1 is requested, so at most this many matches are listed; later pages are never
     * fetched.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Parallel to the adapter rows: row i shows customers.get(i).getName().
     */
    private final List<Customer> customers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, CustomerRepeatSearchActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_repeat_search);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.lv_customers);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail without finishing, so going back returns to this list.
                CustomerDetailActivity.start(CustomerRepeatSearchActivity.this, customers.get(position).getCode());
            }
        });
        final String phone = getIntent().getStringExtra("phone");
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                CustomerRepository.getInstance().searchByPhone(phone, 1, PAGE_SIZE, new DataCallback<CustomerSearchResult>() {
                    @Override
                    public void onSuccess(final CustomerSearchResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null result is handled like an empty one: the list is emptied
                                // and the empty view shown.
                                show(result == null ? null : result.getRecords());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first leaves the empty view visible on failure; the
                                // toast follows only when there is a message and the screen is
                                // still open.
                                show(null);
                                if (!isFinishing() && !TextUtils.isEmpty(message)) {
                                    ToastUtils.showText(CustomerRepeatSearchActivity.this, message);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void show(List<Customer> records) {
        // Skips updates once the screen is finishing, since the reply can arrive late.
        if (isFinishing()) {
            return;
        }
        customers.clear();
        adapter.clear();
        if (records != null) {
            // Example: records [X, Y] give customers [X, Y] and rows [X's name, Y's name]; tapping
            // row 1 opens Y by its code.
            for (Customer customer : records) {
                customers.add(customer);
                adapter.add(customer.getName());
            }
        }
        // The empty view shows for no records, a null list and a failed search alike.
        findViewById(R.id.tv_empty).setVisibility(customers.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
