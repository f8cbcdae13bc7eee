/*
 * The warehouse menu, the sort menu and the goods filter each change query state and call
 * pager.reload. StockLoader then turns that state into one JSON query per page and posts it
 * synchronously. The warehouse and category sets are changed on the UI thread and read on the
 * loader thread, so both are read and written under their own locks. The filter page result
 * reaches onFilter through filterLauncher, which needs onActivityResult forwarded to it.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.page.list.GoodsFilterBuilder;
import com.talnodex.purchase_sale_stock.warehouse_manage.commodity.model.CommodityInventoryItem;
import com.talnodex.purchase_sale_stock.warehouse_manage.entity.Warehouse;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.manager.WarehousePermissionManager;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_button.MenuButtonWithTwoArrow;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListMultiSelectWindow;
import com.talnodex.widget.menu_window.menu_list_extend.MenuListExtendWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectListener;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stock of the goods (the work page's stock module, F_PSI_INVENTORY): one row a goods model
 * with its stock, pre-ordered and available amounts in the warehouses chosen in the warehouse menu
 * (all when none), sorted by the column chosen in the sort menu, of the categories chosen on the
 * goods filter page; paged from psi/inventory/commodityStock.do.
 */
public class CommodityInventoryFragment extends Fragment implements FilterCallback {
    /** The sort menu's rows: a column, from high to low and from low to high. */
    private static final String[] ORDER_COLUMNS = {"storageAmount", "availableAmount", "preOrderAmount"};

