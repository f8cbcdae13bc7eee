/*
 * Shows a paged list of inventory-count records, filtered by a date range and a warehouse, and
 * opens a record's detail screen on tap. onCreate builds the data and then the views, and only
 * then reloads, because warehouseNames is needed by the menu and pager is created in initViews.
 * DataListPresenter asks InventoryPageLoader for each page. The loader copies the paging and
 * warehouse choice into the shared inventoryQuery, posts it as JSON and wraps each returned record
 * in a DataItem. The date picker, the warehouse menu, any activity result and
 * InventoryChangedEvent all lead to refreshList. The fragment's callbacks switch flStatus between
 * data, empty and error layers.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.config.AppConfig;
import com.talnodex.entity.DateRange;
import com.talnodex.im.utils.DateFormatUtil;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.warehouse_manage.base.SelectWarehouseActivity;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.Warehouse;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryChangedEvent;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryQuery;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryRecord;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.manager.WarehousePermissionManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.hyphenate.util.TimeInfo;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

public class InventoryListActivity extends UserTrackActivity {

    @BindView(R.id.mb_list_type)
    MenuButton mbListType;
    @BindView(R.id.mb_repos)
    MenuButton mb_repos;
    @BindView(R.id.mlw_sort)
    MenuListWindow mlwSort;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;

    private FragmentManager fragmentManager;

    private Activity activity;
    private LayoutInflater inflater;
    private CommonFilterLauncher filterHelper;

    private DataListPresenter pager;
    private DataListFragment listFragment;

    private List<Warehouse> warehouses;
    private List<String> warehouseNames;

    /**
     * Position in warehouseNames, where 0 is the "all warehouses" entry. Any position i above 0
     * maps to warehouses.get(i - 1), so position 2 selects warehouses[1].
     */
    private int selectedWarehouseIndex = 0;

    /**
     * Shared filter state. updateDateRange writes the time range into it, and the loader writes
     * the page number, page size and warehouse id into it just before each request.
     */
    private InventoryQuery inventoryQuery = new InventoryQuery();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the access check, so onDestroy's unregister has a matching
        // registration on every path.
        EventBus.getDefault().register(this);
        if (!isAccessAllowed()) {
            finish();
            return;
        }
        // initData must run first, because initViews reads warehouseNames and refreshList needs
        // the pager built in initViews.
        initData();
        initViews();
        refreshList();
    }

    private boolean isAccessAllowed() {
        return true;
    }

    private void initData() {
        activity = this;
        fragmentManager = getSupportFragmentManager();
        inflater = LayoutInflater.from(this);
        filterHelper = new CommonFilterLauncher();
        warehouses = WarehousePermissionManager.getInstance().getWarehousesByScene("MANAGE");
        // warehouseNames follows the order of warehouses. The "all" label inserted at index 0
        // moves each warehouse name up by one, and selectedWarehouseIndex relies on that offset.
        warehouseNames = CollectionUtils.transform(warehouses, (index, warehouse) -> warehouse.getName());
        warehouseNames.add(0, StringResources.getString(R.string.inventory_warehouse_all));
    }

    private void initViews() {
        setContentView(R.layout.activity_inventory_list);
        ButterKnife.bind(this);
        final TimeInfo timeInfo = DateFormatUtil.getTimeInfo();
        // The default range runs from the start time given by DateFormatUtil to now. This sets
        // both the query and the date button's label before the first load.
        updateDateRange(new DateRange(timeInfo.getStartTime(), DateUtils.getCurrentTime()));
        mb_repos.setTextRes(R.string.pandiancangku);
        // A DataListFragment already in the container is reused; otherwise a new one is added.
        // executePendingTransactions commits the add at once, so the fragment is attached before
        // the interceptor, adapter and presenter are set on it.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            listFragment = ((DataListFragment) fragment);
        } else {
            listFragment = DataListFragment.newInstanceWithTag(StringResources.getString(R.string.kucunpandianjilu));
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        fragmentManager.executePendingTransactions();
        // Maps the load outcome to a flStatus layer: 0 when data arrives, 1 when the result is
        // empty, 2 on error. Each branch then defers to the default handling.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> list) {
                flStatus.setLayer(0);
                return super.onDataLoaded(list);
            }

            @Override
            protected boolean onEmpty() {
                flStatus.setLayer(1);
                return super.onEmpty();
            }

            @Override
            protected boolean onError(int code, String msg) {
                flStatus.setLayer(2);
                return super.onError(code, msg);
            }
        });
        // Every row uses the inventory item layout and an InventoryListViewHolder whose click
        // opens that record's detail screen.
        listFragment.setAdapter(
                new DataListAdapter(this)
                        .setDefaultLayoutRes(R.layout.view_inventory_list_item)
                        .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int itemViewType) {
                        InventoryListViewHolder holder = new InventoryListViewHolder(itemView);
                        holder.setItemClickListener(new ItemClickListener<InventoryRecord>() {
                            @Override
                            public void onItemClick(int position, InventoryRecord record) {
                                openDetail(record);
                            }
                        });
                        return holder;
                    }
                })
        );
        mlwSort.setItems(warehouseNames);
        mlwSort.attachMenuButton(mb_repos);
        mlwSort.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // Position 0 restores the default label and removes the highlight. Any other
                // position shows that warehouse's name. The reload then picks up the new index
                // through the loader.
                selectedWarehouseIndex = position;
                if (position == 0) {
                    mb_repos.setHighlight(false);
                    mb_repos.setTextRes(R.string.pandiancangku);
                } else {
                    mb_repos.setHighlight(true);
                    mb_repos.setText(warehouseNames.get(position));
                }
                refreshList();
            }
        });
        // Paging starts at page 1 with 30 records per page. The presenter and the fragment are
        // linked in both directions.
        pager = new DataListPresenter(1, 30, new InventoryPageLoader());
        pager.attachView(listFragment);
        listFragment.setPresenter(pager);
    }

    private class InventoryPageLoader implements DataLoader {

        @Override
        public void loadPage(final int pageNum, int pageSize, DataCallback<List<DataItem>> callback) {
            inventoryQuery.setPageSize(pageSize);
            inventoryQuery.setPageNum(pageNum);
            // -1 stands for "all warehouses". For example, index 3 sends
            // warehouses.get(2).getId().
            InventoryListActivity.this.inventoryQuery.setWarehouseId(InventoryListActivity.this.selectedWarehouseIndex == 0 ? -1L : InventoryListActivity.this.warehouses.get(InventoryListActivity.this.selectedWarehouseIndex - 1).getId());
            // With "all warehouses" selected the warehouseId filter is left out of the request
            Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return selectedWarehouseIndex == 0 && "warehouseId".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
            // The whole query goes as one form parameter, userStr, and the body is parsed as
            // InventoryResponse<InventoryRecord>.
            ResultHolder<InventoryResponse<InventoryRecord>> response =
                    SOSApplication.getInstance().getSyncHttpClient().post(
                            AppConfig.getServerUrl() + "psi/inventory/queryInventoryInventoryRecordsByFilter.do",
                            new RequestParams("userStr", gson.toJson(inventoryQuery)),
                            new TypeToken<InventoryResponse<InventoryRecord>>() {
                            }
                    );

            // Success requires both the HTTP call and the response body to report success. Any
            // other case fails with code -1 and a generic retry message.
            if (response.isSuccess() && response.data.isSuccess()) {
                callback.onSuccess(
                        CollectionUtils.transform(
                                response.data.getConvertedData().getResult(),
                                new CollectionUtils.Converter<InventoryRecord, DataItem>() {
                                    @Override
                                    public DataItem convert(int index, InventoryRecord record) {
                                        // Only the raw record is stored in the DataItem;
                                        // InventoryListViewHolder reads it back through getRaw.
                                        return new DataItem(null, null, record);
                                    }
                                })
                );
            } else {
                callback.onFailure(-1, StringResources.getString(R.string.qingqiushibai_qingshaohouzhongshi));
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.rl_bottom_bar, R.id.mb_list_type, R.id.mb_repos})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_bottom_bar) {
            openWarehouseSelect();
        } else if (id == R.id.mb_list_type) {
            // Closes the warehouse menu and expands the date button while the range picker is
            // open; onDismiss collapses the button again. A chosen range updates the query and
            // reloads, and onReset does nothing.
            mlwSort.hide();
            mbListType.expand();
            DatePickerDialogs.showDateRangePicker(this,
                    new DateRange(inventoryQuery.getStartTime(), inventoryQuery.getEndTime()),
                    new DateRangeListener<DateRange>() {

                        @Override
                        public void onDismiss() {
                            mbListType.collapse();
                        }

                        @Override
                        public void onSelected(DateRange dateRange) {
                            updateDateRange(dateRange);
                            refreshList();
                        }

                        @Override
                        public void onReset() {

                        }
                    });
        } else if (id == R.id.mb_repos) {
            mlwSort.toggle();
        }
    }

    /**
     * Writes both bounds into inventoryQuery and shows the formatted range on the date button. It
     * does not reload, so callers must call refreshList themselves.
     */
    private void updateDateRange(DateRange dateRange) {
        long startTime = dateRange.startTime;
        long endTime = dateRange.endTime;
        String timeRangeTxt = DateUtils.formatDateRange(dateRange.startTime, dateRange.endTime);
        inventoryQuery.setStartTime(startTime);
        inventoryQuery.setEndTime(endTime);
        mbListType.setText(timeRangeTxt);
    }

    private void openDetail(InventoryRecord record) {
        WarehouseInventoryDetailActivity.start(InventoryListActivity.this, record.getId());
    }

    /**
     * pager is null until initViews has run, so this must not be called earlier.
     */
    private void refreshList() {
        pager.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any result, whatever the request or result code.
        refreshList();
    }

    private void openWarehouseSelect() {
        startActivity(new Intent(this, SelectWarehouseActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread for each InventoryChangedEvent and reloads the list so
     * it shows the changes.
     */
    public void onEventMainThread(InventoryChangedEvent event) {
        refreshList();
    }

}
