/*
 * Renders one Order as a list row with an action button whose label and click target depend on the
 * order's status code. The constructor binds views through ButterKnife and reads order settings
 * from the hosting context. bind fills tags, customer, number, amount, operator and status with
 * the search keyword highlighted, then picks the action label and reinstalls the click listeners
 * for the current order and position. Actions open other activities, or for status 23 show a
 * refund confirmation dialog that submits the refund through an OrderDetailPresenter; these paths
 * use the Activity given to setActivity, while the row click is forwarded only once a listener has
 * been set through setItemClickListener.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.commodity.entity.CommodityOrderInfo;
import com.talnodex.commodity.entity.DetailItem;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.order.activity.AddCommentActivity;
import com.talnodex.commodity.order.activity.GoodsOutWarehouseActivity;
import com.talnodex.commodity.order.activity.PreDeliveryListActivity;
import com.talnodex.commodity.order.activity.ReturnOrderReceiveConfirmActivity;
import com.talnodex.commodity.order.view.OrderPresenterView;
import com.talnodex.commodity.order.presenter.OrderDetailPresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.DensityUtils;
import com.talnodex.visit.entity.AttachmentEntity;
import com.talnodex.widget.dialog.CommonDialogBuilder;

import java.util.List;

public class OrderListOptionViewHolder extends ItemViewHolder {

    @BindView(R.id.tv_promotion)
    TextView tvPromotion;
    @BindView(R.id.tv_rollback)
    TextView tv_rollback;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_modified)
    TextView tvModified;
    @BindView(R.id.tv_verfied)
    TextView tvVerfied;
    @BindView(R.id.tags)
    ConstraintLayout tags;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_number_operator)
    TextView tv_number_operator;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_option)
    TextView tvOption;
    @BindView(R.id.operator)
    TextView operator;
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;


    private boolean enableTreasuryAudit = true;
    private boolean enableConsignmentConfirmation = true;
    private OrderSettings orderConfig;
    private ItemClickListener<Order> itemClickListener;

    /**
     * Host used as the context for every launch and dialog started from the action button; it
     * stays null until setActivity is called.
     */
    private Activity activity;

    public OrderListOptionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        // Settings come from the hosting context only when it implements CommodityProvider; any
        // other context leaves the defaults.
        if (context instanceof OrderListContract.CommodityProvider) {
            OrderListContract.CommodityProvider pro = (OrderListContract.CommodityProvider) context;
            orderConfig = pro.getOrderSettings();
            if (orderConfig != null) {
                enableTreasuryAudit = orderConfig.isEnableTreasuryAudit();
                enableConsignmentConfirmation = orderConfig.isEnableConsignmentConfirmation();
            }
        }
    }




    @Override
    protected void bind(final DataItem item, final int position) {
        // The item's raw payload is taken to be an Order, and any other type fails this cast. The
        // "keyword" extra is the search text handed to every highlight call below.
        final Order order = (Order) item.getRaw();
        String keyword = (String) item.getExtra("keyword");
        // Resolved once per bind and reused for all highlight calls in the row.
        int highlightColor = StringResources.getColor(R.color.common_red);

        // When all tags are hidden only the container is hidden; the child tag views keep whatever
        // visibility an earlier bind gave them, which does not show because the container is gone.
        if (!order.isAllTagHide()) {
            tags.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(order.getSpecialType() != 0
                    ? View.VISIBLE : View.GONE);
            tvPromotion.setText(DensityUtils.highlight(order.getSpecialText(), keyword,
                    highlightColor));

            // Each flag tag shows only for the exact value 1; any other value, such as 0 or 2,
            // hides it.
            tv_rollback.setVisibility(order.getRollback() == 1
                    ? View.VISIBLE : View.GONE);

            tvFree.setVisibility(order.getOrderMethod() == 1
                    ? View.VISIBLE : View.GONE);

            tvModified.setVisibility(order.getIsModified() == 1
                    ? View.VISIBLE : View.GONE);

            tvVerfied.setVisibility(order.getIsCorrected() == 1
                    ? View.VISIBLE : View.GONE);
        } else {
            tags.setVisibility(View.GONE);
        }
        //客户名称
        tvCustomerName.setText(DensityUtils.highlight(order.getCustomerName(), keyword,
                highlightColor));
        //单据编号
        tv_number_operator.setText(DensityUtils.highlight(order.getOrderNO(), keyword,
                highlightColor));
        //销售金额
        if (order.hasPriceAuthority()) {
            // The amount is formatted by OrderDisplayHelper before highlighting, so the keyword is
            // matched against the formatted text. Without price authority a fixed string resource
            // replaces the amount.
            tv_price.setText(DensityUtils.highlight(OrderDisplayHelper.formatAmount(order.getPayAmount()), keyword, highlightColor));
        } else {
            tv_price.setText(R.string.price_un_authority);
        }
        //操作人
        operator.setText(DensityUtils.highlight(order.getOperatorName(), keyword,
                highlightColor));
        //订单状态
        tvOrderStatus.setText(DensityUtils.highlight(order.getStatusText(), keyword,
                highlightColor));
        // Both branches set a color because a reused row would otherwise keep the previous order's
        // status color.
        if(order.hasStatusAuthority()){
            tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), R.color.common_red));
        }else {
            tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), com.talnodex.api.R.color.common_content));
        }

        //收/付款
        tvOption.setText(order.getPayStatusText());
        // The default label is the pay status text set just above, and this switch overrides it
        // for seven status codes. For example, status 13 shows the R.string.quchuku label, 22
        // shows R.string.tongguo, and an unlisted status such as 30 keeps the pay status text,
        // which is not highlighted.
        switch (order.getOrderStatus()) {
            case 11:
            case 12:
                tvOption.setText(StringResources.getString(R.string.tongguo));
                break;
            case 13:
                tvOption.setText(StringResources.getString(R.string.quchuku));
                break;
            case 14:
                tvOption.setText(StringResources.getString(R.string.qufahuo));
                break;
            case 21:
            case 22:
            case 23:
                tvOption.setText(StringResources.getString(R.string.tongguo));
                break;
            default:
                break;
        }
        // A new listener is installed on every bind so it captures this row's order. The switch
        // reads the status at click time, and statuses outside the seven cases do nothing.
        tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (order.getOrderStatus()) {
                    case 11:
                        // Statuses 11, 12 and 21 all open AddCommentActivity with different
                        // titles; the last argument is true for 11 and 12 and false for 21.
                        AddCommentActivity.start(activity, StringResources
                                .getString(R.string.tongguodingdanshenhe), order.getCode(), null, null, null,
                                true);
                        break;
                    case 12:
                        AddCommentActivity.start(activity,
                                StringResources.getString(R.string.tongguocaiwushenhe),
                                order.getCode(), null, null, null, true);
                        break;
                    // GoodsOutWarehouseActivity gets the customer code converted with
                    // String.valueOf. PreDeliveryListActivity in case 14 gets the customer code as
                    // returned, together with employee, department and the current status.
                    case 13:
                        //去出库
                        GoodsOutWarehouseActivity.start(activity,
                                order.getCode(), String.valueOf(order.getCustomerCode()));
                        break;
                    case 14:
                        //去发货
                        PreDeliveryListActivity.start(activity, order.getCode(),
                                order.getCustomerCode(), order.getEmployeeCode(), order.getDeptCode(), order.getOrderStatus());
                        break;
                    case 21:
                        //通过退单审核
                        AddCommentActivity.start(activity, StringResources
                                        .getString(R.string.tongguotuidanshenhe), order.getCode(), null,
                                null, null, false);
                        break;
                    case 22:
                        //收货确认
                        ReturnOrderReceiveConfirmActivity.start(activity, order.getCode());
                        break;
                    case 23:
                        //退款确认
                        showRefundConfirm(order.getOrderNO(), order.getCode());
                        break;
                    default:
                        break;
                }
            }
        });
        // Row click passes the bound position and order, and does nothing while no listener is
        // set.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, order);
                }
            }
        });
    }

    /**
     * The message fills the R.string.tuikuanqueren_ format with the order number, while the code
     * identifies the order to the presenter. Only the positive button starts any work.
     */
    public void showRefundConfirm(final String orderNO, final String code) {
        String msg = String.format(StringResources.getString(
                R.string.tuikuanqueren_), orderNO);

        new CommonDialogBuilder(activity)
                .setTitle(R.string.tishi)
                .setMessage(msg)
                .setNegativeText(R.string.quxiao)
                .setPositiveText(com.talnodex.api.R.string.queding)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This presenter view only drives the loading dialog. The load and change
                        // callbacks are left empty because this path only submits a refund.
                        OrderDetailPresenter pro = new OrderDetailPresenter(new OrderPresenterView() {
                            @Override
                            public void onAttachmentLoaded(AttachmentEntity response) {

                            }

                            @Override
                            public void onOrderDetailLoaded(OrderDetail orderDetailEntity) {

                            }

                            @Override
                            public void onMainCountChanged(int mainCount) {

                            }

                            @Override
                            public void onRequestFinished() {

                            }

                            @Override
                            public void showLoading() {
                                // Uses the LoadingDialog instance for this activity and makes it
                                // cancellable right after showing it.
                                LoadingDialog.getInstance(activity).show(
                                        StringResources.getString(R.string.qingshaohou___),
                                        ("").toString(), null);

                                LoadingDialog.getInstance(activity).setCancelable(true);
                            }

                            @Override
                            public void hideLoading() {
                                LoadingDialog.getInstance(activity).dismiss();
                            }
                        });

                        // Of the detail callbacks only onRefundSuccess acts, showing a toast
                        // through the application context. This method does not update the row's
                        // displayed status.
                        pro.setDetailCallback(new OrderPresenterView.DetailCallback() {
                            @Override
                            public void onDetailReceived(OrderDetail orderDetailEntity) {

                            }

                            @Override
                            public void onRefundSuccess() {
                                ToastUtils.show(SOSApplication.getAppContext(), StringResources
                                        .getString(R.string.tuikuanchenggong));
                            }

                            @Override
                            public void onDetailsLoaded(List<DetailItem> details, OrderDetail.Summary summary) {

                            }

                            @Override
                            public void onCommodityInfoLoaded(CommodityOrderInfo info, List<DetailItem> list) {

                            }


                            @Override
                            public void onDetailsUpdated(List<DetailItem> details) {

                            }
                        });
                        // Called only after both the presenter view and the detail callback are in
                        // place.
                        pro.submitRefund(activity, code);
                    }
                })
                .show();
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be set before the action button or refund dialog is used, since every launch and dialog
     * is built from this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
