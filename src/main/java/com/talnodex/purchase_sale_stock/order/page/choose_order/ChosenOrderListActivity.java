/*
 * Shows the orders a caller has chosen and lets the user delete entries before handing the trimmed
 * list back. start puts the list into the launching Intent under "selected". onCreate reads it,
 * builds the fragment, adapter and status callbacks, binds the data helper and triggers the first
 * load. The selectedOrders list is shared with ChosenOrderDataHelper, so a confirmed deletion both
 * removes the row and changes what later loads fetch. Leaving by the back key or the back icon
 * returns the current list with RESULT_OK under the same key.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;
import com.talnodex.widget.dialog.CommonDialog;
import com.talnodex.widget.page_status.HLayerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选订单列表
 *
 */
public class ChosenOrderListActivity extends UserTrackActivity {
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;

    /**
     * Created in initData with selectedOrders; its presenter exists only after initView has called
     * bindFragment.
     */
    private ChosenOrderDataHelper listHelper;
    private FragmentManager       fragmentManager;
    private ArrayList<OrderNoWithId> selectedOrders;

    /**
     * 打开已选订单列表
     *
     * @param orders 选中的订单列表
     */
    public static void start(Activity activity, ArrayList<OrderNoWithId> orders, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ChosenOrderListActivity.class);
        intent.putParcelableArrayListExtra("selected", orders);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmountFormatter.refreshSettings();
        // The order matters: initData creates the helper, initView binds it to the fragment, and
        // only then can releaseHelper ask the presenter to reload, since the presenter is null
        // before binding.
        initData();
        initView();
        releaseHelper();
    }

    /**
     * Starts a load: ChosenOrderDataHelper.release calls reload on the presenter.
     */
    private void releaseHelper() {
        listHelper.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        selectedOrders = getIntent().getParcelableArrayListExtra("selected");
        // A missing extra yields an empty list rather than null, so the helper and the delete
        // handler can always use selectedOrders.
        if (selectedOrders == null) {
            selectedOrders = new ArrayList<OrderNoWithId>();
        }
        listHelper = new ChosenOrderDataHelper(selectedOrders);
        fragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        setContentView(R.layout.activity_chosen_order_list);
        ButterKnife.bind(this);

        DataListFragment listFragment;
        // On recreation the fragment manager has already restored the list fragment, so a new one
        // is added only when none is found, which avoids two fragments in the container.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment != null && fragment instanceof DataListFragment) {
            // 页面重建, ListFragment已经存在
            listFragment = (DataListFragment) fragment;
        } else {
            listFragment = DataListFragment.newInstanceWithTag("\u8ba2\u5355\u5217\u8868");
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        }

        DataListAdapter adapter = new DataListAdapter(this);
        adapter.setDefaultLayoutRes(R.layout.view_chosen_order_list_item);
        adapter.setViewHolderFactory(new ViewHolderFactory() {
            @Override
            public ItemViewHolder createViewHolder(View itemView, int viewType) {
                ChosenOrderListViewHolder viewHolder = new ChosenOrderListViewHolder(itemView);
                viewHolder.setItemClickListener(new ItemClickListener<Order>() {
                    @Override
                    public void onItemClick(int position, final Order order) {
                        CommonDialog dialog = new CommonDialog(ChosenOrderListActivity.this);
                        dialog.setMessage(R.string.shanchucidingdan);

                        dialog.setNegativeListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the row first, then finds the entry with the same order
                                // id in selectedOrders and removes it, so the returned list and
                                // later loads no longer include the order.
                                adapter.removeItem(position);
                                int index = OrderNoWithId.indexOf(selectedOrders, order.getOrderId());
                                selectedOrders.remove(index);
                            }
                        });

                        dialog.setPositiveText(com.talnodex.api.R.string.shanchu);
                        dialog.setNegativeText(R.string.quxiao);
                        dialog.show();
                    }
                });

                return viewHolder;
            }
        });
        listFragment.setAdapter(adapter);

        // Each load outcome picks a layer of flStatus before the default handling runs: 0 for
        // data, 1 for an empty result, 2 for an error.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean onSuccess(List<DataItem> dataItems) {
                flStatus.setLayer(0);
                return super.onSuccess(dataItems);
            }

            @Override
            protected boolean onEmpty() {
                flStatus.setLayer(1);
                return super.onEmpty();
            }

            @Override
            protected boolean onError(int code, String msg) {
                // 异常时显示异常状态页
                flStatus.setLayer(2);
                return super.onError(code, msg);
            }
        });
        // The list cannot be refreshed by pulling.
        listFragment.setRefreshing(false);
        listFragment.setRefreshEnabled(false);

        listHelper.bindFragment(listFragment);
    }

    /**
     * Shared exit path for both the back icon and the system back key; it returns the list as
     * edited with RESULT_OK even when nothing was removed.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected", selectedOrders);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                returnResult();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }
}
