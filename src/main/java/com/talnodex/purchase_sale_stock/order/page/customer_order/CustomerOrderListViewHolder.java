/*
 * Fills one row of a customer's order or refund list from the Order held in the data item, and
 * forwards row and buy-again taps to listeners set from outside. Two display switches come from
 * outside the row. The static group mode decides whether the row shows its own status. The hosting
 * page's order settings decide how the shipping text is built. Listeners are rebuilt on every
 * bind, so they always carry the order and position of the current data.
 */
package com.talnodex.purchase_sale_stock.order.page.customer_order;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListContract;
import com.talnodex.util.DateFormatUtils;

import java.util.List;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

/**
 * One order (or refund) of a customer's or contact's order list: tags, customer, status, number
 * and amount, time and operator, shipping and pay states, and "buy again" for an order. While the
 * list is grouped by status the section title shows the status, so the row leaves it out.
 */
public class CustomerOrderListViewHolder extends ItemViewHolder {
    /**
     * This is static, so one call to setGroupMode changes every holder. Rows already bound keep
     * their old status visibility until they are bound again.
     */
    private static boolean groupByStatus = true;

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
    @BindView(R.id.tv_number_price)
    TextView tvNumberPrice;
    @BindView(R.id.tv_date_time_name)
    TextView tvDateTimeName;
    @BindView(R.id.tv_shipping_pay_status)
    TextView tvShippingPayStatus;
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.tv_buy_again)
    TextView tvBuyAgain;
    @BindViews({R.id.tv_promotion, R.id.tv_customer_name, R.id.tv_order_status, R.id.tv_number_price,
            R.id.tv_date_time_name, R.id.tv_shipping_pay_status})
    List<TextView> values;

    /**
     * Refund rows hide the buy-again button.
     */
    private final boolean returnOrder;
    /**
     * Both flags default to true. They change only when the context is a CommodityProvider whose
     * settings are non-null.
     */
    private boolean treasuryAudit = true;
    private boolean consignmentConfirmation = true;
    private ItemClickListener<Order> itemClickListener;
    private ItemClickListener<Order> payAgainClickListener;

    public CustomerOrderListViewHolder(View itemView, boolean returnOrder) {
        super(itemView);
        this.returnOrder = returnOrder;
        ButterKnife.bind(this, itemView);
        // The settings are read once here, so a later change to them does not reach a holder that
        // already exists.
        if (itemView.getContext() instanceof OrderListContract.CommodityProvider) {
            OrderSettings settings = ((OrderListContract.CommodityProvider) itemView.getContext()).getOrderSettings();
            if (settings != null) {
                treasuryAudit = settings.isEnableTreasuryAudit();
                consignmentConfirmation = settings.isEnableConsignmentConfirmation();
            }
        }
    }

    /**
     * true: the list is grouped by status; false: by day.
     */
    public static void setGroupMode(boolean byStatus) {
        groupByStatus = byStatus;
    }

    @Override
    protected void bind(DataItem item, final int position) {
        final Order order = (Order) item.getRaw();
        // With all tags hidden, the whole tag strip is removed. Otherwise each tag shows only when
        // its own flag is set: rollback 1 shows the rollback tag, while 0 or any other value hides
        // it.
        if (order.isAllTagHide()) {
            tags.setVisibility(View.GONE);
        } else {
            tags.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(order.getSpecialType() != 0 ? View.VISIBLE : View.GONE);
            tvPromotion.setText(order.getSpecialText());
            tv_rollback.setVisibility(order.getRollback() == 1 ? View.VISIBLE : View.GONE);
            tvFree.setVisibility(order.getOrderMethod() == 1 ? View.VISIBLE : View.GONE);
            tvModified.setVisibility(order.getIsModified() == 1 ? View.VISIBLE : View.GONE);
            tvVerfied.setVisibility(order.getIsCorrected() == 1 ? View.VISIBLE : View.GONE);
        }
        tvCustomerName.setText(order.getCustomerName());
        tvOrderStatus.setText(order.getStatusText());
        // When grouping is by day, the row shows its status text itself.
        tvOrderStatus.setVisibility(groupByStatus ? View.GONE : View.VISIBLE);
        // Number and amount share one line, two spaces apart, with the amount formatted by
        // formatAmount.
        tvNumberPrice.setText(order.getOrderNO() + "  " + OrderDisplayHelper.formatAmount(order.getPayAmount()));
        // The creation time is shown to the minute, followed by the operator name.
        tvDateTimeName.setText(DateFormatUtils.format(order.getCreatedOn(), "yyyy-MM-dd HH:mm") + "  " + order.getOperatorName());
        // The shipping text depends on whether treasury audit and consignment confirmation are on,
        // as read in the constructor.
        tvShippingPayStatus.setText(order.getWareAndDeliveryText(treasuryAudit, consignmentConfirmation) + "  " + order.getPayStatusText());
        tvBuyAgain.setVisibility(returnOrder ? View.GONE : View.VISIBLE);
        // position and order are captured on each bind, so a recycled view reports the order it
        // shows now. A tap that comes before a listener is set does nothing.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, order);
                }
            }
        });
        tvBuyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payAgainClickListener != null) {
                    payAgainClickListener.onItemClick(position, order);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPayAgainClickListener(ItemClickListener<Order> payAgainClickListener) {
        this.payAgainClickListener = payAgainClickListener;
    }
}
