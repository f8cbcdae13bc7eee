/*
 * Lists warehouses and lets the user add, edit, enable, disable or delete them through the
 * presenter. Every action is ignored while AppConfig.isWarehouseEnabled() is false. The list
 * reloads on every onResume, so changes made in the editor appear on return. Disabling the
 * customer's default warehouse first requires picking another warehouse. That pick is held in
 * pendingWarehouse until onActivityResult receives request code 3. A background WarehouseSyncTask
 * starts when the screen is destroyed.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.im.utils.DimenUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ActivityLauncher;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.data.sync.WarehouseSyncTask;
import com.talnodex.purchase_sale_stock.warehouse_manage.base.SelectWarehouseActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.search.SpacingItemDecoration;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseInfoResult;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.edit.WarehouseEditActivity;

import java.util.List;

public class WarehouseManagerActivity extends BaseActivity implements WarehouseManagerContract.WarehouseManagerView {

    @BindView(com.talnodex.api.R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.add_warehouse)
    View addWarehouse;

    private WarehouseListAdapter adapter;
    private WarehouseManagerPresenter presenter;

    /**
     * Starts the screen without expecting a result.
     */
    public static void start4(Context context) {
        Intent intent = new Intent(context, WarehouseManagerActivity.class);
        ActivityLauncher.start(context, intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        presenter = new WarehouseManagerPresenter();
        presenter.attach(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_warehouse_manager);
        ButterKnife.bind(this);
        adapter = new WarehouseListAdapter(itemListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Adds 10dp gaps in the background colour between list items.
        recyclerView.addItemDecoration(new SpacingItemDecoration(getApplicationContext(), StringResources.getColor(R.color.background), (int) DimenUtils.dpToPx(10.0F)));
        // The add button is only dimmed; the click handler separately ignores taps while the
        // feature is off.
        if (!AppConfig.isWarehouseEnabled()) {
            addWarehouse.setAlpha(0.6f);
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the editor or the
        // warehouse picker.
        presenter.loadWarehouses();
    }

    /**
     * Every callback checks the feature flag first, so a disabled feature turns all row actions
     * into no-ops.
     */
    private WarehouseListAdapter.WarehouseItemListener itemListener = new WarehouseListAdapter.WarehouseItemListener() {
        @Override
        public void onStateSwitched(WarehouseInfoResult.WareHouseInfo warehouse, boolean close, int position) {
            if (AppConfig.isWarehouseEnabled()) {
                presenter.switchState(warehouse, close, position);
            }
        }

        @Override
        public void onEditClick(WarehouseInfoResult.WareHouseInfo warehouse, int position) {
            if (AppConfig.isWarehouseEnabled()) {
                presenter.openEditor(warehouse);
            }
        }

        @Override
        public void onStateClick(final WarehouseInfoResult.WareHouseInfo warehouse, final boolean close, int position) {
            if (AppConfig.isWarehouseEnabled()) {
                if (close) {
                    if (warehouse.isCustomerDefault()) {
                        showTitleMessageTwoButtonDialog(StringResources.getString(R.string.jinyong) + warehouse.getName(), StringResources.getString(R.string.stop_warehouse_customer_default_message), StringResources.getString(R.string.quxiao), null, StringResources.getString(R.string.xuanzecangku), new BaseDialogFragment.ViewClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Remembered so onActivityResult knows which warehouse to disable
                                // once a replacement is picked.
                                pendingWarehouse = warehouse;
                                // Request code 3 must match the branch in onActivityResult; the
                                // current id is passed in an array to the picker.
                                SelectWarehouseActivity.start(WarehouseManagerActivity.this, 3, new long[]{warehouse.getId()});
                            }
                        });
                    } else {
                        showTitleMessageTwoButtonDialog(StringResources.getString(R.string.quedingjinyongcicangku), StringResources.getString(R.string.jinyongcangkubuhuiqingkongcangkukucun), StringResources.getString(R.string.quxiao), null, StringResources.getString(R.string.jinyong), new BaseDialogFragment.ViewClickListener() {
                            @Override
                            public void onClick(View view) {
                                // -1L passes no replacement warehouse.
                                presenter.toggleState(warehouse, close, -1L);
                            }
                        });
                    }
                } else {
                    presenter.toggleState(warehouse, close, -1L);
                }
            }
        }

        @Override
        public void onDeleteClick(final WarehouseInfoResult.WareHouseInfo warehouse, final int position) {
            if (AppConfig.isWarehouseEnabled()) {
                // Deletion only happens after the user confirms this dialog.
                showTitleMessageTwoButtonDialog(StringResources.getString(R.string.quedingshanchucicangku), StringResources.getString(R.string.shanchudecangkubunenghuifuqingquerenshifoushanchu), StringResources.getString(R.string.quxiao), null, StringResources.getString(com.talnodex.api.R.string.shanchu), new BaseDialogFragment.ViewClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.deleteWarehouse(warehouse, position);
                    }
                });
            }
        }
    };

    @Override
    public void openEditor(WarehouseInfoResult.WareHouseInfo warehouse) {
        //编辑仓库
        int CHECK_WAREHOUSE = 0X01;
        WarehouseEditActivity.startEditForResult(this, warehouse.getId(), CHECK_WAREHOUSE);
    }

    @Override
    public void onDeleteSuccess() {
    }

    @Override
    public void showList(List<WarehouseInfoResult.WareHouseInfo> data) {
        adapter.setData(data);
    }

    @Override
    public void updateState(WarehouseInfoResult.WareHouseInfo warehouse, int position) {
        // Updates only one row's state instead of resetting the whole list.
        adapter.updateItemState(position, warehouse.getState());
    }

    @Override
    public void showOperationFailed() {
        ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.caozuoshibai));
    }

    @Override
    public void appendList(List<WarehouseInfoResult.WareHouseInfo> data) {
        // Replaces the adapter data, the same as showList.
        adapter.setData(data);
    }

    @Override
    public void showError(String msg) {
        // Falls back to a generic failure text when the presenter gives no message.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.caozuoshibai));
        } else {
            ToastUtils.show(getApplicationContext(), msg);
        }
    }

    @OnClick(R.id.add_warehouse)
    void clickAddWarehouseView(View view) {
        {
            if (AppConfig.isWarehouseEnabled()) {
                //新增仓库
                int CREATE_WAREHOUSE = 0X02;
                WarehouseEditActivity.startCreateForResult(this, CREATE_WAREHOUSE);
            }
        }
    }

    private WarehouseInfoResult.WareHouseInfo pendingWarehouse;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Create and edit results do nothing here, because
        // onResume reloads the list anyway.
        if (resultCode == Activity.RESULT_OK) {
            int CREATE_WAREHOUSE = 0X02;
            if (requestCode != CREATE_WAREHOUSE) {
                //编辑仓库
                int CHECK_WAREHOUSE = 0X01;
                if (requestCode == CHECK_WAREHOUSE) {

                } else if (requestCode == 3) {
                    if (resultCode == Activity.RESULT_OK) {
                        // A missing extra yields -1, which is then passed as the replacement id.
                        long warehouseId = data.getLongExtra("data", -1);
                        presenter.toggleState(pendingWarehouse, true, warehouseId);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The sync runs on a new thread so it does not block destruction, and it may outlive the
        // activity.
        new Thread() {
            @Override
            public void run() {
                new WarehouseSyncTask("psi-WarehouseSyncTask").run();
            }
        }.start();

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


}
