/*
 * Shows one page of work-item shortcuts as a grid and routes each tap to the right screen.
 * newInstance packs the item wrapper, column count and divider flag into arguments. onCreate
 * unpacks them and builds the adapter, and onViewCreated later attaches that adapter to the
 * RecyclerView. Taps on the order-create and refund-create items start a customer picker;
 * onActivityResult then opens goods selection with a cart built from the chosen customer's code.
 * Pages that hold the order-create item also subscribe to EventBus, so a posted event can start
 * the same order flow.
 */
package com.talnodex.work.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.page.select_single.listmode.SelectCustomerSingleModeActivity;
import com.talnodex.datareport.DataReportManager;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.widget.recyclerView.ListDividerDecoration;
import com.talnodex.work.entity.WorkItem;
import com.talnodex.work.entity.WorkItemWrapper;
import com.talnodex.work.mvp.view.adapter.WorkItemAdapter2;

import de.greenrobot.event.EventBus;

public class WorkItemsFragment extends BaseBaseFragment {

    private WorkItemAdapter2 adapter;
    private WorkItemWrapper workItemWrapper;

    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Grid column count read from the arguments; WorkItemsPagerAdapter always passes 4.
     */
    private int spanCount;
    private boolean showDivider;

    /**
     * Data travels in the arguments Bundle rather than in fields, so a fragment the system
     * recreates gets the same wrapper, span count and divider flag.
     */
    public static WorkItemsFragment newInstance(WorkItemWrapper wrapper,int spanCount, boolean showDivider) {
        WorkItemsFragment fragment = new WorkItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_DATA", wrapper);
        bundle.putInt("PARAM_SPANCOUNT", spanCount);
        bundle.putBoolean("PARAM_SHOWDIVIDER", showDivider);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        // Only pages that contain the order-create item listen for its events
        if (hasOrderCreateItem()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Scans the wrapper's items for the order-create id, and a null item list counts as no match.
     * onCreate and onDestroy both call it, so registering and unregistering follow the same test
     * as long as the list is unchanged in between.
     */
    private boolean hasOrderCreateItem() {
        if (workItemWrapper.getWorkItemList() != null) {
            for (WorkItem workItem : workItemWrapper.getWorkItemList()) {
                if ("F_PSI_ORDER_CREATE".equals(workItem.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Relies on getArguments being non-null, which holds when the fragment is built through
     * newInstance. A missing divider flag reads as false.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        workItemWrapper = bundle.getParcelable("PARAM_DATA");
        spanCount = bundle.getInt("PARAM_SPANCOUNT");
        showDivider = bundle.getBoolean("PARAM_SHOWDIVIDER", false);

        adapter = new WorkItemAdapter2(workItemWrapper.getWorkItemList());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkItem workItem = ((WorkItemAdapter2) adapter).getItem(position);
                if ("F_PSI_ORDER_CREATE".equals(workItem.getId())) {
                    SelectCustomerSingleModeActivity.startFromFragment(WorkItemsFragment.this, 1, null);
                } else if ("F_PSI_ORDER_REFUND_CREATE".equals(workItem.getId())) {
                    SelectCustomerSingleModeActivity.startFromFragment(WorkItemsFragment.this, 2, null);
                } else if (DataReportManager.isDataReportItem(workItem)) {
                    DataReportManager.startDataReport(WorkItemsFragment.this, workItem, 4);
                } else {
                    workItem.onItemClick(getContext());
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread only while the fragment is registered. Only type 1032
     * is handled, and it starts the same customer picker as tapping the order-create item, with
     * request code 1.
     */
    public void onEventMainThread(EventBusObject eventBusObject) {
        switch (eventBusObject.getType()) {
            case 1032:
                SelectCustomerSingleModeActivity.startFromFragment(WorkItemsFragment.this, 1, null);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_workitems, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_workroot);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        if (showDivider) {
            ListDividerDecoration mDivider = new ListDividerDecoration(activity);
            recyclerView.addItemDecoration(mDivider);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Uses the same condition as onCreate, so unregister is attempted only when registration
        // took place.
        if (hasOrderCreateItem()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases open the goods picker with request code 3. The boolean passed to CartType is
        // true for a new order and false for a refund. A cancelled picker, a null intent or a
        // missing customer extra leaves the screen unchanged.
        switch (requestCode) {
            // customer picked for a new order
            case 1:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Customer customer = (Customer) data.getSerializableExtra("customer");
                    if (customer != null) {
                        SelectCommodityActivity.start(this, 3, new CartType(customer.getCode(), true), true);
                    }
                }
                break;
            // customer picked for a refund order
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Customer customer = (Customer) data.getSerializableExtra("customer");
                    if (customer != null) {
                        SelectCommodityActivity.start(this, 3, new CartType(customer.getCode(), false), true);
                    }
                }
                break;
        }
    }
}
