/*
 * Sets up the order list screen. It checks the create permission, reuses or adds a list fragment,
 * and gives that fragment a presenter. The presenter's loader asks the order repository for one
 * page under the filter the menus currently hold. The menus own the type, sort, status and filter
 * choices, and an optional status from the intent is applied to them. The activity handles back
 * and the bottom bar itself and passes other clicks to the menus. Activity results go to the menus
 * first and then to the order page launcher. Any order event on EventBus reloads the list.
 */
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
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.page.launcher.OrderPageLauncher;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.menu_window.menu_button.FilterButton;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.List;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * 订单列表 (the work page's order module): the orders of the user's scope, narrowed by order type
 * (special-price or not), status and the filter page, in the chosen sort; a row opens the order's
 * detail, the bottom bar a new order (pick a customer, then the goods). An OrderListStatus under
 * "status" starts it with that status chosen.
 */
public class OrderListActivity extends UserTrackActivity implements OrderListContract.CommodityProvider {

    MenuButton mbListType;
    MenuButton mbSort;
    MenuButton mbStatus;
    FilterButton fbFilter;
    RelativeLayout rlBottomBar;
    MenuListWindow mlwType;
    MenuListWindow mlwSort;
    MenuSelectWindow mswStatus;
    HLayerFrameLayout flStatus;

    private OrderListMenus menus;
    private DataListPresenter presenter;
    /**
     * Stays null when no order flow config is cached, and getCommodityBrands then returns null.
     */
    private OrderSettings orderSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        if (ConfigCache.loadOrderFlowConfig() != null) {
            orderSettings = new OrderSettings(ConfigCache.loadOrderFlowConfig());
        }
        // The bottom bar is the create entry, so users without the F_PSI_ORDER CREATE permission
        // never see it.
        rlBottomBar.setVisibility(AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "CREATE") ? View.VISIBLE : View.GONE);

        // After a recreation the fragment manager restores the list fragment. It is therefore
        // looked up first, and a new one is added only when none is there. Adapter, interceptor
        // and presenter are set again each time.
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
                // menus is only assigned in initMenus, below, so no page may load before that. The
                // filter is read on each load, so every reload picks up the current menu choices.
                OrderRepository.getInstance().loadOrders(menus.getFilter(), page, pageSize, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        callback.onSuccess(CollectionUtils.convert(orders, new CollectionUtils.Converter<Order, DataItem>() {
                            @Override
                            public DataItem convert(int index, Order order) {
                                // Each order becomes a data item built from its code and number,
                                // carrying the order itself.
                                return new DataItem(order.getCode(), order.getOrderNO(), order);
                            }
                        }));
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // Failures pass through unchanged, so the presenter sees the repository's
                        // own code and message.
                        callback.onFailure(errCode, errMsg);
                    }
                });
            }
        });
        presenter.attachView(listFragment);
        listFragment.setPresenter(presenter);

        // Order matters here. The menus need the presenter and the loader needs the menus, so the
        // menus are built after the presenter and before the first reload.
        initMenus();
        // Registering before the first reload means an order event posted while that load runs
        // also triggers a reload.
        EventBus.getDefault().register(this);
        presenter.reload();
    }

    private void initMenus() {
        menus = new OrderListMenus(this, mbListType, mlwType, mbSort, mlwSort, mbStatus, mswStatus, fbFilter, presenter);
        OrderListStatus status = (OrderListStatus) getIntent().getSerializableExtra("status");
        // The status extra is optional; without it the menus keep their defaults.
        if (status != null) {
            menus.selectStatus(status);
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_bottom_bar) {
            OrderPageLauncher.openCustomerPicker(this);
        } else {
            // Every id other than back and the bottom bar is handed to the menus.
            menus.onClick(this, id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menus get the first look at each result. Only results they do not claim go on to the
        // order page launcher.
        if (!menus.onActivityResult(requestCode, resultCode, data)) {
            OrderPageLauncher.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register in onCreate, so the bus stops calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An order saved, changed or cancelled elsewhere shows at once.
     */
    public void onEventMainThread(OrderEventType type) {
        // Every event type reloads the list, whatever it carries.
        presenter.reload();
    }

    @Override
    public OrderSettings getCommodityBrands() {
        // Null when no order flow config was cached at creation.
        return orderSettings;
    }
}
