package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commonfilters.launcher.CommonFilterLauncher;
import com.talnodex.commonfilters.ui.FilterCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderFilter;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderSortField;
import com.talnodex.purchase_sale_stock.order.data.enums.PromotionFlag;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.page.launcher.OrderPageLauncher;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.menu_window.BaseMenuWindow;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectListener;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * 订单列表 (the work page's order module): the orders of the user's scope, narrowed by order type
 * (special-price or not), status and the filter page, in the chosen sort; a row opens the order's
 * detail, the bottom bar a new order (pick a customer, then the goods). An OrderListStatus under
 * "status" starts it with that status chosen.
 */
public class OrderListActivity extends UserTrackActivity implements OrderListContract.CommodityProvider, FilterCallback {

    MenuButton mbListType;
    MenuButton mbSort;
    MenuButton mbStatus;
    FilterButton fbFilter;
    RelativeLayout rlBottomBar;
    MenuListWindow mlwType;
    MenuListWindow mlwSort;
    MenuSelectWindow mswStatus;
    HLayerFrameLayout flStatus;

    private OrderFilter filter = new OrderFilter();
    private List<OrderListStatus> statuses;
    private DataListPresenter presenter;
    private OrderFilterFactory filterFactory;
    private final CommonFilterLauncher filterLauncher = new CommonFilterLauncher();
    private OrderSettings orderSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        if (ConfigCache.loadOrderFlowConfig() != null) {
            orderSettings = new OrderSettings(ConfigCache.loadOrderFlowConfig());
        }
        rlBottomBar.setVisibility(AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "CREATE") ? View.VISIBLE : View.GONE);

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        final DataListFragment listFragment;
        if (fragment instanceof DataListFragment) {
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }
        listFragment.setAdapter(new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_order_list_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int viewType) {
                        OrderListViewHolder holder = new OrderListViewHolder(view);
                        holder.setItemClickListener(new ItemClickListener<Order>() {
                            @Override
                            public void onItemClick(int position, Order order) {
                                OrderDetailActivity.start(OrderListActivity.this, order.getCode(), 0);
                            }
                        });
                        return holder;
                    }
                }));
        listFragment.setInterceptor(DataListCallback.showingLayers(flStatus));
        presenter = new DataListPresenter(new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> callback) {
                OrderRepository.getInstance().loadOrders(filter, page, pageSize, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        callback.onSuccess(CollectionUtils.convert(orders, new CollectionUtils.Converter<Order, DataItem>() {
                            @Override
                            public DataItem convert(int index, Order order) {
                                return new DataItem(order.getCode(), order.getOrderNO(), order);
                            }
                        }));
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        callback.onFailure(errCode, errMsg);
                    }
                });
            }
        });
        presenter.attachView(listFragment);
        listFragment.setPresenter(presenter);

        initMenus();
        EventBus.getDefault().register(this);
        presenter.reload();
    }

    private void initMenus() {
        List<String> types = new ArrayList<>();
        types.add(getString(R.string.quanbu));
        for (PromotionFlag flag : PromotionFlag.values()) {
            types.add(flag.getName());
        }
        mlwType.setData(types, 0);
        mlwType.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                mlwType.hide();
                filter.setPromotionList(position == 0 ? null : Arrays.asList(PromotionFlag.values()[position - 1]));
                presenter.reload();
            }
        });
        mlwType.bindMenuButton(mbListType);

        mlwSort.setData(CollectionUtils.convert(Arrays.asList(OrderSortField.values()), new CollectionUtils.Converter<OrderSortField, String>() {
            @Override
            public String convert(int index, OrderSortField field) {
                return field.getName();
            }
        }), 0);
        mlwSort.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                mlwSort.hide();
                filter.setSort(OrderSortField.values()[position]);
                presenter.reload();
            }
        });
        mlwSort.bindMenuButton(mbSort);

        statuses = OrderListStatus.getVisibleStatuses();
        mswStatus.setData(CollectionUtils.convert(statuses, new CollectionUtils.Converter<OrderListStatus, String>() {
            @Override
            public String convert(int index, OrderListStatus status) {
                return status.getName();
            }
        }));
        mswStatus.setMenuSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View view, Set<Integer> selectedIndexes) {
                List<OrderListStatus> selected = new ArrayList<>();
                for (int i = 0; i < statuses.size(); i++) {
                    if (selectedIndexes.contains(i)) {
                        selected.add(statuses.get(i));
                    }
                }
                filter.setStatusList(selected);
                presenter.reload();
            }
        });
        mswStatus.bindMenuButton(mbStatus);

        OrderListStatus status = (OrderListStatus) getIntent().getSerializableExtra("status");
        if (status != null) {
            filter.setStatusList(new ArrayList<>(Arrays.asList(status)));
            mswStatus.setSelectedIndexes(java.util.Collections.singleton(statuses.indexOf(status)));
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.mb_list_type) {
            toggleMenu(mlwType);
        } else if (id == R.id.mb_sort) {
            toggleMenu(mlwSort);
        } else if (id == R.id.mb_status) {
            toggleMenu(mswStatus);
        } else if (id == R.id.fb_filter) {
            filterFactory = new OrderFilterFactory();
            filterLauncher.prepareFromActivity(this, filterFactory.buildFilterList(), "order_filter");
            filterLauncher.start();
        } else if (id == R.id.rl_bottom_bar) {
            OrderPageLauncher.openCustomerPicker(this);
        }
    }

    /**
     * One menu window open at a time.
     */
    private void toggleMenu(BaseMenuWindow menu) {
        for (BaseMenuWindow window : new BaseMenuWindow[]{mlwType, mlwSort, mswStatus}) {
            if (window != menu) {
                window.hide();
            }
        }
        menu.toggle();
    }

    /**
     * The filter page's criteria replace the filter; the sort and the order type of the menus stay.
     */
    @Override
    public void onFilter(Map map) {
        OrderFilter changed = filterFactory.buildOrderFilter(map);
        changed.setSort(filter.getSort());
        if (CollectionUtils.isEmpty(changed.getPromotionList())) {
            changed.setPromotionList(filter.getPromotionList());
        }
        filter = changed;
        fbFilter.setHighlighted(filter.hasFilter());
        presenter.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            filterLauncher.handleActivityResult(requestCode, resultCode, data);
        } else {
            OrderPageLauncher.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An order saved, changed or cancelled elsewhere shows at once.
     */
    public void onEventMainThread(OrderEventType type) {
        presenter.reload();
    }

    @Override
    public OrderSettings getCommodityBrands() {
        return orderSettings;
    }
}
