/*
 * Runs a one-page search over orders or refunds and shows the hits in a two-line list.
 * startForResult packs the key code and two flags into the intent, and initLayout reads them back,
 * builds the list and hooks up the search button. search sends the query on a pooled thread, then
 * swaps the adapter's contents on the UI thread when the repository answers. Customer mode narrows
 * the search to the passed key code. Return mode switches from the order query to a refund filter.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.RefundFilter;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderQuery;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the orders (or refunds) of the customer the order list shows by number or customer
 * name; a found order opens its detail.
 */
public class CustomerOrContactOrderSearchActivity extends BaseActivity {
    /**
     * Only page 1 is requested, with this size, so a search shows no more than one page of hits.
     */
    private static final int PAGE_SIZE = 30;

    private String keyCode;
    private boolean returnOrder;
    private boolean customerMode;
    private EditText etSearch;
    private ArrayAdapter<Order> adapter;

    /**
     * The extra keys here must match the ones initLayout reads. A flag that is missing reads back
     * as false.
     */
    public static void startForResult(Activity activity, String keyCode, boolean returnOrder, boolean customerMode, int requestCode) {
        Intent intent = new Intent(activity, CustomerOrContactOrderSearchActivity.class);
        intent.putExtra("key_code", keyCode);
        intent.putExtra("isReturn", returnOrder);
        intent.putExtra("isCustomer", customerMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_customer_order_search);
        keyCode = getIntent().getStringExtra("key_code");
        returnOrder = getIntent().getBooleanExtra("isReturn", false);
        customerMode = getIntent().getBooleanExtra("isCustomer", false);
        etSearch = findViewById(R.id.et_search);
        ListView list = findViewById(R.id.lv_orders);
        list.setEmptyView(findViewById(R.id.tv_empty));
        // The stock two-line row layout is reused. getView overwrites both lines after the default
        // binding, so the user never sees Order's toString text.
        adapter = new ArrayAdapter<Order>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<Order>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Order order = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(order.getOrderNO() + "  " + OrderDisplayHelper.formatAmount(order.getPayAmount()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(order.getCustomerName() + "  " + order.getStatusText());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's order number is what gets passed on to open the detail.
                CommodityDetailLauncher.start(CustomerOrContactOrderSearchActivity.this, adapter.getItem(position).getOrderNO());
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so leading or trailing spaces are not sent as part of
                // the number or name.
                search(etSearch.getText().toString().trim());
            }
        });
    }

    private void search(final String keyword) {
        showProgress();
        // keyCode counts as a customer code only in customer mode. Otherwise null goes to both
        // kinds of query.
        final String customerCode = customerMode ? keyCode : null;
        final DataCallback<List<Order>> callback = new DataCallback<List<Order>>() {
            @Override
            public void onSuccess(final List<Order> orders) {
                // The repository may answer off the main thread, so the adapter changes and the
                // progress dialog are moved onto it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        // Clearing first makes each search replace the previous hits rather than
                        // add to them. An empty result leaves the list's empty view showing.
                        adapter.clear();
                        adapter.addAll(orders);
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        showToast2(message);
                    }
                });
            }
        };
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // A refund search puts the keyword into the filter's refund number. An order
                // search passes it as the keyword, sorted newest first by descending order.
                if (returnOrder) {
                    RefundFilter filter = new RefundFilter();
                    filter.setCustomerCode(customerCode);
                    filter.setRefundNumber(keyword);
                    OrderRepository.getInstance().queryOrders(filter, 1, PAGE_SIZE, callback);
                } else {
                    OrderRepository.getInstance().queryOrders(keyword, customerCode, 1, PAGE_SIZE, OrderQuery.SortDirection.DESC, callback);
                }
            }
        });
    }
}
