/*
 * Shows a list of orders or return orders for a report, loaded page by page from a URL and filter
 * map passed in the launching intent. Sticky date headers group rows created on the same day.
 * onCreate reads the extras, then runs initFields, initViews and refreshData in that order: the
 * views need the inflater and fragment manager, and the reload needs the presenter built in
 * initViews. A DataListPresenter pulls pages from OrderRepository2, a DataListCallback rebuilds
 * the date sections whenever data arrives, and tapping a row opens the matching detail screen.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository2;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.section.SectionAdapter;
import com.talnodex.widget.recyclerView.decoration.section.SectionItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ReportOrderListActivity extends UserTrackActivity {

    private String url;
    /**
     * Passed unchanged to every page request. It is null if the intent carried no filter.
     */
    private HashMap<String, Object> filterParams;
    private String title;
    private String subTitle;
    private FragmentManager fragmentManager;
    private Activity activity;
    private LayoutInflater layoutInflater;
    private boolean isOrder = true;//true: order, false: return order

    private OrderRepository2 orderRepository;
    private DataListFragment listFragment;
    /**
     * The current date-header decoration, kept so it can be removed before the next one is added.
     */
    private SectionAdapter stickyHeader;

    private DataListPresenter listLoader;

    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;
    @BindView(com.talnodex.api.R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(com.talnodex.api.R.id.tv_title)
    TextView tvTitle;

    /**
     * Launches the list in order mode. Use the other overload for return orders.
     */
    public static void start(Activity activity, int requestCode, String url, Serializable filterParams, String title, String subTitle) {
        start(activity, requestCode, url, filterParams, title, subTitle, true);
    }

    /**
     * The activity is started for a result, so requestCode comes back to the caller's
     * onActivityResult when it finishes. filterParams must be a HashMap<String, Object>, since
     * readIntentExtras casts it to one.
     */
    public static void start(Activity activity, int requestCode, String url, Serializable filterParams, String title, String subTitle, boolean isOrder) {
        Intent intent = new Intent(activity, ReportOrderListActivity.class);
        intent.putExtra("ReportOrderListActivity_url", url);
        intent.putExtra("ReportOrderListActivity_sub_title", subTitle);
        intent.putExtra("ReportOrderListActivity_title", title);
        intent.putExtra("ReportOrderListActivity_filter", filterParams);
        intent.putExtra("ReportOrderListActivity_isorder", isOrder);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readIntentExtras(savedInstanceState)) {
            finish();
        } else {
            initFields();
            initViews();
            refreshData();
        }
    }

    /**
     * A missing string extra or filter is left null, and a missing mode flag reads as true.
     */
    private boolean readIntentExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        url = intent.getStringExtra("ReportOrderListActivity_url");
        filterParams = (HashMap<String, Object>) intent.getSerializableExtra("ReportOrderListActivity_filter");
        title = intent.getStringExtra("ReportOrderListActivity_title");
        subTitle = intent.getStringExtra("ReportOrderListActivity_sub_title");
        isOrder = intent.getBooleanExtra("ReportOrderListActivity_isorder", true);

        return true;
    }

    private void initFields() {
        activity = this;
        fragmentManager = getSupportFragmentManager();
        layoutInflater = LayoutInflater.from(activity);
        orderRepository = new OrderRepository2();
    }

    private void initViews() {
        // The content view must be set before ButterKnife.bind, which looks up the annotated views
        // in it.
        setContentView(R.layout.activity_simple_order_list);
        ButterKnife.bind(this);

        if (rlBottomBar != null) {
            rlBottomBar.setVisibility(View.GONE);
        }

        // setup fragment
        Fragment tmpFragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        // After a recreation, the fragment manager still holds the earlier list fragment. It is
        // reused here so a second one is not added into the same container.
        if (tmpFragment != null && tmpFragment instanceof DataListFragment) {
            listFragment = (DataListFragment) tmpFragment;
        } else {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }

        DataListAdapter listAdapter = new DataListAdapter(activity)
                .setDefaultLayoutRes(R.layout.view_order_list_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        // The holder takes the mode flag, and its click listener routes each
                        // tapped order to openOrderDetail.
                        OrderListViewHolder orderListViewHolder = new OrderListViewHolder(itemView, isOrder);
                        orderListViewHolder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onItemClick(int position, Object item) {
                                onOrderClicked(position, (Order) item);
                            }

                            public void onOrderClicked(int position, Order item) {
                                openOrderDetail(item);
                            }
                        });
                        return orderListViewHolder;
                    }
                });
        listFragment.setAdapter(listAdapter);

        // Inflated once with no parent, so its layout params are set by hand. Every SectionAdapter
        // built below draws its headers with this one view.
        final View groupView = layoutInflater.inflate(R.layout.view_order_list_item_group_item, null, false);
        groupView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onDataLoaded(List<DataItem> dataItems) {
                final List<Order> orders = CollectionUtils.map(dataItems, new CollectionUtils.Converter() {
                    @Override
                    public Object convert(int index, Object item) {
                        return toOrder(index, (DataItem) item);
                    }

                    private Order toOrder(int index, DataItem item) {
                        return (Order) item.getRaw();
                    }
                });
                // With no orders, the callback returns false at once and super is not called,
                // which leaves the current decoration in place.
                if (CollectionUtils.isEmpty(orders)) {
                    return false;
                }
                // Removing the old decoration first keeps headers from stacking each time data
                // loads.
                if (null != stickyHeader) {
                    listFragment.removeItemDecoration(stickyHeader);
                }
                stickyHeader = new SectionAdapter(activity, groupView, new SectionAdapter.SectionAdapterCallback() {
                    @Override
                    public void buildSections(List<SectionItem> sectionItems) {
                        int size = orders.size();
                        Order last = null;
                        for (int i = 0; i < size; i++) {
                            Order current = orders.get(i);
                            long createdOn;
                            // When the day matches, current is replaced by last, so last stays the
                            // first order of that day and every later row is compared with it.
                            // Example: days D1, D1, D2 at i = 0, 1, 2 give sections at 2 and 4,
                            // and the row at i = 1 adds none.
                            if (null != last && DateUtils.isSameDay(last.getCreatedOn(), current.getCreatedOn())) {
                                current = last;
                            } else {
                                SectionItem sectionItem = new SectionItem(i + 2);
                                createdOn = current.getCreatedOn();
                                String text = DateUtils.formatDate(createdOn);
                                // A header for today's date gets the localized today label
                                // appended after the date.
                                if (DateUtils.isSameDay(DateUtils.now(), createdOn)) {
                                    text += " " + StringResources.getString(R.string.jintian);
                                }
                                sectionItem.putData("text", text);
                                sectionItems.add(sectionItem);
                            }
                            last = current;
                        }
                    }

                    @Override
                    public void bindSectionView(View view, SectionItem item) {
                        // The header view is looked up on every call. It shows only the date text
                        // that buildSections stored under the text key.
                        TextView tvText = (TextView) view.findViewById(R.id.tv_text);
                        tvText.setText((String) item.getData("text"));
                    }
                });
                listFragment.addItemDecoration(stickyHeader);
                return super.onDataLoaded(dataItems);
            }
        });

        listLoader = new DataListPresenter(new DataLoader() {
            @Override
            public void loadPage(final int currentPageStartIndex, int maxSizeOfOnePage, final DataCallback<List<DataItem>> callback) {
                // The page start index and size from the presenter go straight to the repository,
                // along with the report URL and filters.
                orderRepository.loadOrders(url, filterParams, currentPageStartIndex, maxSizeOfOnePage, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> orders) {
                        List<DataItem> result = CollectionUtils.map(orders, new CollectionUtils.Converter() {
                            @Override
                            public Object convert(int index, Object item) {
                                return toDataItem(index, (Order) item);
                            }

                            private DataItem toDataItem(int index, Order item) {
                                // Each order is marked to show its time, then wrapped in a
                                // DataItem together with its code and order number.
                                item.setShowTime(true);
                                return new DataItem(item.getCode(), item.getOrderNO(), item);
                            }
                        });
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failures are passed on with the same code and message.
                        callback.onFailure(code, message);
                    }
                });
            }
        });
        // The presenter and fragment are linked both ways before refreshData calls reload.
        listLoader.attachView(listFragment);
        listFragment.setPresenter(listLoader);

        // With no title, the layout's own title text stays. An empty subtitle hides its view
        // instead.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle);
        }
    }

    private void refreshData() {
        listLoader.reload();
    }

    /**
     * The mode flag picks the detail screen, and both screens receive the order's code.
     */
    private void openOrderDetail(Order item) {
        if (isOrder) {
            OrderDetailActivity.start(this, item.getCode(), 0);
        } else {
            ReturnOrderDetailActivity.start(this, item.getCode());
        }
    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        // The back row only finishes the activity. No result is set here, so the caller receives
        // RESULT_CANCELED.
        finish();
    }
}
