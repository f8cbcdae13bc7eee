/*
 * Renders one chosen order in the list and reports taps on its delete icon. The constructor reads
 * order settings from the hosting context when it provides them, and those flags decide how the
 * shipping status is worded and whether it shows. bind takes the Order from the DataItem and fills
 * each text view with red keyword highlighting. It also toggles the promotion and time views and
 * installs a delete listener that passes the order and a shifted position to the listener set by
 * setItemClickListener.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.page.order_list.OrderListContract;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.StringResources;

public class ChosenOrderListViewHolder extends ItemViewHolder {
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.tv_promotion)
    TextView         tvPromotion;
    @BindView(R.id.tv_customer_name)
    TextView         tvCustomerName;
    @BindView(R.id.tv_order_status)
    TextView         tvOrderStatus;
    @BindView(R.id.tv_number_operator)
    TextView         tv_number_operator;
    @BindView(R.id.tv_price)
    TextView         tv_price;
    @BindView(R.id.tv_shipping_status)
    TextView         tvShippingStatus;
    @BindView(R.id.tv_pay_status)
    TextView         tvPayStatus;
    @BindView(R.id.tv_date_time_name)
    TextView tvDateTimeName;
    @BindView(R.id.img_del)
    ImageView        imgDel;

    private ItemClickListener<Order> itemClickListener;

    /**
     * Both flags default to true and stay so when the context is not a CommodityProvider or
     * returns no settings.
     */
    private boolean treasuryAuditEnabled = true;
    private boolean consignmentConfirmEnabled = true;
    private OrderSettings orderSettings;

    public ChosenOrderListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        if (context instanceof OrderListContract.CommodityProvider) {
            orderSettings = ((OrderListContract.CommodityProvider) context).getCommodityBrands();
            if (orderSettings != null) {
                treasuryAuditEnabled = orderSettings.isEnableTreasuryAudit();
                consignmentConfirmEnabled = orderSettings.isEnableConsignmentConfirmation();
            }
        }
    }

    @Override
    protected void bind(DataItem dataItem, int pos) {
        final Order order = (Order) dataItem.getRaw();
        // The same keyword and color are applied to every field.
        final String keyword = (String) dataItem.getExtra("keyword");
        int textColor = StringResources.getColor(R.color.common_red);

        // Promotion text is shown only for a non-zero special type, though its text is set either
        // way.
        tvPromotion.setVisibility(order.getSpecialType() == 0 ? View.GONE : View.VISIBLE);
        tvPromotion.setText(DensityUtils.highlightKeyword(order.getSpecialText(), keyword, textColor));
        tvCustomerName.setText(DensityUtils
                .highlightKeyword(order.getCustomerName(), keyword, textColor));
        tv_number_operator.setText(DensityUtils.highlightKeyword(String.format(StringResources.getString(
                R.string.bianhao_jiage), order.getOrderNO(), order
                .getOperatorName()), keyword, textColor));

        tv_price.setText(DensityUtils.highlightKeyword(AmountFormatter.formatAmountMasked(order.getPayAmount()),
                keyword, textColor));

        // The creation time shows only when the order asks for it; otherwise the view is hidden,
        // so a reused row does not keep an earlier order's time.
        if (order.isShowTime()) {
            tvDateTimeName.setVisibility(View.VISIBLE);
            tvDateTimeName.setText(DensityUtils.highlightKeyword(String.format("%s", DateUtils
                    .formatTime(order.getCreatedOn())), keyword, textColor));
        }else {
            tvDateTimeName.setVisibility(View.GONE);
        }

        tvOrderStatus.setText(DensityUtils.highlightKeyword(order.getStatusText(), keyword, textColor));
        // Status text turns red when the order has status authority and uses the content color
        // otherwise; setting both branches resets reused rows.
        if (order.hasStatusAuthority()) {
            tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), R
                    .color.common_red));
        } else {
            tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), com.talnodex.api.R
                    .color.common_content));
        }

        tvShippingStatus.setText(DensityUtils.highlightKeyword(order.getWareAndDeliveryText(
                treasuryAuditEnabled, consignmentConfirmEnabled), keyword, textColor));

        // The shipping line is hidden only when both treasury audit and consignment confirmation
        // are off.
        tvShippingStatus.setVisibility((consignmentConfirmEnabled || treasuryAuditEnabled) ? View.VISIBLE : View
                .GONE);

        tvPayStatus.setText(DensityUtils
                .highlightKeyword(order.getPayStatusText(), keyword, textColor));

        // A fresh listener is set on every bind and captures this bind's order, so a reused view
        // reports the order it currently shows.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The reported position is the adapter position minus two, and the activity
                    // feeds it straight to adapter.removeItem, so changing this offset changes
                    // which row gets removed. With no listener set, the tap does nothing.
                    itemClickListener.onItemClick(getAdapterPosition() - 2, order);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
