/*
 * Shows a pull-to-refresh, load-more list of customers with their order counts for one department,
 * driven by CustomerListPresenterImpl through the CustomerListView callbacks. initData reads the
 * intent filters and creates the presenter, initView triggers the first refresh, and the presenter
 * answers through setTitles, showRefreshedList and showMoreList. The item-click, pull-down and
 * load-more listeners only forward to the presenter, so the presenter must exist before any of
 * them fire. The type field (default 1) decides the adapter's mode and the flag passed along on
 * item clicks.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.CustomerOrderInfo;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderItem;
import com.talnodex.purchase_sale_stock.order.page.view.CustomerCountAdapter;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.NestedClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;

public class CustomerListWithOrderActivity extends BaseActivity implements CustomerListView{

    private int type = 1;     // 1 采购单 2 退货单
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.talnodex.api.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talnodex.api.R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.rl_title_bar)
    ConstraintLayout rlTitleBar;
    @BindView(R.id.rv_customer_list)
    NestedClassicLoadMoreListView rvCustomerList;
    @BindView(R.id.refreshLayout)
    PtrClassicDefaultFrameLayout refreshLayout;

    private CustomerCountAdapter adapter;
    private CustomerListView.CustomerListPresenter presenter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_customer_list);
        ButterKnife.bind(this);
        // 列表
        adapter = new CustomerCountAdapter(this,1 == type);
        rvCustomerList.setAdapter(adapter);
        // The adapter acts as the list's item click listener and reports clicks back through
        // CustomerCountItemClickListener, which hands the order type flag on to the presenter.
        rvCustomerList.setOnItemClickListener(adapter);
        adapter.setItemClickListener(new CustomerCountAdapter.CustomerCountItemClickListener() {
            @Override
            public void onItemClick(int position, OrderItem orderItem) {
                presenter.onItemClick(1 == type,position,orderItem);
            }

        });
        rvCustomerList.setOnMoreRefreshListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            public void onPullStart() {

            }

            public void onPullEnd() {

            }
        });
        rvCustomerList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Turns on the load-more footer; showRefreshedList and showMoreList later switch it
        // through setHasMore.
        rvCustomerList.setPullLoadEnable(true);
        // 刷新
        refreshLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        refreshLayout.setOnRefreshListener(new PtrFrameLayout.RefreshListener() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh();
            }
        });
        refreshLayout.setPullRefreshEnable(true);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Missing extras fall back to type 1 and penetrate 0, while depCode and depName may be
        // null.
        type = getIntent().getIntExtra("type",1);
        String depCode = getIntent().getStringExtra("depCode");
        String depName = getIntent().getStringExtra("depName");
        int penetrate = getIntent().getIntExtra("penetrate", 0);
        presenter = new CustomerListPresenterImpl(this);
        // 设置部门信息
        presenter.setDepartment(depCode, depName);
        // 设置类型
        presenter.setType(type);
        //   设置是否穿透
        presenter.setPenetrate(penetrate);
        // 设置时间
        long time = getIntent().getLongExtra("time", 0);
        // A time of 0 means no single point in time was passed, so setTime is not called.
        if(time > 0){
            presenter.setTime(time);
        }
        long startTime = getIntent().getLongExtra("startTime",0);
        long endTime = getIntent().getLongExtra("endTime",0);
        // The range is applied only when both ends are positive; for example startTime 0 with any
        // endTime skips it, and if all three extras are present both setTime and setTimeRange are
        // applied.
        if(startTime > 0 && endTime > 0){
            presenter.setTimeRange(startTime,endTime);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // First load; it uses the presenter built in initData, so initData has to have run before
        // this.
        presenter.refresh();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    public void setTitles(String title, String subTitle) {
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);
    }

    @Override
    public void showRefreshedList(ArrayList<CustomerOrderInfo> list, boolean hasMore) {
        // A refresh replaces the whole adapter content, then stops the pull-down indicator and
        // resets the load-more state from hasMore.
        adapter.setData(list);
        refreshLayout.refreshComplete();
        rvCustomerList.setHasMore(hasMore);
    }

    @Override
    public void showMoreList(ArrayList<CustomerOrderInfo> list, boolean hasMore) {
        adapter.addData(list);
        rvCustomerList.loadMoreComplete();
        // Load-more only ever switches paging off here; a true hasMore leaves the current state as
        // it is.
        if(!hasMore){
            rvCustomerList.setHasMore(false);
        }
    }

}
