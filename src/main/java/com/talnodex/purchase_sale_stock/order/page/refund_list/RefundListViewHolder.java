/*
 * Shows one refund Order in a list row and reports taps on it. bind reads the order from the
 * DataItem's raw value and fills six text views. It then installs a click handler that passes the
 * bound position and order to the listener set through setItemClickListener, if there is one.
 */
package com.talnodex.purchase_sale_stock.order.page.refund_list;

import android.view.View;
import android.widget.TextView;

import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.DateUtils;

/**
 * Read-only row of a refund order: customer, status, number, amount, refund state, and time with
 * operator; a tap hands the order to the listener.
 */
public class RefundListViewHolder extends ItemViewHolder {
    private final TextView tvCustomerName;
    private final TextView tvOrderStatus;
    private final TextView tvNumber;
    private final TextView tvPrice;
    private final TextView tvPayStatus;
    private final TextView tvDateTimeName;
    /**
     * Read at tap time, so a listener set after bind still receives taps.
     */
    private ItemClickListener<Order> itemClickListener;

    public RefundListViewHolder(View itemView) {
        super(itemView);
        tvCustomerName = (TextView) itemView.findViewById(R.id.tv_customer_name);
        tvOrderStatus = (TextView) itemView.findViewById(R.id.tv_order_status);
        // The number field uses the tv_number_operator view id.
        tvNumber = (TextView) itemView.findViewById(R.id.tv_number_operator);
        tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        tvPayStatus = (TextView) itemView.findViewById(R.id.tv_pay_status);
        tvDateTimeName = (TextView) itemView.findViewById(R.id.tv_date_time_name);
    }

    @Override
    protected void bind(DataItem item, final int position) {
        final Order order = (Order) item.getRaw();
        tvCustomerName.setText(order.getCustomerName());
        tvOrderStatus.setText(order.getStatusText());
        tvNumber.setText(order.getOrderNO());
        // Without price authority, the amount is replaced by the price_un_authority string.
        if (order.hasPriceAuthority()) {
            tvPrice.setText(OrderDisplayHelper.formatAmount(order.getPayAmount()));
        } else {
            tvPrice.setText(R.string.price_un_authority);
        }
        tvPayStatus.setText(order.getPayStatusText());
        // The formatted creation time and the operator name, joined by a single space.
        tvDateTimeName.setText(String.format("%s %s", DateUtils.formatDateTime(order.getCreatedOn()), order.getOperatorName()));
        // Replaced on every bind, so a recycled row reports only its latest order and the position
        // it was bound at.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, order);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
