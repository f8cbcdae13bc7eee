/*
 * Puts a DataListFragment in the container and drives it with a DataListPresenter whose loader
 * asks OrderRepository for one page of orders under the filter that OrderListMenus holds.
 * selectedOrders is the single shared selection: each row's view holder reads it to draw its tick,
 * taps change it in place, and answers from the search and picked-order pages replace its
 * contents. onCreate must create the presenter before the menus, which take it, and start the
 * first reload only once the menus exist, because the loader reads menus.getFilter() when it runs.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListContract;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListMenus;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 为 H5 表单选订单 (biz.enterprise.orderChoose): the orders by order type, sort, status and the
 * filter page, a search bar above them (ChooseOrderSearchActivity). Single-select hands the tapped
 * order back at once; multi-select ticks rows, the bottom bar shows the picked ones
 * (ChosenOrderListActivity, where they can be dropped) and confirms. Answers RESULT_OK with the
 * picked OrderNoWithId list under "selected".
 */
public class ChooseOrderListActivity extends UserTrackActivity implements OrderListContract.CommodityProvider {
    /**
     * Request codes for the two sub-pages; a result is offered to the menus first and reaches
     * these checks only when the menus do not take it.
     */
    private static final int REQUEST_SEARCH = 2;
    private static final int REQUEST_CHOSEN = 3;

    MenuButton mbListType;
    MenuButton mbSort;
    MenuButton mbStatus;
    FilterButton fbFilter;
    RelativeLayout rlBottomBar;
    MenuListWindow mlwType;
    MenuListWindow mlwSort;
    MenuSelectWindow mswStatus;
    HLayerFrameLayout flStatus;
    TextView tvSelectedCustomers;
    TextView tvConfirm;

    /**
     * From the "multi" extra, false when absent, and set only in onCreate.
     */
    private boolean multiSelect;
    /** The one list the rows, the search and the picked-order page read and change. */
    private ArrayList<OrderNoWithId> selectedOrders;
    private OrderListMenus menus;
    private DataListPresenter presenter;
    private DataListAdapter adapter;
    private OrderSettings orderSettings;

