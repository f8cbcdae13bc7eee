/*
 * Shows a customer's related work as one list: report cards with order totals and overdue
 * receivables at the top, then one shortcut row for each permission the user holds, and each row
 * opens a related screen when tapped. onCreate reads the customer from the arguments and, with
 * M_PSI authority, asks the presenter for the order figures. onCreateView builds the shortcut rows
 * in initView. The presenter answers through showOrderSummary and showOverdueInfo, which put the
 * cards into the shared workItems list and notify the adapter. A type-1035 event loads the figures
 * again and replaces those cards in place.
 */
package com.talnodex.customer.page.detail.relatedwork;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.page.detail.relatedwork.entity.CustomerOrderSummary;
import com.talnodex.customer.page.detail.relatedwork.adapter.CustomerRelatedWorkAdapter;
import com.talnodex.data.UserInfo;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.messages.EventBusUpdateObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.page.cart.select_goods.SelectCommodityActivity;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.order.page.customer_order.CustomerOrContactOrderListActivity;
import com.talnodex.userdefined.approve.CustomerRelateApproveActivity;
import com.talnodex.userdefined.daily.CustomerRelateDailyActivity;
import com.talnodex.work.entity.WorkItem;
import com.talnodex.work.ui.activity.MyProjectActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomerRelatedWorkFragment extends BaseFragment implements CustomerRelatedWorkView {

    /**
     * Customer taken from the arguments; its code keys every request and every screen launch.
     */
    private CustomerDetail customerDetail;

    private CustomerRelatedWorkPresenter presenter;

    @BindView(R.id.items)
    RecyclerView items;

    private CustomerRelatedWorkAdapter adapter;

    /**
     * Backing list given to the adapter: report cards first, then shortcut rows. showOrderSummary
     * and showOverdueInfo address the cards by index 0, 1 and 2, so a row inserted ahead of them
     * would shift those positions.
     */
    private List<WorkItem> workItems;

    Unbinder unbinder;

    /**
     * Stores the customer under the customer_detail key that onCreate reads back; onCreate expects
     * these arguments to be present.
     */
    public static CustomerRelatedWorkFragment newInstance(CustomerDetail customerDetail) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer_detail", customerDetail);
        CustomerRelatedWorkFragment fragment =new CustomerRelatedWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_customer_relative_work_new, null);
        // The unbinder is kept so onDestroyView can release the bound RecyclerView; binding has to
        // come before initView, which configures items.
        unbinder =ButterKnife.bind(this, root);
        initView(root);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDetail=getArguments().getParcelable("customer_detail");
        presenter =new CustomerRelatedWorkPresenter(this);
        // Results arrive through showOrderSummary, which writes into workItems and into the
        // adapter that initView creates.
        if (AuthorityManager.getInstance().hasAuthority("M_PSI")){
            //进销存的金额数据
            presenter.loadOrderSummary(customerDetail.getCode(),false);
        }
        // Registered here and unregistered in onDestroy, so type-1035 events reach
        // onEventMainThread for the fragment's whole life, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the default bus would keep holding this destroyed fragment and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置view
     */
    private void initView(View root) {
        // Kept before the list is replaced so that received cards can be carried over below.
        List<WorkItem> oldItems = workItems;
        workItems =new ArrayList<>();
        // Shortcut rows are added in a fixed order, only for the authorities the user holds; their
        // ids are the keys the click listener dispatches on.
        if (AuthorityManager.getInstance().hasAuthority("M_PSI")) {
            WorkItem buyItem =new WorkItem();
            buyItem.setId("F_PSI_ORDER_CREATE");
            buyItem.setName(StringResources.getString(R.string.kedinghuoshangpin));
            buyItem.setIcon(R.drawable.icon_order_commodity);
            workItems.add(buyItem);
        }
        if (AuthorityManager.getInstance().hasAuthority("M_PROJECT")) {
            WorkItem projectItem =new WorkItem();//关联项目
            projectItem.setId("M_PROJECT");
            projectItem.setName(StringResources.getString(R.string.xiangguanxiangmu));
            projectItem.setIcon(R.drawable.new_work_project_btn);
            workItems.add(projectItem);
        }
        if (AuthorityManager.getInstance().hasAuthority("M_APPROVAL")) {
            WorkItem approvalItem =new WorkItem();//关联审批
            approvalItem.setId("M_APPROVAL");
            approvalItem.setName(StringResources.getString(R.string.xiangguanshenpi));
            approvalItem.setIcon(R.drawable.new_work_new_approve_btn);
            workItems.add(approvalItem);
        }
        if (AuthorityManager.getInstance().hasAuthority("M_ADVANCE_APPROVAL")){//审批
            WorkItem approvalItem =new WorkItem();//关联高级审批
            approvalItem.setId("M_ADVANCE_APPROVAL");
            approvalItem.setName(StringResources.getString(R.string.xiangguangaojishenpi));
            approvalItem.setIcon(R.drawable.icon_new_approval);
            workItems.add(approvalItem);
        }
        if (AuthorityManager.getInstance().hasAuthority("M_JOURNEL")){//工作记录
            WorkItem workLogItem =new WorkItem();//关联工作记录
            workLogItem.setId("M_JOURNEL");
            workLogItem.setName(StringResources.getString(R.string.xiangguanrizhi));
            workLogItem.setIcon(R.drawable.new_work_new_work_daily_btn);
            workItems.add(workLogItem);
        }
        // On a rebuilt view, keep the report rows already received at the top.
        if (oldItems != null && oldItems.size() > workItems.size()) {
            workItems.addAll(0, new ArrayList<>(oldItems.subList(0, oldItems.size() - workItems.size())));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        items.setLayoutManager(layoutManager);
        items.setVerticalScrollBarEnabled(false);
        // A new adapter is made with each view and given the workItems list that the show methods
        // later edit.
        adapter =new CustomerRelatedWorkAdapter(activity2,this,workItems);
        adapter.setOnItemClickListener(new CustomerRelatedWorkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WorkItem workItem) {
                // Taps are ignored when there is no customer; otherwise the row id picks the
                // screen, and an id that matches no branch does nothing.
                if (customerDetail != null) {
                    if ("M_PROJECT".equals(workItem.getId())) {
                        Intent i = new Intent(activity2, MyProjectActivity.class);
                        i.putExtra("myproject_intent_empcode", UserInfo.getUserInfo().getEmpCode());
                        i.putExtra("myproject_intent_customer", (Parcelable) customerDetail);
                        startActivity(i);
                    } else if ("M_APPROVAL".equals(workItem.getId())) {
                        CustomerRelateApproveActivity.start(CustomerRelatedWorkFragment.this,customerDetail);
                    } else if ("M_ADVANCE_APPROVAL".equals(workItem.getId())) {
                        ARouter.getInstance().build("/approval/customer_ref").withString("customerCode",customerDetail.getCode()).navigation();
                    } else if ("M_JOURNEL".equals(workItem.getId())) {
                        CustomerRelateDailyActivity.start(CustomerRelatedWorkFragment.this,customerDetail);
                    } else if ("F_PSI_ORDER".equals(workItem.getId())) {
                        // The purchase and return cards open the same order list, and the boolean
                        // selects returns.
                        CustomerOrContactOrderListActivity.openCustomerOrderList(activity2,customerDetail.getCode(),false);
                    } else if ("PSI_RETURN_ORDER".equals(workItem.getId())) {
                        CustomerOrContactOrderListActivity.openCustomerOrderList(activity2,customerDetail.getCode(),true);
                    } else if ("F_PSI_ORDER_CREATE".equals(workItem.getId())) {
                        // Opens commodity selection for a cart tied to this customer's code,
                        // launched from the host activity with requestCode.
                        SelectCommodityActivity.start(getActivity(), requestCode, new CartType(customerDetail.getCode(), true), true);
                    } else if ("PSI_CUSTOMER_OVERDUE".equals(workItem.getId())) {
                        // The overdue card opens its detail list only if it carries an
                        // OrderSummaryItem and passes the amount check below.
                        Object obj = workItem.getData();
                        if (obj instanceof CustomerOrderSummary.OrderSummaryItem) {
                            CustomerOrderSummary.OrderSummaryItem data = (CustomerOrderSummary.OrderSummaryItem) workItem.getData();
                            if (data != null && data.getOrderAmount() != "-") {
                                OverDueListActivity.start(getActivity(), customerDetail.getCode());
                            }
                        }
                    }
                }
            }
        });
        items.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls items through the binding; the next onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(activity2, message);
    }

    private int requestCode = 101;


    /**
     * With changeReceived false, the two cards are inserted at 0 and 1 ahead of the rows, giving
     * [purchase, return, rows...]; showOverdueInfo then inserts at 1, giving [purchase, overdue,
     * return, rows...]. With true, those three slots are overwritten in place, so a first load
     * must already have filled them.
     */
    @Override
    public void showOrderSummary(CustomerOrderSummary.OrderSummaryItem purchaseOrder, CustomerOrderSummary.OrderSummaryItem returnOrder, boolean changeReceived) {
        WorkItem purchaseOrderItem =new WorkItem();
        purchaseOrderItem.setId("F_PSI_ORDER");
        purchaseOrderItem.setFunDiv(WorkItem.TYPE_REPROT);
        purchaseOrderItem.setData(purchaseOrder);
        if (changeReceived){
            workItems.set(0,purchaseOrderItem);
        }else {
            workItems.add(0,purchaseOrderItem);
        }

        WorkItem returnItem =new WorkItem();
        returnItem.setId("PSI_RETURN_ORDER");
        returnItem.setFunDiv(WorkItem.TYPE_REPROT);
        returnItem.setData(returnOrder);
        if (changeReceived){
            // the receivables card (showOverdueInfo) came in at 1, above the return card
            workItems.set(2,returnItem);
            adapter.notifyItemRangeChanged(0,3);
        }else {
            workItems.add(1,returnItem);
            adapter.notifyItemRangeInserted(0,2);
            // the list keeps its first row in place as rows come in above it: show the cards on top
            items.scrollToPosition(0);
        }
    }

    /**
     * Puts the overdue card at index 1, between the purchase and return cards, or overwrites index
     * 1 on a refresh; in both cases only position 1 is notified.
     */
    @Override
    public void showOverdueInfo(CustomerOrderSummary.OrderSummaryItem overdueItem, boolean changeReceive) {
        WorkItem orderWarnItems =new WorkItem();
        orderWarnItems.setId("PSI_CUSTOMER_OVERDUE");
        orderWarnItems.setFunDiv(WorkItem.TYPE_REPROT);
        orderWarnItems.setData(overdueItem);
        if (changeReceive){
            workItems.set(1,orderWarnItems);
            adapter.notifyItemRangeChanged(1,1);
        }else {
            workItems.add(1,orderWarnItems);
            adapter.notifyItemRangeInserted(1,1);
        }
    }


    /**
     * The greenrobot bus calls methods named onEventMainThread on the main thread. Only type 1035
     * triggers a reload, and it passes true so the existing cards are replaced rather than added
     * again.
     */
    public void onEventMainThread(final EventBusUpdateObject event) {
        if(1035 == event.getType() && presenter != null) {
            presenter.loadOrderSummary(customerDetail.getCode(), true);
        }
    }

}
