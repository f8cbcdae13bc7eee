/*
 * Shows one order's delivery screen: pending items, shipped-out and delivery records merged into
 * one list, and cancelled records. readArguments must run first, because it reads the order id,
 * settings and permission flags and creates the presenter. loadData, refreshData and order events
 * then ask the presenter to load the order. The presenter calls back showOrderDetail, which fills
 * the three lists. Tapping a record's more icon saves that record's ids into fields and opens a
 * popup menu. The menu items, the delete dialog and onClick all read those saved fields.
 */
package com.talnodex.commodity.order.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.StringResources;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.activity.AddCommentActivity;
import com.talnodex.commodity.order.activity.AddDeliverRecordActivity;
import com.talnodex.commodity.order.activity.GoodsOutWarehouseActivity;
import com.talnodex.commodity.order.adapter.OutRecordAdapter;
import com.talnodex.commodity.order.adapter.DeliverListAdapter;
import com.talnodex.commodity.order.event.OrderEventType;
import com.talnodex.commodity.order.view.DeliverGoodsView;
import com.talnodex.commodity.order.entity.LogisticsPackage;
import com.talnodex.commodity.order.presenter.OrderDeliveryPresenter;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.dialog.DialogArgsBuilder;
import com.talnodex.im.view.dialog.LogisticsDialog;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.print.PrintContentActivity;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.dialog.CommonDialogBuilder;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the popup menu items and as the view the presenter calls back
 * into.
 */
public class DeliverGoodsFragment extends BaseFragment implements View.OnClickListener, DeliverGoodsView {
    @BindView(com.talnodex.R.id.content)
    View view_content;
    @BindView(R.id.waiting_deliver_rv)
    RecyclerView waitingDeliverRv;
    @BindView(R.id.wasted_rv)
    RecyclerView wastedRv;
    @BindView(R.id.out_goods_rv)
    RecyclerView outOrDeliverGoodsRv;
    @BindView(R.id.out_house_tv)
    TextView outHouseTv;
    @BindView(R.id.goods_list_rl)
    RelativeLayout goodsListRl;
    @BindView(R.id.ll_pre_title)
    LinearLayout llPreTitle;
    @BindView(R.id.arrow_down_tv)
    TextView arrowDownTv;
    @BindView(R.id.rl_deliver)
    RelativeLayout rlDeliver;
    @BindView(R.id.rl_zuofei)
    RelativeLayout rlZuofei;

    /**
     * detailId, employeeCode and deptCode come from the arguments. customerCode is filled only
     * once an order has loaded, so the out-warehouse screen gets null if it is opened before then.
     */
    private String detailId, customerCode, employeeCode, deptCode;