    /**
     * selectedJson: 已选订单的 JSON 数组([{"orderId":..,"orderNo":..}]), 可为空
     */
    public static void startForResult(Fragment fragment, boolean multiSelect, String selectedJson, int requestCode) {
        // Empty or unparsable JSON leaves selected null, because Gson's syntax errors are
        // RuntimeExceptions and are caught here, so the page starts with no picks instead of
        // failing.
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
        setContentView(R.layout.activity_choose_order_list);
        ButterKnife.bind(this);
        multiSelect = getIntent().getBooleanExtra("multi", false);
        // A missing extra, for example when the page is started without startForResult, falls back
        // to an empty list so later code can use it without checks.
        selectedOrders = getIntent().getParcelableArrayListExtra("selected");
        if (selectedOrders == null) {
            selectedOrders = new ArrayList<>();
        }
        // Without a cached order flow config, orderSettings stays null and getCommodityBrands then
        // returns null.
        if (ConfigCache.loadOrderFlowConfig() != null) {
            orderSettings = new OrderSettings(ConfigCache.loadOrderFlowConfig());
        }
        rlBottomBar.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        showSelectedCount();

        // After recreation the fragment manager has already restored the list fragment, so it is
        // reused instead of adding a second one to the container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        final DataListFragment listFragment;
        if (fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        adapter = new DataListAdapter(this).setDefaultLayoutRes(R.layout.view_choose_order_list_item)
                .setViewHolderFactory((view, viewType) -> {
                    // Every holder gets the same selectedOrders object, which is why later changes
                    // clear and refill it instead of assigning a new list.
                    ChooseOrderListViewHolder holder = new ChooseOrderListViewHolder(view, multiSelect, selectedOrders);
                    holder.setItemClickListener((position, order) -> onOrderClick(position, order));
                    return holder;
                });
        listFragment.setAdapter(adapter);
        listFragment.setInterceptor(DataListCallback.showingLayers(flStatus));

        // Inflated without a parent, so its size is set by hand to full width and 40dp; tapping it
        // opens the search with a copy of the picks.
        View searchBar = getLayoutInflater().inflate(R.layout.view_search_bar, null, false);
        searchBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 40.0F)));
        searchBar.setOnClickListener(v -> ChooseOrderSearchActivity.start(this, multiSelect, new ArrayList<>(selectedOrders), REQUEST_SEARCH));
        listFragment.addHeaderView(searchBar);

        // The loader runs for each page the presenter asks for; each Order gets calculateParams
        // before it is wrapped as a DataItem of code, order number and the order itself. Failures
        // pass through with their code and message.
        presenter = new DataListPresenter((page, pageSize, callback) ->
                OrderRepository.getInstance().loadOrders(menus.getFilter(), page, pageSize, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        callback.onSuccess(CollectionUtils.convert(orders, (index, order) -> {
                            order.calculateParams();
                            return new DataItem(order.getCode(), order.getOrderNO(), order);
                        }));
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        callback.onFailure(errCode, errMsg);
                    }
                }));
        presenter.attachView(listFragment);
        listFragment.setPresenter(presenter);
        // Built after the presenter because it takes it, and before reload because the loader
        // reads its filter.
        menus = new OrderListMenus(this, mbListType, mlwType, mbSort, mlwSort, mbStatus, mswStatus, fbFilter, presenter);
        presenter.reload();
    }

    /**
     * Single-select: the tapped order is the answer. Multi-select: the tap ticks or unticks it.
     */
    private void onOrderClick(int position, Order order) {
        if (!multiSelect) {
            selectedOrders.clear();
            selectedOrders.add(selection(order));
            returnSelection();
            return;
        }
        // Membership is by order id: with picks [5], tapping order 5 removes it and tapping order
        // 7 appends it, giving [5, 7].
        int index = OrderNoWithId.indexOf(selectedOrders, order.getOrderId());
        if (index >= 0) {
            selectedOrders.remove(index);
        } else {
            selectedOrders.add(selection(order));
        }
        // Only the tapped row is rebound, which redraws its tick from the shared list.
        adapter.notifyItemChanged(position);
        showSelectedCount();
    }

    /**
     * Keeps only the id and number, which are all the result carries.
     */
    static OrderNoWithId selection(Order order) {
        OrderNoWithId selection = new OrderNoWithId();
        selection.setOrderId(order.getOrderId());
        selection.setOrderNo(order.getOrderNO());
        return selection;
    }

    private void showSelectedCount() {
        tvSelectedCustomers.setText(getString(R.string.yixuandingdan_num, selectedOrders.size()));
    }

    /**
     * Ids other than back, the picked-count text and confirm go to the menus, which handle their
     * own buttons.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_selected_customers) {
            // The page gets a copy, so nothing changes here until its result arrives and replaces
            // the selection.
            ChosenOrderListActivity.start(this, new ArrayList<>(selectedOrders), REQUEST_CHOSEN);
        } else if (id == R.id.tv_confirm) {
            returnSelection();
        } else {
            menus.onClick(this, id);
        }
    }

    /**
     * The search and the picked-order page get a copy of the selection and answer the whole of it:
     * it replaces this one (the rows hold the same list). A single-select search that picked
     * another order is the answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (menus.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // A cancelled result, a missing intent or a missing extra gives null, and the selection
        // stays as it was.
        ArrayList<OrderNoWithId> picked = resultCode == RESULT_OK && data != null ? data.<OrderNoWithId>getParcelableArrayListExtra("selected") : null;
        if (picked == null || (requestCode != REQUEST_SEARCH && requestCode != REQUEST_CHOSEN)) {
            return;
        }
        // Only in single-select: a non-empty answer whose first id differs from the current pick,
        // or any non-empty answer when nothing was picked, ends the page with that answer, as when
        // the search returns a different order than the one already chosen. An empty answer just
        // clears the selection.
        boolean otherPick = !multiSelect && !picked.isEmpty()
                && (selectedOrders.isEmpty() || selectedOrders.get(0).getOrderId() != picked.get(0).getOrderId());
        // Clearing and refilling keeps the list object that the view holders share.
        selectedOrders.clear();
        selectedOrders.addAll(picked);
        if (otherPick) {
            returnSelection();
            return;
        }
        // Any row may have changed, so the whole list is rebound.
        adapter.notifyDataSetChanged();
        showSelectedCount();
    }

    private void returnSelection() {
        Intent data = new Intent();
        // The shared list itself goes into the result, in the order the picks were made.
        data.putParcelableArrayListExtra("selected", selectedOrders);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public OrderSettings getCommodityBrands() {
        return orderSettings;
    }
}
