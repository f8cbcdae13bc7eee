/*
 * Lets the user pick one of the warehouses a customer may ship from, shows the order's lines for
 * that warehouse in a list, and submits them as an outbound. Loading warehouses by customer
 * answers in showWarehouses, which selects the first one through the presenter; the setWarehouseId
 * callback then loads that warehouse's lines, which arrive in showDeliverRecord. allowOverdraw is
 * read only when that list's adapter is built, so a warehouse config that arrives later does not
 * change a list already shown. On a successful submit an event is posted for the order screens and
 * the activity finishes.
 */
package com.talnodex.commodity.order.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.adapter.OutWarehouseAdapter;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.commodity.order.presenter.WarehouseStockPresenter;
import com.talnodex.commodity.order.view.OutboundView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 出库: 选择客户可出库的仓库, 按仓库库存填好本次出库数量(可逐项修改), 提交出库单;
 * 成功后通知订单的发货页刷新并关闭
 */
public class GoodsOutWarehouseActivity extends UserTrackActivity implements OutboundView {
    /**
     * Intent keys shared by start, which writes them, and onCreate, which reads them.
     */
    private static final String EXTRA_ORDER_ID = "orderId";
    private static final String EXTRA_CUSTOMER_CODE = "customerCode";

    private WarehouseStockPresenter presenter;
    private String orderId;
    /**
     * Zero until a warehouse id is set; the submit button does nothing while it is not positive.
     */
    private long warehouseId;
    /**
     * From the warehouse config, null counting as false; handed to each new adapter.
     */
    private boolean allowOverdraw;
    /**
     * Replaced wholesale by showWarehouses; the index picked in the chooser dialog refers to this
     * list.
     */
    private List<DeliveryOrderInfo.OutInfo> warehouses = new ArrayList<>();
    /**
     * The same list object goes to the adapter and to submitOutbound, so any change the adapter
     * makes to these items is part of the submission.
     */
    private List<DeliveryOrderInfo.OrderDetailItem> items = new ArrayList<>();
    private TextView warehouseView;
    private RecyclerView goodsList;
    private View progressView;

    public static void start(Context context, String orderId, String customerCode) {
        Intent intent = new Intent(context, GoodsOutWarehouseActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_CUSTOMER_CODE, customerCode);
        // Goes through OrderDetailActivity.startScreen, which adds the new-task flag when context
        // is not an activity.
        OrderDetailActivity.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class says stop, nothing here is set up, not even the presenter; onDestroy
        // allows for that.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_goods_out_warehouse);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(R.string.chuku));
        warehouseView = (TextView) findViewById(R.id.tv_warehouse);
        goodsList = (RecyclerView) findViewById(R.id.rv_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(this));
        progressView = findViewById(R.id.progress);
        warehouseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseWarehouse();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a warehouse has been set are ignored.
                if (warehouseId > 0) {
                    presenter.submitOutbound(GoodsOutWarehouseActivity.this, orderId, warehouseId, items);
                }
            }
        });
        // Read before any load starts, because setWarehouseId passes orderId to loadOrderItems.
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        AmountFormatter.refreshSettings();
        presenter = new WarehouseStockPresenter(this, true);
        presenter.loadWarehouses(this);
        // The customer code is read straight from the intent and not kept, since only this load
        // needs it.
        presenter.loadWarehousesByCustomer(this, getIntent().getStringExtra(EXTRA_CUSTOMER_CODE));
    }

    private void chooseWarehouse() {
        // No dialog while the warehouses are not loaded or the customer has none.
        if (CollectionUtils.isEmpty(warehouses)) {
            return;
        }
        // Names are kept in list order so the dialog's which index points back to the same
        // warehouse.
        String[] names = new String[warehouses.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = warehouses.get(i).getWarehouseName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.xuanzecangku)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onWarehouseSelected(warehouses, which);
                    }
                })
                .show();
    }

    @Override
    public void showWarehouseConfig(WarehouseConfig config) {
        // A null config counts as no overdraw.
        allowOverdraw = config != null && config.isAllowOutboundWhileStorageNotEnough();
    }

    @Override
    public void showWarehouses(DeliveryOrderInfo info) {
        // A null list from the server becomes an empty one, so chooseWarehouse and the check below
        // never see null.
        warehouses = info.getList() == null ? new ArrayList<DeliveryOrderInfo.OutInfo>() : info.getList();
        if (!warehouses.isEmpty()) {
            // Preselects the first entry: a customer with warehouses A and B starts on A without
            // opening the dialog.
            presenter.onWarehouseSelected(warehouses, 0);
        }
    }

    @Override
    public void setWarehouseName(String name) {
        warehouseView.setText(name);
    }

    @Override
    public void setWarehouseId(long id) {
        warehouseId = id;
        // Every selection, the automatic first one included, reloads the lines for that warehouse.
        presenter.loadOrderItems(this, orderId, id);
    }

    @Override
    public void showDeliverRecord(DeliveryOrderInfo.DeliverRecord record) {
        // Replaces items, so quantities edited for an earlier warehouse are dropped; the adapter
        // is rebuilt with the current allowOverdraw.
        items = record.getList() == null ? new ArrayList<DeliveryOrderInfo.OrderDetailItem>() : record.getList();
        goodsList.setAdapter(new OutWarehouseAdapter(this, items, true, allowOverdraw));
    }

    @Override
    public void onSubmitSuccess() {
        // OrderDetailActivity listens for this event and reloads the order.
        EventBus.getDefault().post(OrderEventType.ORDER_RECEIVE_OUT_DELIVER);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The presenter calls these from the request's thread as well.
     */
    @Override
    public void showLoading() {
        setProgressVisible(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        setProgressVisible(View.GONE);
    }

    private void setProgressVisible(final int visibility) {
        // Posts to the UI thread because these callbacks may come from a request thread;
        // runOnUiThread runs the task at once when already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(visibility);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // Null when onCreate stopped early.
            presenter.detach();
        }
        super.onDestroy();
    }
}
