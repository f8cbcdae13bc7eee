package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.client.HttpClients;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;

import java.util.ArrayList;
import java.util.List;

/**
 * 为 H5 表单选订单: 按关键字查订单, 单选时点一行即返回, 多选时勾选后点确定;
 * 以 RESULT_OK 返回, "selected" 为选中的 OrderNoWithId 列表。
 */
public class ChooseOrderListActivity extends UserTrackActivity {
    private static final int PAGE_SIZE = 30;

    private final List<OrderRow> orders = new ArrayList<>();
    private ArrayList<OrderNoWithId> selectedOrders;
    private boolean multiSelect;
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private EditText searchView;
    private TextView emptyView;

    /**
     * selectedJson: 已选订单的 JSON 数组([{"orderId":..,"orderNo":..}]), 可为空
     */
    public static void startForResult(Fragment fragment, boolean multiSelect, String selectedJson, int requestCode) {
        ArrayList<OrderNoWithId> selected = null;
        if (!TextUtils.isEmpty(selectedJson)) {
            try {
                selected = new Gson().fromJson(selectedJson, new TypeToken<ArrayList<OrderNoWithId>>() {
                }.getType());
            } catch (RuntimeException e) {
                selected = null;
            }
        }
        Intent intent = new Intent(fragment.getActivity(), ChooseOrderListActivity.class);
        intent.putExtra("multi", multiSelect);
        intent.putParcelableArrayListExtra("selected", selected == null ? new ArrayList<OrderNoWithId>() : selected);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_list);
        multiSelect = getIntent().getBooleanExtra("multi", false);
        selectedOrders = getIntent().getParcelableArrayListExtra("selected");
        if (selectedOrders == null) {
            selectedOrders = new ArrayList<>();
        }
        ((TextView) findViewById(R.id.tv_biz_title)).setText(R.string.xuanzedingdan);
        findViewById(R.id.tv_biz_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View okView = findViewById(R.id.tv_biz_ok);
        okView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        emptyView = findViewById(R.id.tv_biz_empty);
        listView = findViewById(R.id.lv_biz_list);
        listView.setChoiceMode(multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(this, multiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOrderClick(orders.get(position));
            }
        });
        searchView = findViewById(R.id.et_biz_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadOrders();
                    return true;
                }
                return false;
            }
        });
        loadOrders();
    }

    private void onOrderClick(OrderRow order) {
        int index = OrderNoWithId.indexOf(selectedOrders, order.orderId);
        if (!multiSelect) {
            selectedOrders.clear();
            selectedOrders.add(order.toSelection());
            returnSelection();
        } else if (index >= 0) {
            selectedOrders.remove(index);
        } else {
            selectedOrders.add(order.toSelection());
        }
    }

    private void loadOrders() {
        RequestParamBuilder builder = RequestParamBuilder.create()
                .put("searchKey", searchView.getText().toString().trim())
                .put("pageIndex", 1)
                .put("pageSize", PAGE_SIZE);
        HttpClients.getAsyncClient().post(this, AppConfig.getOrderListUrl(), builder.build(),
                new RemoteResultHandler<List<OrderRow>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<OrderRow>> result, String rawJsonResponse) {
                        // the reply comes on a pool thread: the list is shown on the main thread
                        runOnUiThread(() -> {
                            if (isFinishing()) {
                                return;
                            }
                            if (result != null && result.isSuccess()) {
                                showOrders(result.getData());
                            } else if (result != null && !TextUtils.isEmpty(result.getDesc())) {
                                ToastUtils.showText(ChooseOrderListActivity.this, result.getDesc());
                            }
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean connectTimeout, String rawJsonResponse) {
                        runOnUiThread(() -> {
                            if (!isFinishing()) {
                                ToastUtils.showText(ChooseOrderListActivity.this, StringResources.getString(R.string.net_error));
                            }
                        });
                    }
                });
    }

    private void showOrders(List<OrderRow> data) {
        orders.clear();
        adapter.clear();
        if (data != null) {
            orders.addAll(data);
        }
        for (OrderRow order : orders) {
            adapter.add(order.orderNO + (TextUtils.isEmpty(order.customerName) ? "" : "  " + order.customerName));
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < orders.size(); i++) {
            listView.setItemChecked(i, multiSelect && OrderNoWithId.indexOf(selectedOrders, orders.get(i).orderId) >= 0);
        }
        emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selected", selectedOrders);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 订单列表的一行: 订单 id、订单号和客户名称
     */
    static class OrderRow {
        long orderId;
        String orderNO;
        String customerName;

        OrderNoWithId toSelection() {
            OrderNoWithId selection = new OrderNoWithId();
            selection.setOrderId(orderId);
            selection.setOrderNo(orderNO);
            return selection;
        }
    }
}
