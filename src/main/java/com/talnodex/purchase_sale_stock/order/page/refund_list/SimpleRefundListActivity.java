/*
 * Shows a paged list of refund orders matching a RefundFilter passed in the Intent, inside a
 * DataListFragment. Each page goes from OrderRepository through the DataListPresenter's loader, is
 * wrapped as DataItems, and passes through an interceptor that adds date section headers. The from
 * value selects the row layout, the view holder and whether the create bar can appear. The list
 * reloads on every resume and on ORDER_DETAIL_REFRESH events. The create bar starts customer
 * selection and then commodity selection.
 */
package com.talnodex.purchase_sale_stock.order.page.refund_list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.customer.contact.selectcustomer.SelectCustomerActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.RefundFilter;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListOptionViewHolder;
import com.talnodex.util.DateUtils;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.section.SectionAdapter;
import com.talnodex.widget.recyclerView.decoration.section.SectionItem;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SimpleRefundListActivity extends UserTrackActivity {

    private FragmentManager fragmentManager;
    private DataListFragment dataListFragment;
    private OrderRepository orderService;

    private DataListPresenter dataProvider;
    private RefundFilter filter;
    /**
     * Value 1 selects the option-style rows and allows the create bar; any other value uses the
     * plain refund rows.
     */
    private int from;

    /**
     * The section-header decoration currently on the list. Each non-empty data delivery replaces
     * it, so headers never stack.
     */
    private SectionAdapter groupHeaderAdapter;
    private Activity activity;

    private LayoutInflater layoutInflater;

    @BindView(com.talnodex.api.R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(com.talnodex.api.R.id.tv_title)
    TextView tvTitile;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;

    private String title;
    private String subTitle;

    /**
     * The cast means RefundFilter must be Parcelable, or this throws ClassCastException. Callers
     * get a result on requestCode.
     */
    public static void start(Activity activity, int requestCode, RefundFilter filter, String title, String subTitle, int from) {
        Intent intent = new Intent(activity, SimpleRefundListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("filter", (Parcelable) filter);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1. 参数
        if (!parseIntent(savedInstanceState)) {
            finish();
            return;
        }
        // Registered only after the Intent is parsed; onDestroy unregisters.
        EventBus.getDefault().register(this);

        //2.初始化变量
        initFields();

        //3.初始化界面
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean parseIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing filter extra falls back to an empty RefundFilter, so the list still loads.
        filter = intent.getParcelableExtra("filter");
        if (filter == null) {
            filter = new RefundFilter();
        }
        this.title = intent.getStringExtra("title");
        this.subTitle = intent.getStringExtra("sub_title");
        this.from = intent.getIntExtra("from", 0);
        return true;
    }

    /**
     * Must run before initViews, which uses the fragment manager, the inflater and the repository
     * set here.
     */
    private void initFields() {
        activity = this;
        fragmentManager = getSupportFragmentManager();
        layoutInflater = LayoutInflater.from(this);
        orderService = OrderRepository.getInstance();
    }

    private void initViews() {
        setContentView(R.layout.activity_simple_refund_list);
        ButterKnife.bind(this);

        // Reuses the fragment already in the container after a recreation, so a second one is not
        // added on top.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if ((fragment != null) && fragment instanceof DataListFragment) {
            dataListFragment = (DataListFragment) fragment;
        } else {
            dataListFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, dataListFragment).commit();
        }

        dataListFragment.setAdapter(new DataListAdapter(this)
                .setDefaultLayoutRes(getListLayoutId())
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int position) {
                        return createItemHolder(view);
                    }
                }));

        // This single inflated header view is passed to every SectionAdapter created below.
        final View sectionItemView = layoutInflater.inflate(R.layout.view_order_list_item_group_item, null, false);
        sectionItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        dataListFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean interceptData(List<DataItem> data) {
                final List<Order> orders = CollectionUtils.convert(data, new CollectionUtils.Converter<DataItem, Order>() {
                    @Override
                    public Order convert(int index, DataItem data) {
                        // Works because the loader below stores each Order as the DataItem's raw
                        // object.
                        return (Order) data.getRaw();
                    }
                });
                boolean handledBySuper = false;
                if (CollectionUtils.isEmpty(orders)) {
                    handledBySuper = false;
                } else {
                    if (groupHeaderAdapter != null) {
                        dataListFragment.removeItemDecoration(groupHeaderAdapter);
                    }
                    groupHeaderAdapter =
                            new SectionAdapter(activity, sectionItemView,
                                    new SectionAdapter.SectionAdapterCallback() {
                                        @Override
                                        public void buildSections(List<SectionItem> result) {
                                            // Holds the first order of the current day group. Each
                                            // later order is compared with it, not with the order
                                            // just before it.
                                            Order dainyObject = null;
                                            int firstItemIndex = 0;
                                            for (Order order : orders) {
                                                long time1 = 0l;
                                                long time2 = 0l;
                                                if (dainyObject != null) {
                                                    time1 = dainyObject.getCreatedOn();
                                                    time2 = order.getCreatedOn();
                                                }
                                                if ((dainyObject == null) || (!DateUtils.isSameDay(time1, time2))) {
                                                    // Headers sit at list index + 2. For orders created
                                                    // Mon, Mon, Tue, they land at 2 and 4. Orders are
                                                    // grouped as they arrive, so one day split into two
                                                    // runs gets two headers.
                                                    SectionItem item = new SectionItem(firstItemIndex + 2);
                                                    long curentTime = order.getCreatedOn();
                                                    String sectionText = DateUtils.formatDate(curentTime);
                                                    // Headers for the current day also get the "today"
                                                    // label appended to the formatted date.
                                                    if (DateUtils.isSameDay(DateUtils.now(), curentTime)) {
                                                        sectionText += " " + StringResources.getString(R.string.jintian);
                                                    }
                                                    item.putExtra("text", sectionText);
                                                    result.add(item);
                                                    dainyObject = order;
                                                }
                                                firstItemIndex++;
                                            }
                                        }

                                        @Override
                                        public void bindSection(View sectionView, SectionItem sectionItem) {
                                            TextView tvSection = (TextView) sectionView.findViewById(R.id.tv_text);
                                            tvSection.setText((String) sectionItem.getExtra("text"));
                                        }
                                    });
                    dataListFragment.addItemDecoration(groupHeaderAdapter);
                    handledBySuper = super.interceptData(data);
                }
                return handledBySuper;
            }
        });
        dataProvider = new DataListPresenter(new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, final DataCallback<List<DataItem>> dataCallback) {
                // Reads the filter field each time a page loads, so any later change to it applies
                // on the next reload.
                orderService.loadOrders(SimpleRefundListActivity.this.filter, page, pageSize, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> data) {
                        List<DataItem> dataItemList = CollectionUtils.convert(data, new CollectionUtils.Converter<Order, DataItem>() {
                            @Override
                            public DataItem convert(int index, Order data) {
                                // Each row is keyed by the order code, labelled with the order
                                // number, and carries the Order itself.
                                return new DataItem(data.getCode(), data.getOrderNO(), data);
                            }
                        });
                        dataCallback.onSuccess(dataItemList);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        dataCallback.onFailure(errCode, errMsg);
                    }
                });
            }
        });
        // The presenter and the fragment each hold the other: the fragment asks the presenter for
        // pages, and the presenter pushes results to the fragment.
        dataProvider.attachView(dataListFragment);
        dataListFragment.setPresenter(dataProvider);

        if (!TextUtils.isEmpty(title)) {
            tvTitile.setText(title);
        }
        if (TextUtils.isEmpty(this.subTitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(this.subTitle);
        }

        boolean showCreate = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "REFUND_CREATE");
        // The bar appears only when the user has the REFUND_CREATE permission and from is 1. The
        // click listener is set in both cases.
        rlBottomBar.setVisibility(showCreate && (from == 1) ? View.VISIBLE : View.GONE);
        rlBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is the one handled in onActivityResult.
                SelectCustomerActivity.start(SimpleRefundListActivity.this, 1000, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: {
                // The selected customer code seeds the cart for commodity selection. That screen's
                // result, 1004, is not handled here.
                if ((resultCode == RESULT_OK) && (data != null)) {
                    String customerCode = data.getStringExtra("code");
                    SelectCommodityActivity.start(this, 1004,
                            new CartType(customerCode, false), isResumed());
                }
                break;
            }
        }
    }


    @NonNull
    private ItemViewHolder createItemHolder(View view) {
        ItemViewHolder result;
        // Must stay in step with getListLayoutId, since each holder expects the layout chosen for
        // the same from value.
        if (from == 1) {
            OrderListOptionViewHolder viewHolder = new OrderListOptionViewHolder(view);
            viewHolder.setActivity(this);
            viewHolder.setItemClickListener(new ItemClickListener<Order>() {
                @Override
                public void onItemClick(int position, Order order) {
                    openOrderDetail(order);
                }
            });
            result = viewHolder;
        } else {
            RefundListViewHolder viewHolder = new RefundListViewHolder(view);
            viewHolder.setItemClickListener(new ItemClickListener<Order>() {
                @Override
                public void onItemClick(int position, Order order) {
                    openOrderDetail(order);
                }
            });
            result = viewHolder;
        }

        return result;
    }

    private int getListLayoutId() {
        int result;
        if (from == 1) {
            result = R.layout.view_order_list_item_option;
        } else {
            result = R.layout.view_refund_list_item;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. This is the list's first
        // load.
        refreshData();
    }

    private void refreshData() {
        dataProvider.reload();
    }

    //打开订单详情
    private void openOrderDetail(Order order) {
        ReturnOrderDetailActivity.start(this, order.getCode());
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    /**
     * EventBus delivers these on the main thread. The dataProvider check covers an event that
     * arrives before initViews has built the presenter.
     */
    public void onEventMainThread(OrderEventType type) {
        if ((type == null) || (dataProvider == null)) {
            return;
        }
        switch (type) {
            case ORDER_DETAIL_REFRESH: {
                dataProvider.reload();
                break;
            }
        }
    }

}
