/*
 * Renders one Order as a read-only list row with tags, highlighted text fields, shipping and
 * payment status, and a row click. Both constructors bind views and take audit and consignment
 * settings from the hosting context when it is an OrderListContract.CommodityProvider; the second
 * constructor also decides whether the shipping status may show at all. bind fills the fields for
 * the current order, reinstalls the row click, and ends with updateStatusColor, which recolors the
 * seven text fields in values depending on whether the order is cancelled.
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
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.enums.OrderListStatus;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;

import java.util.List;

public class OrderListViewHolder extends ItemViewHolder {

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
    @BindView(R.id.tv_pay_status)
    TextView tvPayStatus;
    @BindView(R.id.tv_shipping_status)
    TextView tvShippingStatus;
    @BindView(R.id.tv_date_time_name)
    TextView tvDateTimeName;
    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    /**
     * Both default to true and stay so unless the host supplies non-null settings; bind uses them
     * for the shipping status text and its visibility.
     */
    private boolean enableTreasuryAudit = true;
    private boolean enableConsignmentConfirmation = true;
    /**
     * Set only by the two-argument constructor; false here hides the shipping status whatever the
     * settings say.
     */
    private boolean showShippingStatus = true;
    private OrderSettings orderConfig;
    private ItemClickListener<Order> itemClickListener;

    /**
     * Shared, stateless actions applied to the values list. Each reads its color through the
     * view's own context, so one instance serves every holder.
     */
    private static final ButterKnife.Action<TextView> greyTextAction = new ButterKnife.Action<TextView>() {
        @Override
        public void apply(@NonNull TextView view, int index) {
            tint(view, index);
        }

        public void tint(@NonNull TextView view, int index) {
            view.setTextColor(ContextCompat.getColor(view.getContext(),R.color.grey));
        }
    };
    private static final ButterKnife.Action<TextView> contentTextAction = new ButterKnife.Action<TextView>() {
        @Override
        public void apply(@NonNull TextView view, int index) {
            tint(view, index);
        }

        public void tint(@NonNull TextView view, int index) {
            view.setTextColor(ContextCompat.getColor(view.getContext(),com.talnodex.api.R.color.common_content));
        }
    };


    /**
     * Groups the same seven views as the individual fields so that one apply call can recolor them
     * together.
     */
    @BindViews({R.id.tv_customer_name, R.id.tv_order_status, R.id.tv_number_operator, R.id.tv_price,R.id.tv_shipping_status,R.id.tv_pay_status,R.id.tv_date_time_name})
    List<TextView> values;

    public OrderListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        if (context instanceof OrderListContract.CommodityProvider) {
            OrderListContract.CommodityProvider pro = (OrderListContract.CommodityProvider) context;
            orderConfig = pro.getOrderSettings();
            if (orderConfig != null) {
                enableTreasuryAudit = orderConfig.isEnableTreasuryAudit();
                enableConsignmentConfirmation = orderConfig.isEnableConsignmentConfirmation();
            }
        }
    }

    public OrderListViewHolder(View itemView, boolean showShippingStatus) {
        super(itemView);
        // Assigned before binding, and read only later in bind.
        this.showShippingStatus = showShippingStatus;
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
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
        final Order order = (Order) item.getRaw();
        String keyword = (String) item.getExtra("keyword");
        int highlightColor = StringResources.getColor(R.color.common_red);

        // Flag tags show only for the exact value 1; when all tags are hidden, only the container
        // is hidden.
        if (!order.isAllTagHide()) {
            tags.setVisibility(View.VISIBLE);
            tvPromotion.setVisibility(order.getSpecialType() != 0
                    ? View.VISIBLE : View.GONE);
            tvPromotion.setText(DensityUtils.highlight(order.getSpecialText(), keyword,
                    highlightColor));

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
            tv_price.setText(DensityUtils.highlight(OrderDisplayHelper.formatAmount(order.getPayAmount()), keyword, highlightColor));
        } else {
            tv_price.setText(R.string.price_un_authority);
        }
        //操作人 创建时间
        tvDateTimeName.setVisibility(View.VISIBLE);
        // Visibility is reset to VISIBLE first on every bind. With time shown, the text is the
        // formatted creation time, a space, then the operator name, and the keyword is matched
        // across that whole string.
        if(order.isShowTime()){
            String prefix = String.format("%s %s", DateUtils.formatDateTime(order.getCreatedOn()), order.getOperatorName());
            tvDateTimeName.setText(DensityUtils.highlight(prefix, keyword,  highlightColor));
        }else{
            tvDateTimeName.setText(DensityUtils.highlight(order.getOperatorName(), keyword, highlightColor));
        }
        //订单状态
        tvOrderStatus.setText(DensityUtils.highlight(order.getStatusText(), keyword,
                highlightColor));
        // The ware and delivery text depends on both settings flags. The visibility rule below
        // needs at least one setting on and showShippingStatus true: with both settings false the
        // text is hidden even when showShippingStatus is true, and with only treasury audit on and
        // showShippingStatus true it shows.
        tvShippingStatus.setText(DensityUtils.highlight(order.getWareAndDeliveryText(enableTreasuryAudit, enableConsignmentConfirmation), keyword,
                highlightColor));
        //发货/出库 控制
        tvShippingStatus.setVisibility(((enableConsignmentConfirmation || enableTreasuryAudit) && showShippingStatus) ? View.VISIBLE : View.GONE);
        //收/付款
        tvPayStatus.setText(DensityUtils.highlight(order.getPayStatusText(), keyword,
                highlightColor));

        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, order);
                }
            }
        });
        // Runs last so the colors here override anything set while filling the text.
        updateStatusColor(order);
    }

    public void setItemClickListener(ItemClickListener<Order> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void updateStatusColor(Order order) {
      // A cancelled order greys all seven fields, including the status, and the authority color
      // for the status is skipped.
      if(TextUtils.equals(order.getStatus(), OrderListStatus.CANCELLED.getCode())){
          ButterKnife.apply(values,greyTextAction);
      }else{
          // Content color goes on all fields first and the status color after, because the reverse
          // order would let the batch apply overwrite the red status.
          ButterKnife.apply(values,contentTextAction);
          if(order.hasStatusAuthority()){
              tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), R.color.common_red));
          }else {
              tvOrderStatus.setTextColor(ContextCompat.getColor(tvOrderStatus.getContext(), com.talnodex.api.R.color.common_content));
          }
      }
    }
}