    /**
     * The permission flags and the audit and confirmation settings together decide whether the
     * header button and the individual menu items are shown.
     */
    private boolean outstockApproval;
    private boolean shipConfirm;
    private boolean enableTreasuryAudit;
    private boolean enableConsignmentConfirmation;
    private OrderDeliveryPresenter presenter;
    /**
     * These fields hold the record whose more menu was opened last. Each menu open overwrites
     * them, and every menu action reads them.
     */
    List<DeliveryOrderInfo.OrderDetailItem> goodsList;
    private PopupWindow popupWindow;
    private DeliveryOrderInfo.DeliveryInfo deliveryInfo;
    private DeliveryOrderInfo.OutInfo outInfo;
    private int orderStatus;
    private String sendId;
    private long warehouseOutId;
    private boolean enableFreight;
    private String warehouseOutCode;
    private BigDecimal orderFreight;
    /**
     * Sum of the freight on delivery records, rebuilt from zero on each load.
     */
    private BigDecimal deliveryFreightTotal;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_deliver_goods;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // The presenter is created only here, so loadData, refreshData and onDestroyView depend on
        // this having run with a non-null bundle.
        if (bundle != null) {
            presenter = new OrderDeliveryPresenter(this);
            detailId = bundle.getString("detailId");
            employeeCode = bundle.getString("employeeCode");
            deptCode = bundle.getString("deptCode");
            orderStatus = bundle.getInt("orderStatus");
            String shipFn = bundle.getString("orderFreight");
            // A missing or non-numeric value such as "abc" makes the BigDecimal constructor throw,
            // and the catch falls back to zero. "12.50" parses to 12.50.
            try {
                orderFreight = new BigDecimal(shipFn);
            } catch (Exception e) {
                orderFreight = new BigDecimal(0);
            }
            enableTreasuryAudit = bundle.getBoolean("isEnableTreasuryAudit");
            enableConsignmentConfirmation = bundle.getBoolean("isEnableConsignmentConfirmation");
            // Both flags are permission checks on the same function code, scoped to this
            // department and employee.
            outstockApproval = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "OUTSTOCK_APPROVAL", deptCode, employeeCode);
            shipConfirm = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "SHIP_CONFIRM", deptCode, employeeCode);
        }
    }

    @Override
    protected void initView(View base) {
        ButterKnife.bind(this, base);
        EventBus.getDefault().register(this);

        // Each list gets its own LayoutManager because RecyclerView refuses one that is already
        // attached to another list. Nested scrolling is turned off for the two upper lists only.
        LinearLayoutManager mgr1 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        waitingDeliverRv.setLayoutManager(mgr1);
        waitingDeliverRv.setNestedScrollingEnabled(false);

        LinearLayoutManager mgr2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        outOrDeliverGoodsRv.setLayoutManager(mgr2);
        outOrDeliverGoodsRv.setNestedScrollingEnabled(false);

        LinearLayoutManager mgr3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        wastedRv.setLayoutManager(mgr3);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    protected void loadData() {
        // The result comes back through showOrderDetail.
        presenter.loadOrder(getActivity(), detailId);
    }

    @Override
    public void showOrderDetail(DeliveryOrderInfo orderDetail) {
        // The local orderStatus from the loaded order hides the field for the rest of this method.
        // The field still holds the value from the arguments, and showMoreMenu checks that value
        // against 16.
        enableFreight = orderDetail.isEnableFreight();
        customerCode = orderDetail.getCustomerCode();
        int orderStatus = orderDetail.getOrderStatus();
        // At status 13, with approval permission and treasury audit on, the button shows with its
        // layout text. At 14, with ship-confirm permission and consignment confirmation on, it
        // shows with the add-record text. Otherwise it is hidden.
        if (outstockApproval && enableTreasuryAudit && orderStatus == 13) {
            outHouseTv.setVisibility(View.VISIBLE);
        } else if (shipConfirm && enableConsignmentConfirmation && orderStatus == 14) {
            outHouseTv.setText(R.string.tianjiafahuojilu);
            outHouseTv.setVisibility(View.VISIBLE);
        } else {
            outHouseTv.setVisibility(View.GONE);
        }

        //初始化待发货列表
        DeliveryOrderInfo.PreDeliverList preDeliverList = orderDetail.getPreList();
        // When the pending list is null, none of the three lists or their headers are touched on
        // this load.
        if (preDeliverList != null) {
            List<DeliveryOrderInfo.OrderDetailItem> list = preDeliverList.getList();
            DeliverListAdapter deliverListAdapter = new DeliverListAdapter(list);
            waitingDeliverRv.setAdapter(deliverListAdapter);
            if (!CollectionUtils.isEmpty(list)) {
                llPreTitle.setVisibility(View.VISIBLE);
            } else {
                llPreTitle.setVisibility(View.GONE);
            }

            //全部出库记录
            List<DeliveryOrderInfo.DeliverRecord> outList = orderDetail.getOutList();
            List<DeliveryOrderInfo.DeliverRecord> deliveryList = orderDetail.getDeliveryList();
            // Reset before summing, so repeated refreshes do not add up. For example, freights of
            // 10, null and 5.5 give 15.5, because null entries are skipped.
            deliveryFreightTotal = new BigDecimal(0);
            for (DeliveryOrderInfo.DeliverRecord deliverRecord : deliveryList) {
                // Each delivery record sets its own state before it joins the out list.
                deliverRecord.setDeliveryState();
                BigDecimal freight = deliverRecord.getDeliveryInfo().getFreight();
                if (freight != null) {
                    deliveryFreightTotal = deliveryFreightTotal.add(freight);
                }
            }
            // The delivery records are appended after the out records, into the list the loaded
            // order returned. The merged list then gets the order status and is shown in one
            // adapter.
            outList.addAll(deliveryList);
            applyOrderStatus(outList, orderStatus);//出库记录赋值状态

            OutRecordAdapter outRecordAdapter = new OutRecordAdapter(context, presenter, orderStatus, outList, employeeCode, deptCode, enableFreight);
            outOrDeliverGoodsRv.setAdapter(outRecordAdapter);
            if (CollectionUtils.isEmpty(outList)) {
                rlDeliver.setVisibility(View.GONE);
            } else {
                rlDeliver.setVisibility(View.VISIBLE);
            }
            // Both handlers run for every child click. Each one checks the clicked view's id and
            // ignores the others, so a click starts only the matching action.
            outRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    onAddDeliverClick(baseQuickAdapter, view, i);
                    onOutgoingMoreClick(baseQuickAdapter, view, i);
                }
            });

            //全部作废记录
            List<DeliveryOrderInfo.DeliverRecord> cancelList = orderDetail.getCancelList();
            // The cancelled list is read-only and gets only the more-menu handler, so the
            // add-deliver action is never wired for it.
            OutRecordAdapter outRecordAdapterZF = new OutRecordAdapter(context, presenter, orderStatus, cancelList, employeeCode, deptCode, enableFreight);
            outRecordAdapterZF.setReadOnly(true);
            wastedRv.setAdapter(outRecordAdapterZF);
            if (CollectionUtils.isEmpty(cancelList)) {
                rlZuofei.setVisibility(View.GONE);
            } else {
                rlZuofei.setVisibility(View.VISIBLE);
            }
            outRecordAdapterZF.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
                    onOutgoingMoreClick(quickAdapter, view, i);
                }
            });
        }
    }

    @Override
    public void refreshData() {
        presenter.loadOrder(getActivity(), detailId);
    }

    /**
     * Called with the clicked child view. View.findViewById also matches the view itself, so when
     * the more icon is tapped, ivMore is that icon and becomes the popup's anchor.
     */
    private void onOutgoingMoreClick(BaseQuickAdapter adapter, View view, int pos) {
        ImageView ivMore = (ImageView) view.findViewById(R.id.outgoing_more_iv);
        switch (view.getId()) {
            case R.id.outgoing_more_iv:
                // outInfo is dereferenced without a null check, so a record with a more icon needs
                // out info. sendId becomes null when the record has no delivery info, and
                // showMoreMenu and onClick then take their no-delivery branches.
                DeliveryOrderInfo.DeliverRecord item = (DeliveryOrderInfo.DeliverRecord) adapter.getItem(pos);
                goodsList = item.getList();
                outInfo = item.getOutInfo();
                deliveryInfo = item.getDeliveryInfo();
                sendId = deliveryInfo != null ? deliveryInfo.getSendId() : null;
                warehouseOutId = outInfo.getWarehouseOutId();
                warehouseOutCode = outInfo.getWarehouseOutCode();
                String stateName = item.getStateName();
                int stateCode = getStateCode(stateName);
                showMoreMenu(ivMore, stateCode);
                break;
        }
    }

    /**
     * Maps a state name to a menu code. The first two names give 1, the cancelled name gives 3,
     * and any other name, including null, gives 2.
     */
    private int getStateCode(String stateName) {
        String stateCode;
        if (TextUtils.equals(stateName, "已出库") || TextUtils.equals(stateName, "待发货")) {
            stateCode = "1";
        } else if (TextUtils.equals(stateName, "已作废")) {
            stateCode = "3";
        } else {
            stateCode = "2";
        }
        return Integer.parseInt(stateCode);
    }


    /**
     * A null or empty list returns at once. Otherwise every record is stamped with the same
     * status.
     */
    private void applyOrderStatus(List<DeliveryOrderInfo.DeliverRecord> outRecords, int orderStatus) {
        if (CollectionUtils.isEmpty(outRecords)) {
            return;
        }
        for (DeliveryOrderInfo.DeliverRecord outRecord : outRecords) {
            outRecord.setOrderStatus(orderStatus);
        }
    }


    /**
     * 添加发货
     */
    private void onAddDeliverClick(BaseQuickAdapter adapter, View view, int pos) {
        // The item is read before the id check, even for clicks this method ignores. With
        // consignment confirmation on and out info present, it opens the add-record screen for
        // that out record. With out info missing, nothing happens. With consignment confirmation
        // off, it goes to the out-warehouse screen instead.
        DeliveryOrderInfo.DeliverRecord item = (DeliveryOrderInfo.DeliverRecord) adapter.getItem(pos);
        switch (view.getId()) {
            case R.id.add_deliver_tv:
                if (enableConsignmentConfirmation) {
                    DeliveryOrderInfo.OutInfo outInfo = item.getOutInfo();
                    if (outInfo != null) {
                        outInfo.getOutTime();
                        long warehouseOutId = outInfo.getWarehouseOutId();
                        AddDeliverRecordActivity.start(context, new AddDeliverRecordActivity.DeliverParams(enableFreight, enableTreasuryAudit, enableConsignmentConfirmation, warehouseOutId, outInfo.getOutTime(), detailId));
                    }
                } else {
                    GoodsOutWarehouseActivity.start(context, detailId, customerCode);
                }
                break;
        }
    }

    @OnClick({R.id.goods_list_rl, R.id.out_house_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goods_list_rl:
                // Collapsing the pending list shows the down arrow, and expanding it shows the up
                // arrow.
                if (waitingDeliverRv.getVisibility() == View.VISIBLE) {
                    waitingDeliverRv.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.drawable.figures_customer_down);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    arrowDownTv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    waitingDeliverRv.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.figures_customer_up);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    arrowDownTv.setCompoundDrawables(null, null, drawable, null);
                }
                break;
            case R.id.out_house_tv:
                // This opens the same screen as the add-deliver path takes when consignment
                // confirmation is off.
                GoodsOutWarehouseActivity.start(context, detailId, customerCode);
                break;
        }
    }

    /**
     * The orderStatus parameter is the menu code from getStateCode, while this.orderStatus is the
     * status from the arguments. For example, code 2 with ship-confirm, status 16 and a sendId
     * shows tv2, tv3 and tv5.
     */
    private void showMoreMenu(View moreIv, int orderStatus) {
        View outView = LayoutInflater.from(context).inflate(R.layout.more_operate, null);
        LinearLayout ll_more = (LinearLayout) outView.findViewById(R.id.more_ll);
        TextView tv1 = (TextView) outView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) outView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) outView.findViewById(R.id.tv3);
        TextView tv4 = (TextView) outView.findViewById(R.id.tv4);
        TextView tv5 = (TextView) outView.findViewById(R.id.tv5);
        TextView tv6 = (TextView) outView.findViewById(R.id.tv6);
        if (orderStatus == 1) {//已出库
            showOnlyViews(Arrays.asList(R.id.tv1, R.id.tv2), ll_more);
            // The approval permission is needed to see tv1 (the tv1 action opens the comment
            // screen with the out id to void the out record).
            if (outstockApproval) {
                tv1.setVisibility(View.VISIBLE);
            } else {
                tv1.setVisibility(View.GONE);
            }
        } else if (orderStatus == 2) {//已发货
            showOnlyViews(Arrays.asList(R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5), ll_more);
            if (shipConfirm) {
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.VISIBLE);
            } else {
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
            }

            // The status from the arguments hides tv4 at 16, even when the user has ship-confirm
            // permission.
            if (this.orderStatus == 16) {
                tv4.setVisibility(View.GONE);
            }
        } else if (orderStatus == 3) {//已作废
            showOnlyViews(Arrays.asList(R.id.tv6), ll_more);
        }
        // This runs after the code branches for every code. With no delivery record, tv3 takes the
        // add label and the delivery-only items tv4 and tv5 are hidden.
        if (deliveryInfo == null || sendId == null) {
            tv3.setText(R.string.tianjiafahuojilu_);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
        }
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        tv6.setOnClickListener(this);
        // Each viewN is the divider paired with tvN. It is hidden when its item is hidden. tv6 has
        // no divider handled here.
        View view1 = outView.findViewById(R.id.view1);
        View view2 = outView.findViewById(R.id.view2);
        View view3 = outView.findViewById(R.id.view3);
        View view4 = outView.findViewById(R.id.view4);
        View view5 = outView.findViewById(R.id.view5);
        if (tv1.getVisibility() == View.GONE) {
            view1.setVisibility(View.GONE);
        }
        if (tv2.getVisibility() == View.GONE) {
            view2.setVisibility(View.GONE);
        }
        if (tv3.getVisibility() == View.GONE) {
            view3.setVisibility(View.GONE);
        }
        if (tv4.getVisibility() == View.GONE) {
            view4.setVisibility(View.GONE);
        }
        if (tv5.getVisibility() == View.GONE) {
            view5.setVisibility(View.GONE);
        }
        showPopup(moreIv, outView);
    }

    /**
     * Children listed in ids are made visible. Only TextViews outside the list are hidden, so
     * dividers are left for showMoreMenu to handle.
     */
    private void showOnlyViews(List<Integer> ids, LinearLayout ll_more) {
        for (int i = 0; i < ll_more.getChildCount(); i++) {
            View view = ll_more.getChildAt(i);
            int id = view.getId();
            if (ids.contains(id)) {
                view.setVisibility(View.VISIBLE);
            } else {
                if (view instanceof TextView) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showPopup(View view, View outView) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(context);
        }
        // A new window is built for each opening, wrapping the inflated menu. Being focusable,
        // having a background drawable and being outside-touchable let a tap outside close it.
        popupWindow = new PopupWindow(outView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        //弹出位置微调
        popupWindow.showAsDropDown(view, (int) (-0.7 * DensityUtil.dip2px(context, 130.0F)), DensityUtil.dip2px(context, -10.0F));
    }

    /**
     * Does nothing when no popup exists or it is already closed.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Every action uses the fields saved when the menu opened. tv1 opens the comment screen with
     * the out id, tv2 prints the out-stock form, tv3 adds or edits a delivery record, tv4 opens
     * the comment screen with sendId, tv5 prints the delivery, and tv6 asks before deleting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv1:
                AddCommentActivity.start(context, StringResources.getString(R.string.zuofeichuku), null, String.valueOf(warehouseOutId), null, null, true);
                dismissPopup();
                break;
            case R.id.tv2:
                dismissPopup();
                PrintContentActivity.start(this, AppConfig.buildOutStockPrintParam(false, warehouseOutId, detailId));
                break;
            case R.id.tv3:
                // Without a delivery record only the out id and out time are passed, so the screen
                // adds a new record. Otherwise sendId and the delivery info are passed as well.
                if (deliveryInfo == null || sendId == null) {
                    AddDeliverRecordActivity.start(context, new AddDeliverRecordActivity.DeliverParams(enableFreight, enableTreasuryAudit, enableConsignmentConfirmation, warehouseOutId, outInfo.getOutTime(), detailId));
                } else {
                    AddDeliverRecordActivity.start(context, new AddDeliverRecordActivity.DeliverParams(enableFreight, enableTreasuryAudit, enableConsignmentConfirmation, warehouseOutId, sendId, deliveryInfo, outInfo.getOutTime(), detailId));
                }
                dismissPopup();
                break;
            case R.id.tv4:
                AddCommentActivity.start(context, StringResources.getString(R.string.zuofeifahuo), null, null, sendId, null, true);
                dismissPopup();
                break;
            case R.id.tv5:
                dismissPopup();
                PrintContentActivity.start((Context) getActivity(), AppConfig.buildDeliveryPrintParam(detailId, sendId));
                break;
            case R.id.tv6:
                dismissPopup();
                showDeleteDialog();
                break;
        }
    }

    /**
     * The message has warehouseOutCode filled in. Only the positive button calls the presenter
     * delete with the saved out id; cancel just closes the dialog.
     */
    public void showDeleteDialog() {
        String content = StringResources.getString(R.string.shanchuchukudan_content, new Object[]{warehouseOutCode});
        new CommonDialogBuilder(context)
                .setTitle(R.string.shanchuchukudan)
                .setMessage(content)
                .setNegativeText(R.string.quxiao)
                .setPositiveText(com.talnodex.api.R.string.shanchu)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                        presenter.deleteWarehouseOut(getActivity(), warehouseOutId);
                    }
                }).show();
    }

    /**
     * Undoes the EventBus registration made in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus delivers events on the main thread to methods with this name. Only
     * ORDER_RECEIVE_OUT_DELIVER reloads the order; other event types are ignored.
     */
    public void onEventMainThread(OrderEventType eventType) {
        if (eventType == OrderEventType.ORDER_RECEIVE_OUT_DELIVER) {
            presenter.loadOrder(getActivity(), detailId);
        }
    }


    @Override
    public void showLogistics(LogisticsPackage logisticsPackage) {
        // A null result or an empty list gives a toast and no dialog. Otherwise the entries are
        // copied into an ArrayList and passed as the dialog's extra data.
        if (logisticsPackage.getResult() == null ||
                CollectionUtils.isEmpty(logisticsPackage.getResult().getList())) {
            ToastUtils.show(SOSApplication.getAppContext(), StringResources.getString(R.string.zanwuwuliuxinxin));
            return;
        }
        DialogArgsBuilder builder = DialogArgsBuilder.create()
                .setTitle(StringResources.getString(R.string.wuliugenzong))
                .setExtraData(new ArrayList<>(logisticsPackage.getResult().getList()));
        LogisticsDialog logisticsDialog = LogisticsDialog.newInstance(builder.buildArguments());
        logisticsDialog.show(getChildFragmentManager(), "NAN");
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached when the view goes, before the base class tears the view down.
        presenter.detach();
        super.onDestroyView();
    }

}
