/*
 * Shows a paged, filterable list of products that refreshes through pull-to-refresh, load-more,
 * filter chips, a slide-in sifting panel and EventBus events. A ProductListDataManager is built
 * with the activity's uiHandler, and handleMessage dispatches that handler's messages: 1 replaces
 * the list, 2 appends a page, 123 to 125 end a pull refresh and reload, and 77 rebuilds the filter
 * values from the chips and reloads. The products list is shared with the adapter, so every change
 * to it must be followed by notifyDataSetChanged. The filterValues list is passed to each
 * first-page and next-page load, so whatever it holds filters every request.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.deprecated._customernew.adapter.CustomerFilterAdapter;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.product.adapter.ProductListAdapter;
import com.talnodex.product.entity.ProductBase;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.logic.ProductListDataManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.sifting.entity.SiftItem;
import com.talnodex.sifting.fragment.SiftResultListener;
import com.talnodex.sifting.fragment.SiftingFragment;
import com.talnodex.sifting.logic.ProductSiftData;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.work.permission.PermissionChecker2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：产品列表页
 */
public class ProductActivity extends UserTrackActivity implements View.OnClickListener,
        CustomerFilterAdapter.FilterClickListener, SiftResultListener, LoadMoreListView.LoadMoreListener,
        PtrFrameLayout.RefreshListener {

    private TextView backButton;
    private RelativeLayout addButton;
    private LinearLayout filterContainer;
    private LinearLayout searchContainer;
    private ProductListAdapter adapter;
    private PtrClassicDefaultFrameLayout refreshLayout;

    /**
     * Backing list handed to ProductListAdapter by reference; setFirstPage and appendPage mutate
     * it in place rather than replacing it, so the adapter keeps seeing the same instance.
     */
    private List<ProductModel> products = new ArrayList<ProductModel>();

    private TextView filterText;
    private RecyclerView horizontalRecycler;
    private RelativeLayout filterLayout;
    private CustomerFilterAdapter horizontalAdapter;
    private SiftingFragment siftingFragment;
    private ProductSiftData siftData;
    private ClassicLoadMoreListView listView;
    private View maskView;
    private ServerUpdatingView noServiceView;
    private ProductListDataManager productLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initLogic();
        initViews();
        // The first page is requested right away with the empty filter list; the delayed
        // autoRefresh below only shows the pull-to-refresh state on top of it.
        refreshData();
        hideAddIfNoPermission();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 200L);

        // Paired with EventBus.getDefault().unregister(this) in onDestroy. Keep the two calls together.
        EventBus.getDefault().register(this);
    }

    private void initLogic() {
        // The manager gets the same uiHandler whose messages handleMessage processes, so it must
        // exist before refreshData runs in onCreate.
        productLogic = new ProductListDataManager(uiHandler);
    }

    /**
     * 描述：UI初始化
     */
    private void initViews() {
        this.setContentView(R.layout.activity_product);
        backButton = (TextView) findViewById(R.id.back);
        addButton = (RelativeLayout) findViewById(R.id.add_product);
        filterContainer = (LinearLayout) findViewById(R.id.filter_container);
        filterText = (TextView) findViewById(R.id.tv_filter);
        searchContainer = (LinearLayout) findViewById(R.id.search_container);
        filterLayout = (RelativeLayout) findViewById(R.id.rl_filter_layout);
        horizontalRecycler = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager layoutManager_horizontal = new LinearLayoutManager(this);
        layoutManager_horizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(layoutManager_horizontal);
        horizontalAdapter = new CustomerFilterAdapter(SOSApplication.getAppContext());
        horizontalAdapter.setListener(this);
        horizontalRecycler.setAdapter(horizontalAdapter);

        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.content_container);
        refreshLayout.setOnRefreshListener(this);
        listView = (ClassicLoadMoreListView) findViewById(R.id.listview);
        // When the adapter has no rows the list view swaps in empty_container, so an empty first
        // page shows that view instead of a blank list.
        listView.setEmptyView(findViewById(R.id.empty_container));
        listView.setOnMoreRefreshListener(this);

        adapter = new ProductListAdapter(products);
        listView.setAdapter(adapter);

        maskView = findViewById(R.id.sift_zhezhao);
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        filterContainer.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        maskView.setOnClickListener(this);

        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = (String) v.getTag(R.id.data);
                // Rows whose tag under R.id.data is missing or empty do nothing on tap; only a
                // non-empty id opens the detail screen.
                if (!TextUtils.isEmpty(id)) {
                    openDetail(id);
                }
            }
        });

        noServiceView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        noServiceView.setRefreshEnable(false);
        final LinearLayout rlBanner = (LinearLayout) findViewById(R.id.search_layout);
        rlBanner.setOnClickListener(this);

        TextView textRight = (TextView) findViewById(R.id.top_right_text);
        textRight.setOnClickListener(this);

        RelativeLayout typeView = (RelativeLayout) findViewById(R.id.type_rl);
        typeView.setOnClickListener(this);

        // The service entry stays visible only when the user has the M_PRODUCT module and the app
        // config enables the product service; failing either check hides it.
        if(!PermissionChecker2.hasModule("M_PRODUCT") || !AppConfig.isProductServeEnabled()) {
            textRight.setVisibility(View.GONE);
        }
    }

    /**
     * 描述：刷新数据
     */
    private void refreshData() {
        // The page counter is reset before loading so a filter change or reload always starts at
        // page one instead of continuing from the last loaded page.
        productLogic.resetPage();
        productLogic.loadFirstPage(filterValues);
    }

    /**
     * 描述：没有新增权限隐藏
     */
    private void hideAddIfNoPermission() {
        if (!PermissionChecker2.hasFunction("F_PRODUCT")) {
            addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages 1 and 2 carry the page list in msg.obj; the unchecked cast assumes the sender
        // always puts a List of ProductModel there.
        switch (msg.what) {
            case 1:
                List<ProductModel> list = (List<ProductModel>) msg.obj;
                setFirstPage(list);
                break;
            case 2:
                List<ProductModel> allList = (List<ProductModel>) msg.obj;
                appendPage(allList);
                break;
            case 123:
                // onRefresh turned pull refresh off, and these cases are where it is turned back
                // on, so a pull refresh stays locked until one of 123, 124 or 125 arrives.
                refreshLayout.setPullRefreshEnable(true);
                refreshLayout.refreshComplete();
                refreshData();
                break;
            case 124:
            case 125:
                refreshLayout.setPullRefreshEnable(true);
                refreshLayout.refreshComplete();
                // For 124 and 125, while the product server is updating, the list area is replaced
                // by the no-service view; the reload still runs either way.
                if (PermissionChecker2.isServerUpdating("M_PRODUCT")) {
                    noServiceView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
                refreshData();
                break;
            case 77:
                // Rebuilds filterValues from scratch using only chips still marked checked. For
                // example, chips A (checked), B (unchecked), C (checked) give filterValues
                // [A-value, C-value]; with no chips the list ends up empty and the reload is
                // unfiltered.
                filterValues.clear();
                if (horizontalAdapter.getItems() != null && horizontalAdapter.getItemCount() > 0) {
                    for (SiftItem data : horizontalAdapter.getItems()) {
                        if (data.isCheck()) {
                            filterValues.add(data.getValue());
                        }
                    }
                }
                refreshData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.add_product) {
            // Add, filter and search are blocked while the product server is updating and show a
            // notice instead; back, the mask, the service entry and the type entry are not
            // guarded.
            if (PermissionChecker2.isServerUpdating("M_PRODUCT")) {
                PermissionChecker2.showServerUpdating(this);
            } else {
                startActivityForResult(new Intent(this, ProductAddActivity.class), 10);
            }
        } else if (view.getId() == R.id.filter_container) {
            if (PermissionChecker2.isServerUpdating("M_PRODUCT")) {
                PermissionChecker2.showServerUpdating(this);
            } else {
                // The mask's visibility is the panel's open/closed state, so this one button
                // toggles the panel.
                if (maskView != null && maskView.getVisibility() == View.VISIBLE) {
                    hideSiftPanel();
                } else {
                    showSiftPanel();
                }
            }
        } else if (view.getId() == R.id.search_container) {
            if (PermissionChecker2.isServerUpdating("M_PRODUCT")) {
                PermissionChecker2.showServerUpdating(this);
            } else {
                openSearch();
            }
        } else if (view.getId() == R.id.sift_zhezhao) {
            hideSiftPanel();
        } else if (view.getId() == R.id.search_layout) {
            if (PermissionChecker2.isServerUpdating("M_PRODUCT")) {
                PermissionChecker2.showServerUpdating(this);
            } else {
                openSearch();
            }
        } else if (view.getId() == R.id.top_right_text) {
            Intent intent = new Intent();
            intent.setClass(this, ProductServeActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.type_rl) {
            // Opens the product type page through the plugin URL handler rather than an activity
            // intent.
            PluginManager.openUrl(this, AppConfig.getProductTypeUrl());
        }
    }

    /**
     * 描述：搜索
     */
    private void openSearch() {
        Intent intent = new Intent(this, ProductSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
            case 23:
                // Request 10 comes from the add screen and 23 from the detail screen. A null data
                // means the screen closed without setting a result intent, such as leaving the add
                // screen without a successful save, so no refresh happens.
                if (data != null) {
                    onRefresh(null);
                }
                break;
            case ProductSiftData.REQUEST_SELECT_CLASSIC:
                if (siftingFragment != null) {
                    // The category picker result goes back to the sifting fragment by hand, and is
                    // dropped if the panel has been closed and the fragment nulled.
                    siftingFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 描述：设置首页数据
     */
    private void setFirstPage(List<ProductModel> list) {
        products.clear();
        products.addAll(list);
        adapter.notifyDataSetChanged();
        if (listView != null) {
            // A full page is 20 rows. A page of 20 keeps load-more on, while a page of 13 turns it
            // off. A last page of exactly 20 rows leaves load-more on, so one more empty request
            // follows.
            if (list.size() < 20) {
                listView.setHasMore(false);
            } else {
                listView.setHasMore(true);
            }
        }
    }

    /**
     * 描述：续页数据
     */
    private void appendPage(List<ProductModel> list) {
        // Unlike setFirstPage, nothing is cleared, so each next-page result is added after the
        // rows already shown.
        products.addAll(list);
        adapter.notifyDataSetChanged();
        if (listView != null) {
            if (list.size() < 20) {
                listView.setHasMore(false);
            } else {
                listView.setHasMore(true);
            }
        }
    }

    /**
     * Values of the checked filter chips. They are rebuilt only in message 77 and passed to every
     * first-page and next-page load.
     */
    private ArrayList<String> filterValues = new ArrayList<String>();

    /**
     * 描述：显示筛选框
     */
    private void showSiftPanel() {
        setFilterHighlight(true);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment is created lazily from a copy of the current chip list. Because
        // hideSiftPanel nulls it, each opening starts from the chips as they are now, and edits
        // made in a panel closed without confirming are discarded.
        if (siftingFragment == null) {
            siftData = new ProductSiftData();

            ArrayList<SiftItem> originData = new ArrayList<SiftItem>();
            originData.addAll(horizontalAdapter.getItems());
            siftData.setSiftItems(originData);
            siftingFragment = SiftingFragment.newInstance(siftData, this);
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
        ft.add(R.id.popFragment, siftingFragment);
        // State-loss-tolerant commit lets the panel open or close even after the activity state
        // has been saved, at the cost of the change not being restored.
        ft.commitAllowingStateLoss();
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    private void hideSiftPanel() {
        setFilterHighlight(false);
        if (siftingFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(siftingFragment);
            ft.commitAllowingStateLoss();
            // Dropping both references makes the next showSiftPanel rebuild the panel and its data
            // from the chips.
            siftingFragment = null;
            siftData = null;
        }
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
    }

    /**
     * 描述：打开Detail界面
     */
    private void openDetail(String data) {
        Logger.info("ProductActivity", "productId:" + data);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("id", data);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Pull refresh is disabled until a 123, 124 or 125 message re-enables it. No page is
        // loaded here; the reload happens in those message cases.
        refreshLayout.setPullRefreshEnable(false);
        productLogic.resetPage();
        productLogic.clearSelection();
    }

    @Override
    public void onLoadMore() {
        productLogic.loadNextPage(filterValues);
    }

    public void onScrollStart() {
    }

    public void onScrollStop() {
    }

    private void updateSiftVisibility() {
        // The chip strip is shown only while it holds at least one chip, so removing the last chip
        // hides the strip.
        if (horizontalAdapter.getItemCount() > 0) {
            filterLayout.setVisibility(View.VISIBLE);
            horizontalAdapter.notifyDataSetChanged();
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    private void setFilterHighlight(boolean enable) {
        if (filterText != null) {
            Drawable itemLeft = null;
            if (enable) {
                itemLeft = getResources().getDrawable(R.drawable.icon_product_filter_c);
                filterText.setTextColor(getResources().getColor(com.talnodex.api.R.color.main_red));
            } else {
                itemLeft = getResources().getDrawable(R.drawable.icon_product_filter);
                filterText.setTextColor(getResources().getColor(R.color.tab_bar_text_normal));
            }
            if (itemLeft != null) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to the drawable's minimum size first.
                itemLeft.setBounds(0, 0, itemLeft.getMinimumWidth(), itemLeft.getMinimumHeight());
                filterText.setCompoundDrawables(itemLeft, null, null, null);
            }
        }
    }

    @Override
    public void onSiftConfirmed(List<SiftItem> datas) {
        // The confirmed selection replaces the chip list, the panel closes, and message 77 turns
        // the checked chips into filter values and reloads.
        horizontalAdapter.setItems(datas);
        updateSiftVisibility();
        hideSiftPanel();
        uiHandler.sendEmptyMessage(77);
    }

    @Override
    public void onFilterClick(int index) {
        horizontalAdapter.removeItem(index);
        updateSiftVisibility();
        // Debounces chip removal: any pending 77 is cancelled and a new one is queued 500 ms
        // later. Three removals 200 ms apart cause a single reload, 500 ms after the last one.
        if (uiHandler.hasMessages(77)) {
            uiHandler.removeMessages(77);
        }
        uiHandler.sendEmptyMessageDelayed(77, 500);
    }

    /**
     * EventBus calls this on the main thread for each posted ProductBase while the activity is
     * registered, and starts the same refresh path as a pull.
     */
    public void onEventMainThread(ProductBase data) {
        onRefresh(null);
    }

}