    @BindView(R.id.v_menu_bar_back)
    View vMenuBarBack;
    @BindView(R.id.fb_filter)
    FilterButton fbFilter;
    @BindView(R.id.menu_list_line)
    View menuListLine;
    @BindView(R.id.fl_fragment_container)
    FrameLayout flFragmentContainer;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.mlw_warehouse)
    MenuListMultiSelectWindow mlwWarehouse;
    @BindView(R.id.mlw_order)
    MenuListExtendWindow mlwOrder;
    @BindView(R.id.mb_order)
    MenuButtonWithTwoArrow mbOrder;
    @BindView(R.id.mb_warehouse)
    MenuButton mbWarehouse;

    private Unbinder unbinder;
    private DataListPresenter pager;
    /**
     * Taken from WarehousePermissionManager, and the menu is built from it in the same order, so
     * menu index i means warehouses.get(i).
     */
    private List<Warehouse> warehouses;
    /**
     * The chosen warehouse ids, sent as "warehouseIds"; empty means no warehouse was picked.
     * Locked because the loader thread copies it while the menu listener refills it.
     */
    private final Set<Long> warehouseIds = new HashSet<>();
    /**
     * The sort menu row: orderIndex / 2 picks the column in ORDER_COLUMNS and an even index sorts
     * descending. Example: row 3 gives availableAmount, ascending.
     */
    private int orderIndex;
    private final GoodsFilterBuilder filterBuilder = new GoodsFilterBuilder();
    private final CommonFilterLauncher filterLauncher = new CommonFilterLauncher();
    /**
     * Category codes sent as "typeIds", guarded like warehouseIds; onFilter rebuilds it on every
     * filter result.
     */
    private final List<String> categoryIds = new ArrayList<>();

    public static CommodityInventoryFragment newInstance() {
        return new CommodityInventoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_inventory, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // names follows the order of warehouses, so the menu's selected indexes map back to both
        // lists.
        warehouses = WarehousePermissionManager.getInstance().getWarehouses();
        List<String> names = new ArrayList<>();
        for (Warehouse warehouse : warehouses) {
            names.add(warehouse.getName());
        }
        mbWarehouse.setTextRes(R.string.quanbucangku_p13);
        mlwWarehouse.setItems(names);
        mlwWarehouse.attachMenuButton(mbWarehouse);
        mlwWarehouse.setMenuSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View v, Set<Integer> selectedIndexes) {
                synchronized (warehouseIds) {
                    warehouseIds.clear();
                    for (Integer index : selectedIndexes) {
                        warehouseIds.add(warehouses.get(index).getId());
                    }
                }
                mbWarehouse.setHighlight(!warehouseIds.isEmpty());
                // One chosen warehouse shows its own name; none shows the all-warehouses text, and
                // several show the several-warehouses text.
                if (selectedIndexes.size() == 1) {
                    mbWarehouse.setText(names.get(selectedIndexes.iterator().next()));
                } else {
                    mbWarehouse.setTextRes(warehouseIds.isEmpty() ? R.string.quanbucangku_p13 : R.string.duogecangku_p13);
                }
                pager.reload();
            }
        });
        final String[] orders = getResources().getStringArray(R.array.commodity_inventory_orders_p13);
        // The menu starts on row 0, matching the default orderIndex 0 (storageAmount, high to
        // low).
        mbOrder.setText(orders[0]);
        mlwOrder.setItems(orders, 0);
        mlwOrder.attachMenuButton(mbOrder);
        mlwOrder.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                orderIndex = position;
                mbOrder.setText(orders[position]);
                pager.reload();
            }
        });

        DataListFragment list = DataListFragment.newInstance();
        // commitNow adds the list right away, before it gets its interceptor, adapter and
        // presenter and before the first reload.
        getChildFragmentManager().beginTransaction().add(R.id.fl_fragment_container, list).commitNow();
        list.setInterceptor(DataListCallback.showingLayers(flStatus));
        list.setAdapter(new DataListAdapter(getActivity())
                .setDefaultLayoutRes(R.layout.item_commodity_inventory)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        // One row a goods model over the chosen warehouses: no warehouse, no limits.
                        return new CommodityInventoryViewHolder(itemView, false, null, null);
                    }
                }));
        // Pages are numbered from 1 with 20 rows each, and StockLoader supplies them.
        pager = new DataListPresenter(1, 20, new StockLoader());
        pager.attachView(list);
        list.setPresenter(pager);
        pager.reload();
    }

    /** Loads one page on the list's loader thread; the post answers on the same thread. */
    private class StockLoader implements DataLoader {
        @Override
        public void loadPage(int pageNum, int pageSize, DataCallback<List<DataItem>> callback) {
            String column = ORDER_COLUMNS[orderIndex / 2];
            JSONObject query = new JSONObject();
            try {
                query.put("pageNum", pageNum);
                query.put("pageSize", pageSize);
                synchronized (warehouseIds) {
                    // The sets are copied into the JSON under their locks, so a change on the UI
                    // thread cannot modify them during the copy.
                    query.put("warehouseIds", new JSONArray(warehouseIds));
                }
                synchronized (categoryIds) {
                    query.put("typeIds", new JSONArray(categoryIds));
                }
                query.put("orderColmn", column);
                query.put("orderType", orderIndex % 2 == 0 ? "desc" : "asc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A blocking post on the loader thread; the whole query goes as one "userStr" form
            // parameter.
            ResultHolder<InventoryResponse<CommodityInventoryItem>> response = SOSApplication.getInstance().getSyncHttpClient().post(
                    AppConfig.getServerUrl() + "psi/inventory/commodityStock.do",
                    new RequestParams("userStr", query.toString()),
                    new TypeToken<InventoryResponse<CommodityInventoryItem>>() {
                    });
            // Both the transport result and the server's own flag must report success; otherwise
            // the page fails with code -1 and a generic retry message.
            if (response.isSuccess() && response.data.isSuccess()) {
                List<DataItem> items = new ArrayList<>();
                for (CommodityInventoryItem item : response.data.getConvertedData().getResult()) {
                    // Each row is stamped with the sort column this page was requested with.
                    item.setOrderColmn(column);
                    items.add(new DataItem(null, null, item));
                }
                callback.onSuccess(items);
            } else {
                callback.onFailure(-1, StringResources.getString(R.string.qingqiushibai_qingshaohouzhongshi));
            }
        }
    }

    @OnClick(R.id.fb_filter)
    void onFbFilterClicked() {
        // Both drop-down menus are closed before the filter page opens.
        mlwWarehouse.hide();
        mlwOrder.hide();
        filterLauncher.prepareFromFragment(this, this, filterBuilder.buildFilterItems(), getClass().getSimpleName());
        filterLauncher.start();
    }

    @OnClick(R.id.mb_order)
    void onMbOrderClicked() {
        mlwWarehouse.hide();
        mlwOrder.toggle();
    }

    @OnClick(R.id.mb_warehouse)
    void onMbWarehouseClicked() {
        mlwOrder.hide();
        mlwWarehouse.toggle();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so filterLauncher can turn the filter page's answer into an onFilter call.
        filterLauncher.handleActivityResult(requestCode, resultCode, data);
    }

    /** The goods filter page's choice: the list keeps the goods of the categories chosen. */
    @Override
    public void onFilter(Map map) {
        GoodsFilter filter = filterBuilder.buildSearchParams(map);
        synchronized (categoryIds) {
            categoryIds.clear();
            if (filter.getCategories() != null) {
                for (GoodsCategory category : filter.getCategories()) {
                    // Each chosen category adds its own code and then its children's codes, so a
                    // chosen parent also covers its children.
                    categoryIds.add(category.getCode());
                    if (category.getChildrenCodes() != null) {
                        categoryIds.addAll(category.getChildrenCodes());
                    }
                }
            }
        }
        fbFilter.setHighlight(!categoryIds.isEmpty());
        pager.reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, since the views go away with the
        // view.
        unbinder.unbind();
    }
}
