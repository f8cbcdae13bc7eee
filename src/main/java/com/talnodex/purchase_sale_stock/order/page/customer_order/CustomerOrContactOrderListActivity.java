/*
 * Shows a list of orders for either a contact or a customer, in normal or return mode, grouped
 * under section headers. Intent extras read in initData choose the owner and mode, and the static
 * open helpers write them. initData builds the presenter and registers for EventBus. initLayout
 * then wires the list fragment, the row holders, the section headers and three filter menus before
 * handing control to the presenter. The presenter drives the screen through the CustomerOrderView
 * callbacks, and each loaded page is turned into Orders whose contiguous runs become sections.
 * Activity results for request 1004 and EventBus events trigger reloads or the create-order flow.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrderContract.CustomerOrderPresenter;
import com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrderContract.CustomerOrderView;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.commonfilters.time.TimeRange;
import com.talnodex.entity.DateRange;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.EventBusUpdateObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.entity.SummaryItem;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundStatus;
import com.talnodex.purchase_sale_stock.order.data.enums.SummaryType;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderSummary;
import com.talnodex.purchase_sale_stock.order.page.cart.purchase.CartPurchaseActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListViewHolder;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialogfragment.helper.DialogShower;
import com.talnodex.widget.menu_window.menu_button.MenuButton;
import com.talnodex.widget.menu_window.menu_list.MenuClickListener;
import com.talnodex.widget.menu_window.menu_list.MenuListWindow;
import com.talnodex.widget.menu_window.menu_select.MenuSelectListener;
import com.talnodex.widget.menu_window.menu_select.MenuSelectWindow;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.section.SectionAdapter;
import com.talnodex.widget.recyclerView.decoration.section.SectionItem;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 订单列表界面(联系人订单列表+客户订单列表)
 */
public class CustomerOrContactOrderListActivity extends BaseActivity implements CustomerOrderView {

    /**
     * Switched between layer 0 (list), 1 (empty) and 2 (error) by the list interceptor callbacks.
     */
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;

    @BindView(R.id.mb_time)
    MenuButton mbTime;
    @BindView(R.id.mb_status)
    MenuButton mbStatus;
    @BindView(R.id.mb_group)
    MenuButton mbGroup;

