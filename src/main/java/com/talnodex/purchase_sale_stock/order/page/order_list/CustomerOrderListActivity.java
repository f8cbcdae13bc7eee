/*
 * Lists one customer's purchase orders or return orders over a time range, grouped under per-day
 * headers, and opens the matching detail screen on tap. The two static starters build the same
 * intent and differ only in type (1 or 2); onCreate reads it, sets up shared helpers, builds the
 * views and triggers the first load. A DataListFragment hosts the list, a DataListPresenter pages
 * it through a DataLoader backed by OrderRepository, and an interceptor rebuilds the day headers
 * as a RecyclerView decoration whenever a result arrives. type also picks which detail activity a
 * tapped order opens.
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
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderInfo;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.recyclerView.decoration.section.SectionAdapter;
import com.talnodex.widget.recyclerView.decoration.section.SectionItem;

import java.util.List;

public class CustomerOrderListActivity extends UserTrackActivity {

    @BindView(com.talnodex.api.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talnodex.api.R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;

    private FragmentManager fragmentManager;
    private DataListFragment dataListFragment;

    private String title;
    private String subTitle, customerCode;
    private long startTime, endTime;
    private int type;   // 订单类型：1 采购单2 退货单
    private DataListPresenter presenter;
    private OrderRepository repository;
    private SectionAdapter sectionAdapter;
    private LayoutInflater layoutInflater;
    private Activity activity;
    private int penetrate = 0;

    /**
     * Opens the list for purchase orders (type 1); the caller's onActivityResult receives
     * requestCode back.
     */
    public static void startOrderList(Activity activity, int requestCode, String title,
                                      String subTitle, long startTime, long endTime, String customerCode,
                                      int penetrate) {
        Intent intent = new Intent(activity, CustomerOrderListActivity.class);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("title", title);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("customerCode", customerCode);
        intent.putExtra("type", 1);
        intent.putExtra("penetrate", penetrate);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startOrderList but with type 2, so the list shows return orders and taps open
     * ReturnOrderDetailActivity.
     */
    public static void startReturnList(Activity activity, int requestCode, String title,
                                       String subTitle, long startTime, long endTime, String customerCode,
                                       int penetrate) {
        Intent intent = new Intent(activity, CustomerOrderListActivity.class);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("title", title);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("customerCode", customerCode);
        intent.putExtra("type", 2);
        intent.putExtra("penetrate", penetrate);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When readIntent reports failure the screen closes at once and none of the setup below
        // runs.
        if (!readIntent(savedInstanceState)) {
            finish();
            return;
        }

        // Order matters: initViews uses the inflater, fragment manager, repository and activity
        // set in initFields, and loadData needs the presenter created in initViews.
        initFields();
        initViews();
        loadData();
    }

    private boolean readIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras give type 1, times of 0 and penetrate 0; the strings may be null and are
        // passed to the repository as they are.
        type = intent.getIntExtra("type", 1);
        title = intent.getStringExtra("title");
        subTitle = intent.getStringExtra("sub_title");
        customerCode = intent.getStringExtra("customerCode");
        startTime = intent.getLongExtra("startTime", 0);
        endTime = intent.getLongExtra("endTime", 0);
        penetrate = intent.getIntExtra("penetrate", 0);
        return true;
    }

    private void initFields() {
        activity = this;
        fragmentManager = getSupportFragmentManager();
        layoutInflater = LayoutInflater.from(this);
        repository = OrderRepository.getInstance();
    }

    private void initViews() {
        setContentView(R.layout.activity_simple_order_list);
        ButterKnife.bind(this);

        rlBottomBar.setVisibility(View.GONE);

        // An existing DataListFragment, such as one the FragmentManager restored after the
        // activity was recreated, is reused instead of adding a second one to the container.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment == null || !(fragment instanceof DataListFragment)) {
            dataListFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, dataListFragment).commit();
        } else {
            dataListFragment = (DataListFragment) fragment;
        }

        // The adapter is set on a reused fragment as well, so row clicks route to this activity
        // instance.
        dataListFragment.setAdapter(new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_order_list_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View itemView, int viewType) {
                        CustomerOrderListViewHolder viewHolder = new CustomerOrderListViewHolder(itemView);
                        // A tapped row goes through onItemSelected to openOrderDetail on this
                        // activity.
                        viewHolder.setItemClickListener(new ItemClickListener<OrderInfo>() {

                            @Override
                            public void onItemClick(int position, OrderInfo item) {
                                onItemSelected(position, item);
                            }

                            public void onItemSelected(int position, OrderInfo order) {
                                CustomerOrderListActivity.this.openOrderDetail(order);
                            }
                        });

                        return viewHolder;
                    }
                }));

        // Inflated once without a parent, so the inflater gives it no layout params; explicit
        // full-width, wrap-height RecyclerView params are set before it is handed to
        // SectionAdapter as the shared header view.
        final View groupItemView = layoutInflater.inflate(R.layout.view_order_list_item_group_item, null, false);
        groupItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        dataListFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onIntercept(List<DataItem> result) {
                // Each result item holds its OrderInfo as the raw value, put there by the loader
                // below, so it is unwrapped here to read creation times.
                List<OrderInfo> tmpOrderList = CollectionUtils.convertList(result, new CollectionUtils.Converter<DataItem, OrderInfo>() {
                    @Override
                    public OrderInfo convert(int index, DataItem data) {
                        return (OrderInfo) data.getRaw();
                    }
                });
                final List<OrderInfo> orderList = tmpOrderList;
                // An empty result returns false early and leaves the previous section decoration
                // in place.
                if(CollectionUtils.isEmpty(orderList)){
                    return false;
                }

                // The old decoration is removed first so headers from the previous result are not
                // drawn along with the new ones.
                if(sectionAdapter != null){
                    dataListFragment.removeItemDecoration(sectionAdapter);
                }
                sectionAdapter = new SectionAdapter(activity,
                        groupItemView, new SectionAdapter.SectionAdapterCallback() {
                    @Override
                    public void populateSections(List<SectionItem> sections) {
                        OrderInfo prev = null;
                        // Orders are walked in list order and a header starts whenever the
                        // creation day differs from the first order of the current group; for days
                        // Mon, Mon, Tue at indices 0 to 2 this adds headers at positions 2 and 4.
                        for (int i = 0, size = orderList.size(); i < size; i++) {
                            OrderInfo orderInfo = orderList.get(i);

                            if(prev == null || !DateUtils.isSameDay(prev.getCreatedOn(), orderInfo.getCreatedOn())){
                                prev = orderInfo;

                                SectionItem section = new SectionItem(i + 2);
                                section.putExtra("text", buildTitle(prev));
                                sections.add(section);
                            }
                        }
                    }

                    // The header text is the formatted date, with the jintian string appended when
                    // the order was created on the current day.
                    private String buildTitle(OrderInfo orderInfo) {
                        long createdOn = orderInfo.getCreatedOn();
                        String date = DateUtils.formatDate(createdOn);
                        if (DateUtils.isSameDay(DateUtils.currentTime(), createdOn)) {
                            date += " " + StringResources.getString(R.string.jintian);
                        }
                        return date;
                    }

                    @Override
                    public void bindSectionView(View sectionView, SectionItem item) {
                        // Fills the shared header view with the text stored on the section by
                        // populateSections.
                        TextView tv = (TextView)sectionView.findViewById(R.id.tv_text);
                        tv.setText((String)item.getExtra("text"));
                    }
                });
                dataListFragment.addItemDecoration(sectionAdapter);

                // Once the headers are rebuilt, the base callback decides the return value for a
                // non-empty result.
                return super.onIntercept(result);
            }
        });

        // The loader pages through the repository with the filters read from the intent, while
        // curPage and pageSize come from the presenter.
        presenter = new DataListPresenter(new DataLoader() {

            @Override
            public void loadPage(int curPage, int pageSize, final DataCallback<List<DataItem>> callback) {
                repository.getCustomerOrderList(startTime, endTime, customerCode, curPage, pageSize, type, penetrate, new DataCallback<List<OrderInfo>>() {
                    @Override
                    public void onSuccess(List<OrderInfo> result) {
                        callback.onSuccess(CollectionUtils.convertList(result, new CollectionUtils.Converter<OrderInfo, DataItem>() {
                            @Override
                            public DataItem convert(int index, OrderInfo data) {
                                // determinTagStatus runs on each order before it is wrapped, and
                                // the DataItem keeps the order as its raw value, which the
                                // interceptor and the view holder cast back.
                                data.determinTagStatus();
                                return new DataItem(data.getOrderNO(), data.getCustomerName(), data);
                            }
                        }));
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        // Errors go to the presenter's callback unchanged.
                        callback.onError(errCode, errDesc);
                    }
                });
            }
        });
        // The presenter and the fragment are linked in both directions before loadData calls
        // reload.
        presenter.attachView(dataListFragment);
        dataListFragment.setPresenter(presenter);

        // An empty title leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        // An empty or null subtitle hides its view instead of showing a blank line.
        if (TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle);
        }
    }

    private void loadData() {
        presenter.reload();
    }

    private void openOrderDetail(OrderInfo orderInfo) {
        // Only type 1 opens the purchase order detail; any other type value opens the return order
        // detail. The order id is turned into a string by concatenation.
        if (1 == type) {
            OrderDetailActivity.start(this, "" + orderInfo.getOrderId(), 0);
        } else {
            ReturnOrderDetailActivity.start(this, "" + orderInfo.getOrderId());
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
