/*
 * Shows one order as a row in a keyword search result list. The constructor binds the row's views
 * and reads two settings flags from the hosting context. bind fills every view from the order and
 * highlights the search keyword in red, then updateStatusColor picks text colors from the order's
 * status. A click on the row goes to whichever ItemClickListener is set at the moment of the
 * click.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;

import java.util.List;

public class OrderSearchListViewHolder extends ItemViewHolder {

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
    @BindView(R.id.tv_date_time_name)
    TextView tvDateTimeName;
    @BindView(R.id.tv_shipping_status)
    TextView tvShippingStatus;
    @BindView(R.id.tv_pay_status)
    TextView tvPayStatus;
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;

    /**
     * Read when the row is clicked, not when bind runs, so it may be set before or after binding.
     */
    private ItemClickListener<Order> itemClickListener;

    /**
     * Static and stateless: the color is resolved from each view's own context, so one instance
     * serves every holder. The index argument is ignored.
     */
    private static final ButterKnife.Action<TextView> greyTextAction = new ButterKnife.Action<TextView>() {

        @Override
        public void apply(@NonNull TextView view, int index) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.grey));
        }
    };

    private static final ButterKnife.Action<TextView> contentTextAction = new ButterKnife.Action<TextView>() {

        @Override
        public void apply(@NonNull TextView view, int index) {
            view.setTextColor(ContextCompat.getColor(view.getContext(), com.talnodex.api.R.color.common_content));
        }
    };

    /**
     * The seven text views that updateStatusColor recolors together. They are the same objects as
     * the single fields above.
     */
    @BindViews({R.id.tv_customer_name, R.id.tv_order_status, R.id.tv_number_operator, R.id.tv_price, R.id.tv_shipping_status, R.id.tv_pay_status, R.id.tv_date_time_name
    })
    List<TextView> values;

    /**
     * Both default to true and stay true unless the hosting context supplies non-null settings.
     */
    private boolean enableTreasuryAudit = true;
    private boolean enableConsignmentConfirmation = true;
    private OrderSettings settings;

    public OrderSearchListViewHolder(View itemView) {
        super(itemView);
        // Fills the annotated fields before any other member touches them. ButterKnife finds the
        // matching OrderSearchListViewHolder_ViewBinding for this class.
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        if (context instanceof OrderListContract.CommodityProvider) {
            this.settings = ((OrderListContract.CommodityProvider) context).getCommodityBrands();
            if (settings != null) {
                enableTreasuryAudit = settings.isEnableTreasuryAudit();
                enableConsignmentConfirmation = settings.isEnableConsignmentConfirmation();
            }
        }
    }

    @Override
    protected void bind(DataItem item, int position) {
        Order order = (Order) item.getRaw();
        String keyword = (String) item.getExtra("keyword");
        int redColor = StringResources.getColor(R.color.common_red);
        // Each tag and the tags container get an explicit visibility on every bind, so nothing
        // shown for an earlier order remains. The promotion text is set even when that tag is
        // hidden.
        if (!order.isAllTagHide()) {
            tags.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(order.getSpecialType() != 0 ? View.VISIBLE : View.GONE);
            tvPromotion.setText(DensityUtils.highlight(order.getSpecialText(), keyword, redColor));
            tv_rollback.setVisibility(order.getRollback() == 1 ? View.VISIBLE : View.GONE);
            tvFree.setVisibility(order.getOrderMethod() == 1 ? View.VISIBLE : View.GONE);
            tvModified.setVisibility(order.getIsModified() == 1 ? View.VISIBLE : View.GONE);
            tvVerfied.setVisibility(order.getIsCorrected() == 1 ? View.VISIBLE : View.GONE);
        } else {
            tags.setVisibility(View.GONE);
        }
        tvCustomerName.setText(DensityUtils.highlight(order.getCustomerName(), keyword, redColor));
        tv_number_operator.setText(DensityUtils.highlight(order.getOrderNO(), keyword, redColor));
        // Without price authority, a fixed string replaces the amount and no keyword highlighting
        // is applied to it.
        if (order.hasPriceAuthority()) {
            tv_price.setText(DensityUtils.highlight(OrderDisplayHelper.formatAmount(order.getPayAmount()), keyword, redColor));
        } else {
            tv_price.setText(R.string.price_un_authority);
        }
        // Joins the formatted creation time and the operator name with one space. The keyword
        // highlight then runs over the combined text.
        String dateTimeText = String.format("%s %s", DateUtils.formatDateTime(order.getCreatedOn()), order.getOperatorName());
        tvDateTimeName.setText(DensityUtils.highlight(dateTimeText, keyword, redColor));
        tvOrderStatus.setText(DensityUtils.highlight(order.getStatusText(), keyword, redColor));
        tvShippingStatus.setText(DensityUtils.highlight(order.getWareAndDeliveryText(enableTreasuryAudit, enableConsignmentConfirmation), keyword, redColor));
        // Hidden only when both settings flags are false.
        tvShippingStatus.setVisibility((enableConsignmentConfirmation || enableTreasuryAudit) ? View.VISIBLE : View.GONE);
        tvPayStatus.setText(DensityUtils.highlight(order.getPayStatusText(), keyword, redColor));
        // A new listener is set on each bind, so a click reports the position and order from the
        // latest bind.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, order);
                }
            }
        });
        updateStatusColor(order);
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



    /**
     * Cancelled orders, matched by status code, turn all seven texts grey. Otherwise all seven get
     * the content color first, and then the status text alone is set red or content depending on
     * hasStatusAuthority. This order matters: applying the group color after the status color
     * would overwrite the red.
     */
    private void updateStatusColor(Order order) {
        if (TextUtils.equals(order.getStatus(), OrderListStatus.CANCELLED.getCode())) {
            ButterKnife.apply(values, greyTextAction);
        } else {
            ButterKnife.apply(values, contentTextAction);
            if (order.hasStatusAuthority()) {
                tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), R.color.common_red));
            } else {
                tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), com.talnodex.api.R.color.common_content));
            }
        }
    }
}