    @BindView(R.id.mlw_time)
    MenuListWindow mlwTime;
    @BindView(R.id.msw_status)
    MenuSelectWindow mswStatus;
    @BindView(R.id.mlw_group)
    MenuListWindow mlwGroup;

    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.tv_create_order)
    TextView tv_create_order;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;

    /*** 列表子页面 ***/
    private DataListFragment dataListFragment;
    /*** 下一层级的对象编号（联系人编号或客户编号）***/
    private String keyCode;
    /*** 是否退货订单 ***/
    private boolean returnOrder;
    /*** 是否客户订单 ***/
    private boolean customerMode;

    private Activity activity;
    private FragmentManager fragmentManager;
    private LayoutInflater layoutInflater;

    /**
     * Created in initData from the intent extras, so any method that uses it needs initData to
     * have run first.
     */
    private CustomerOrderPresenter presenter;
    /**
     * Summary rows that section headers look up by status or by date; set only by showSummary, and
     * only when the list it gets is non-empty.
     */
    private List<OrderSummary> groupItems;
    /**
     * The section decoration currently on the list; kept so it can be removed before a replacement
     * is added or when the list becomes empty.
     */
    private SectionAdapter groupDecoration;
    /**
     * Decides how onCreateSections splits orders into sections; starts as STATUS until the
     * presenter calls showSummaryType.
     */
    private SummaryType groupType = SummaryType.STATUS;

    /**
     * A null context falls back to the application context, which is not an Activity, so that case
     * takes the NEW_TASK branch. An Activity context is routed to the for-result variant with
     * request code 1000.
     */
    public static void openContactOrderList(Context context, String contactCode, boolean returnOrder) {
        if (context == null) {
            context = SOSApplication.getAppContext();
        }
        if (context instanceof Activity) {
            openContactOrderListForResult((Activity) context, contactCode, returnOrder, 1000);
        } else {
            Intent intent = new Intent(context, CustomerOrContactOrderListActivity.class);
            intent.putExtra("key_code", contactCode);
            intent.putExtra("isCustomer", false);
            intent.putExtra("isReturn", returnOrder);
            // NEW_TASK is set because this start uses a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Writes the same three extras that initData reads back: key_code, isCustomer (false here) and
     * isReturn.
     */
    public static void openContactOrderListForResult(Activity activity, String contactCode, boolean returnOrder, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CustomerOrContactOrderListActivity.class);
        intent.putExtra("key_code", contactCode);
        intent.putExtra("isCustomer", false);
        intent.putExtra("isReturn", returnOrder);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same routing as openContactOrderList, but isCustomer is true, which makes initLayout use the
     * customer row layout and holder.
     */
    public static void openCustomerOrderList(Context context, String customerCode, boolean returnOrder) {
        if (context == null) {
            context = SOSApplication.getAppContext();
        }
        if (context instanceof Activity) {
            openCustomerOrderListForResult((Activity) context, customerCode, returnOrder, 1000);
        } else {
            Intent intent = new Intent(context, CustomerOrContactOrderListActivity.class);
            intent.putExtra("key_code", customerCode);
            intent.putExtra("isCustomer", true);
            intent.putExtra("isReturn", returnOrder);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Customer-mode counterpart of openContactOrderListForResult; the caller's requestCode comes
     * back to the caller's onActivityResult.
     */
    public static void openCustomerOrderListForResult(Activity activity, String customerCode, boolean returnOrder, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CustomerOrContactOrderListActivity.class);
        intent.putExtra("key_code", customerCode);
        intent.putExtra("isCustomer", true);
        intent.putExtra("isReturn", returnOrder);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the mode from the intent, where missing booleans default to false (a contact list of
     * normal orders). Then builds the presenter with those values and registers for the
     * onEventMainThread handlers below.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        activity = this;
        keyCode = getIntent().getStringExtra("key_code");
        returnOrder = getIntent().getBooleanExtra("isReturn", false);
        customerMode = getIntent().getBooleanExtra("isCustomer", false);

        presenter = new CustomerOrderPresenterImpl(this, keyCode, returnOrder, customerMode);
        fragmentManager = getSupportFragmentManager();
        layoutInflater = LayoutInflater.from(this);

        // Paired with the unregister call in onDestroy; without it neither onEventMainThread
        // overload would be delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void showTitle(String name) {
        topActivityName.setText(name);
    }

    /**
     * Binds views, gates the bottom bar on permission, and sets up the list fragment with its
     * adapter, header, interceptor and section headers. Then it fills the three filter menus and
     * calls presenter.initView last, so every listener exists before the presenter starts pushing
     * state.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_customer_or_contact_orider_list);

        ButterKnife.bind(this);
        mbStatus.setText(R.string.quanbuzhuangtai);

        // Normal orders need the CREATE authority and return orders need REFUND_CREATE; without it
        // the create button's bar is hidden. setCustomerMode can later override this visibility.
        if (!returnOrder) {
            //普通订单，新建订单权限控制
            tv_create_order.setText(StringResources.getString(R.string.xinjiandingdan));
            if (AuthorityManager.getInstance().hasAuthority("", "CREATE")) {
                rlBottomBar.setVisibility(View.VISIBLE);
            } else {
                rlBottomBar.setVisibility(View.GONE);
            }
        } else {
            //退货订单
            tv_create_order.setText(StringResources.getString(R.string.xinjiantuidan));
            if (AuthorityManager.getInstance().hasAuthority("", "REFUND_CREATE")) {
                rlBottomBar.setVisibility(View.VISIBLE);
            } else {
                rlBottomBar.setVisibility(View.GONE);
            }
        }

        // Reuses a DataListFragment already in the container, as happens after the activity is
        // recreated, instead of adding a second one on top.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            dataListFragment = (DataListFragment) fragment;
        } else {
            dataListFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, dataListFragment).commit();
        }

        // Customer mode uses CustomerOrderListViewHolder, which takes returnOrder as is and also
        // offers a pay-again action. Contact mode uses OrderListViewHolder, which receives the
        // inverted flag (!returnOrder) and has only item clicks.
        if (customerMode) {
            dataListFragment.setAdapter(new DataListAdapter(this)
                    .setDefaultLayoutRes(R.layout.view_customer_order_list_item)
                    .setViewHolderFactory(new ViewHolderFactory() {
                        @Override
                        public ItemViewHolder createViewHolder(View view, int viewType) {
                            CustomerOrderListViewHolder holder = new CustomerOrderListViewHolder(view, returnOrder);
                            holder.setItemClickListener(new ItemClickListener<Order>() {
                                @Override
                                public void onItemClick(int position, Order order) {
                                    openOrderDetail(order);
                                }
                            });
                            holder.setPayAgainClickListener(new ItemClickListener<Order>() {
                                @Override
                                public void onItemClick(int position, Order order) {
                                    // Hands the order to the presenter, which may answer through
                                    // showPayAgain with the bottom sheet.
                                    presenter.payAgain(order);
                                }
                            });
                            return holder;
                        }
                    }));
        } else {
            dataListFragment.setAdapter(new DataListAdapter(this)
                    .setDefaultLayoutRes(R.layout.view_order_list_item)
                    .setViewHolderFactory(new ViewHolderFactory() {
                        @Override
                        public ItemViewHolder createViewHolder(View view, int viewType) {
                            OrderListViewHolder holder = new OrderListViewHolder(view, !returnOrder);
                            holder.setItemClickListener(new ItemClickListener<Order>() {
                                @Override
                                public void onItemClick(int position, Order order) {
                                    openOrderDetail(order);
                                }
                            });
                            return holder;
                        }
                    }));
        }

        // The search bar is added as a list header; tapping anywhere on it opens the search screen
        // with the same owner code and modes.
        View searchBarView = layoutInflater.inflate(R.layout.view_search_bar, null, false);
        searchBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 40.0F)));
        searchBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        dataListFragment.addHeaderView(searchBarView);

        // One title view is inflated once and shared by every SectionAdapter built later, which
        // rebinds it per section in onBindSectionView.
        final View titleView = layoutInflater.inflate(R.layout.view_title_content_list_layout_title_view, null, false);
        titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Wraps the fragment's load results to switch flStatus layers and keep the section
        // decoration in step with the data before the default handling runs.
        dataListFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(final List<DataItem> items) {
                flStatus.setLayer(0);

                // Each DataItem's raw object is cast to Order, so the presenter must feed this
                // list with Order-backed items or the cast throws.
                final List<Order> list = CollectionUtils.convert(items, new CollectionUtils.Converter<DataItem, Order>() {
                    @Override
                    public Order convert(int i, DataItem t) {
                        return (Order) t.getRaw();
                    }
                });

                // Removing the old decoration first stops headers from stacking, since a new
                // SectionAdapter is built for every loaded list.
                if (groupDecoration != null) {
                    dataListFragment.removeItemDecoration(groupDecoration);
                }

                // Sections are computed from the list captured in this load and from the current
                // groupType and groupItems at the time they are created.
                groupDecoration = new SectionAdapter(activity, titleView, new SectionAdapter.SectionAdapterCallback() {
                    @Override
                    public void onCreateSections(List<SectionItem> outSections) {
                        Order order = null;
                        int size = 0;

                        // Only contiguous runs are grouped. For example, statuses A, A, B, A at
                        // indexes 0 to 3 open sections at indexes 0, 2 and 3, so the list gets two
                        // separate A headers.
                        switch (groupType) {
                            case STATUS:
                                size = list.size();
                                for (int i = 0; i < size; i++) {
                                    Order data = list.get(i);

                                    // 与上一分组状态不同时开始新分组
                                    if (order == null || !data.getStatus().equals(order.getStatus())) {
                                        order = data;

                                        // Section positions are the order index plus two, so the
                                        // first order at index 0 produces a section at position 2.
                                        SectionItem sectionItem = new SectionItem(i + 2);
                                        // The stored value is the matching summary row, or null
                                        // when groupItems has no entry for this status.
                                        sectionItem.put("group", findGroupByStatus(data.getStatus()));
                                        outSections.add(sectionItem);
                                    }
                                }
                                break;
                            // Starts a new section whenever an order's creation day differs from
                            // the first order of the current run; unsorted dates therefore repeat
                            // a day's header.
                            case TIME:
                                size = list.size();
                                for (int i = 0; i < size; i++) {
                                    Order data = list.get(i);

                                    // 与上一分组创建日期不同时开始新分组
                                    if (order == null || !DateUtils.isSameDay(order.getCreatedOn(), data.getCreatedOn())) {
                                        order = data;

                                        SectionItem sectionItem = new SectionItem(i + 2);

                                        long time = data.getCreatedOn();
                                        sectionItem.put("group", findGroupByDate(time));
                                        outSections.add(sectionItem);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onBindSectionView(View view, SectionItem item) {
                        final TextView tv_left = (TextView) view.findViewById(R.id.tv_left);
                        final TextView tv_right = (TextView) view.findViewById(R.id.tv_right);

                        final SummaryItem summaryItem = (SummaryItem) item.get("group");

                        tv_left.setText(summaryItem == null ? "" : summaryItem.getTitle());
                        if (summaryItem == null || TextUtils.isEmpty(summaryItem.getDetail())) {
                            tv_right.setVisibility(View.GONE);
                        } else {
                            tv_right.setVisibility(View.VISIBLE);
                            tv_right.setText(summaryItem.getDetail());
                        }
                    }
                });
                dataListFragment.addItemDecoration(groupDecoration);

                return super.onDataLoaded(items);
            }

            @Override
            protected boolean onEmpty() {
                if (groupDecoration != null) {
                    dataListFragment.removeItemDecoration(groupDecoration);
                }

                flStatus.setLayer(1);
                return super.onEmpty();
            }

            @Override
            protected boolean onError(int code, String info) {
                flStatus.setLayer(2);
                return super.onError(code, info);
            }
        });

        // Lets the presenter drive loading and refreshing on the fragment.
        presenter.attachListener(dataListFragment);

        //时间列表相关
        mlwTime.setData(
                CollectionUtils.convert(Arrays.asList(com.talnodex.purchase_sale_stock.order.data.enums.DateRange.values()),
                        new CollectionUtils.Converter<com.talnodex.purchase_sale_stock.order.data.enums.DateRange, String>() {
                            @Override
                            public String convert(int i, com.talnodex.purchase_sale_stock.order.data.enums.DateRange arg) {
                                return arg.getName();
                            }
                        }), 2);
        mlwTime.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                mlwTime.hide();
                presenter.selectDateRange(position);
            }
        });
        mlwTime.bindMenuButton(mbTime);

        //订单状态或退货单状态（多选）
        if (returnOrder) {
            mswStatus.setData(
                    CollectionUtils.convert(Arrays.asList(RefundStatus.values()),
                            new CollectionUtils.Converter<RefundStatus, String>() {
                                @Override
                                public String convert(int i, RefundStatus arg) {
                                    return arg.getName();
                                }
                            }));
        } else {
            mswStatus.setData(
                    CollectionUtils.convert(Arrays.asList(OrderListStatus.values()),
                            new CollectionUtils.Converter<OrderListStatus, String>() {
                                @Override
                                public String convert(int i, OrderListStatus arg) {
                                    return arg.getName();
                                }
                            }));
        }
        mswStatus.setMenuSelectListener(new MenuSelectListener() {
            @Override
            public void onClick(View view, Set<Integer> selectedIndexes) {
                presenter.setOrderStatusFilter(selectedIndexes);
            }
        });
        mswStatus.bindMenuButton(mbStatus);

        //分组方式列表（单选）
        mlwGroup.setData(
                CollectionUtils.convert(Arrays.asList(SummaryType.values()),
                        new CollectionUtils.Converter<SummaryType, String>() {
                            @Override
                            public String convert(int i, SummaryType arg) {
                                return arg.getName();
                            }
                        }), 1);
        mlwGroup.setMenuClickListener(new MenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                mlwGroup.hide();
                // Sets a static flag on CustomerOrderListViewHolder, so the change reaches every
                // holder of that class, and it is true only when the first SummaryType entry is
                // chosen.
                CustomerOrderListViewHolder.setGroupMode(position == 0);
                presenter.selectSummaryType(position);
            }
        });

        presenter.initView();
    }


    /**
     * Linear scan that returns the first summary whose order status equals the given status
     * (TextUtils.equals, so two nulls match), or null if none do.
     */
    public OrderSummary findGroupByStatus(String status) {
        for (OrderSummary summary : groupItems) {
            if (TextUtils.equals(status, summary.getOrderStatus())) {
                return summary;
            }
        }
        return null;
    }

    /**
     * Returns the first summary on the same date as time, according to DateFormatUtils.isSameDate,
     * or null when none match.
     */
    public OrderSummary findGroupByDate(long time) {
        for (OrderSummary summary : groupItems) {
            if (DateFormatUtils.isSameDate(time, summary.getDateTime())) {
                return summary;
            }
        }
        return null;
    }

    /**
     * Only stores the type; the new grouping is applied when onDataLoaded next builds a
     * SectionAdapter.
     */
    @Override
    public void showSummaryType(SummaryType groupType) {
        this.groupType = groupType;
    }

    /**
     * A null or empty list is ignored, so the previous groupItems stay in use.
     */
    @Override
    public void showSummary(List<OrderSummary> summaries) {
        if (!CollectionUtils.isEmpty(summaries)) {
            groupItems = summaries;
        }
    }

    /**
     * Opens the detail screen keyed by the order number; the detail screen can later post
     * ORDER_DETAIL_REFRESH, which reloads this list.
     */
    private void openOrderDetail(Order order) {
        CommodityDetailLauncher.start(this, order.getOrderNO());
    }

    /**
     * Runs the base initView and then the first presenter.reload, which fills the list.
     */
    @Override
    public void initView() {
        super.initView();

        //初始化数据
        presenter.reload();
    }

    /**
     * Routes the back button, the create button and the three menu buttons; each menu button only
     * calls into the presenter, which answers through the view callbacks.
     */
    @OnClick({R.id.mb_time, R.id.mb_status, R.id.mb_group,
            R.id.iv_back, R.id.tv_create_order})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // 返回
            finish();
        } else if (id == R.id.tv_create_order) {
            // 创建订单或者退单
            openCreateOrder();
        } else if (id == R.id.mb_time) {
            presenter.onLoadComplete();
        } else if (id == R.id.mb_status) {
            presenter.restoreStatusSelection();
        } else if (id == R.id.mb_group) {
            presenter.showDefaultState();
        }
    }

    /**
     * There is no break after case 1000, so a RESULT_OK for request 1000 also runs the 1004
     * branch. That branch reloads the list and posts an update event to other subscribers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getStringExtra("code");
                }
            // Request 1004 comes from openCreateOrder and refreshList; only RESULT_OK triggers the
            // reload and broadcast.
            case 1004:
                if (resultCode == Activity.RESULT_OK) {
                    if (presenter != null) {
                        presenter.reload();
                    }
                    EventBus.getDefault().post(new EventBusUpdateObject(1035));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the search screen with request code 1, passing the owner code and both mode flags so
     * search matches this list.
     */
    private void openSearch() {
        CustomerOrContactOrderSearchActivity.startForResult(this, keyCode, returnOrder, customerMode, 1);
    }

    @Override
    public void clearList() {
        mswStatus.show();
    }

    @Override
    public void hideRefresh() {
        mlwTime.show();
    }

    @Override
    public void showEmptyView() {
        mlwGroup.show();
    }

    @Override
    public void hideContent() {
        mlwGroup.dismiss();
    }

    @Override
    public void resetFilterUi() {
        mlwTime.dismiss();
    }

    @Override
    public void showTimeText(String time) {
        mbTime.setText(time);
    }

    @Override
    public void showSummaryText(String groupType) {
        mbGroup.setText(groupType);
    }

    @Override
    public void notifyDataChanged() {
        mswStatus.hide();
    }

    @Override
    public void showStatusText(String displayState) {
        mbStatus.setText(displayState);
    }

    @Override
    public void showOrderStatusSelection(Set<Integer> selection) {
        mswStatus.setSelectedIndexes(selection);
    }

    /**
     * Opens a range picker seeded with the given start and end times. The range the user picks is
     * turned back into a TimeRange and sent to presenter.setTimeRange.
     */
    @Override
    public void setTimeRange(TimeRange range) {
        //日期范围选择器
        DatePickerDialogs.showDateRangePickerWithOptions(activity, new DateRange(range.startTime, range.endTime), true, true, new DateRangeListener<DateRange>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(DateRange dateRange) {
                presenter.setTimeRange(new TimeRange(dateRange.startTime, dateRange.endTime));
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * Shows a bottom sheet for the given order. dlg_tv_tihuan asks the presenter to cancel it with
     * mode 1 and dlg_tv_zhuijia with mode 2; other clicks do nothing.
     */
    @Override
    public void showPayAgain(final Order data) {
        DialogShower.showBottomSheet(
                getSupportFragmentManager(),
                true, R.layout.dlg_customer_order_pay_again_chose_cart_type,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dlg_tv_tihuan) {
                            presenter.cancelOrder(data.getOrderId(), 1);
                        }
                        if (v.getId() == R.id.dlg_tv_zhuijia) {
                            presenter.cancelOrder(data.getOrderId(), 2);
                        }
                    }
                }
                ,
                new int[]{}
        );
    }

    /**
     * Overrides the authority-based visibility chosen in initLayout for the bottom bar that holds
     * the create button.
     */
    @Override
    public void setCustomerMode(boolean customerMode) {
        rlBottomBar.setVisibility(customerMode ? View.VISIBLE : View.GONE);
    }


    //创建订单
    public void openCreateOrder() {
        SelectCommodityActivity.start(this, 1004, new CartType(keyCode, !returnOrder), true);
    }

    /**
     * Starts the cart purchase screen for this owner with request 1004, so its RESULT_OK also
     * reloads the list and posts the update event.
     */
    @Override
    public void refreshList() {
        CartPurchaseActivity.startForResult(this, 1004, new CartType(keyCode, !returnOrder, true));
    }

    @Override
    public void showToast2(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * The flag is passed straight to the fragment's refreshing indicator.
     */
    @Override
    public void setLoadMore(boolean loadMore) {
        dataListFragment.setRefreshing(loadMore);
    }

    /**
     * Unregisters from EventBus to match initData; the presenter call follows the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.initView();
    }

    /**
     * Called on the main thread for EventBusObject posts; type 1032 opens the create-order flow,
     * and null or other types are ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusObject event) {
        if (event != null) {
            switch (event.getType()) {
                case 1032:
                    openCreateOrder();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reloads the list when an order detail signals ORDER_DETAIL_REFRESH; null and other types are
     * ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(OrderEventType type) {
        if (type != null) {
            switch (type) {
                case ORDER_DETAIL_REFRESH:
                    presenter.reload();
                    break;
                default:
                    break;
            }
        }
    }
}
