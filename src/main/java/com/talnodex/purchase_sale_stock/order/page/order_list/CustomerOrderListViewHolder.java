/*
 * Renders one order row in the customer order list from a DataItem whose raw value is an
 * OrderInfo, highlighting the item's keyword extra in each text field. The constructor reads order
 * settings once from the hosting context when it implements OrderListContract.CommodityProvider,
 * and those two flags shape the shipping text shown on every bind. Row taps are reported through
 * the ItemClickListener given to setItemClickListener.
 */
package com.talnodex.purchase_sale_stock.order.page.order_list;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.OrderSettings;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderInfo;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.util.DensityUtils;

public class CustomerOrderListViewHolder extends ItemViewHolder {

    private ItemClickListener<OrderInfo> itemClickListener;

    @BindView(R.id.cl_root)
    ConstraintLayout clRoot;
    @BindView(R.id.tv_pay_status)
    TextView tvPayStatus;
    @BindView(R.id.tv_shipping_status)
    TextView tvShippingStatus;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_number_operator)
    TextView tv_number_operator;
    @BindView(R.id.tv_rollback)
    TextView tv_rollback;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.tv_promotion)
    TextView tvPromotion;
    @BindView(R.id.tv_verfied)
    TextView tvVerfied;
    @BindView(R.id.tv_modified)
    TextView tvModified;
    @BindView(R.id.tags)
    ConstraintLayout tags;


    /**
     * Both flags default to true and keep that value when the context is not a CommodityProvider
     * or returns no settings.
     */
    private boolean treasuryAudit = true;
    private boolean consignmentConfirmation = true;
    private OrderSettings orderSettings;

    public CustomerOrderListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Settings are read once here, not on each bind, so a change made after the holder is
        // created does not reach it.
        if(itemView.getContext() instanceof OrderListContract.CommodityProvider) {
            orderSettings = ((OrderListContract.CommodityProvider)itemView.getContext()).getCommodityBrands();
            if(orderSettings != null) {
                treasuryAudit = orderSettings.isEnableTreasuryAudit();
                consignmentConfirmation = orderSettings.isEnableConsignmentConfirmation();
            }
        }
    }

    @Override
    protected void bind(DataItem data, final int position) {
        final OrderInfo orderInfo = (OrderInfo) data.getRaw();
        // The keyword comes from the item's extras and is passed to every highlightKeyword call
        // below.
        String keyword = (String) data.getExtra("keyword");

        int highlightColor = StringResources.getColor(R.color.common_red);
        int statusDefaultColor = ContextCompat.getColor(tvOrderStatus.getContext(), com.talnodex.api.R.color.common_content);
        // The tag strip is hidden as a whole when isAllTagHide is true; otherwise each tag is
        // shown on its own condition, for example rollback 1 shows the return tag and orderMethod
        // 1 shows the free tag.
        if(!orderInfo.isAllTagHide()){
            tags.setVisibility(View.VISIBLE);
            // 优惠
            tvPromotion.setVisibility(orderInfo.getSpecialType() != 0 ? View.VISIBLE : View.GONE);
            tvPromotion.setText(DensityUtils.highlightKeyword(orderInfo.getSpecialText(), keyword, highlightColor));

            // 退货
            tv_rollback.setVisibility(orderInfo.getRollback() == 1 ? View.VISIBLE : View.GONE);
            // 免费
            tvFree.setVisibility(orderInfo.getOrderMethod() == 1 ? View.VISIBLE : View.GONE);
            // 改单
            tvModified.setVisibility(orderInfo.getIsModified() == 1 ? View.VISIBLE : View.GONE);
            // 核销
            tvVerfied.setVisibility(orderInfo.getIsCorrected() == 1 ? View.VISIBLE : View.GONE);
        }else{
            tags.setVisibility(View.GONE);
        }
        // 客户名称
        tvCustomerName.setText(DensityUtils.highlightKeyword(orderInfo.getCustomerName(), keyword, highlightColor));

        // 订单编号
        String numberOperator = String.format(StringResources.getString(R.string.bianhao_jiage), orderInfo.getOrderNO(), orderInfo.getOperatorName());
        tv_number_operator.setText(DensityUtils.highlightKeyword(numberOperator, keyword, highlightColor));

        // 金额显示
        tv_price.setText(DensityUtils.highlightKeyword(OrderDisplayHelper.formatAmount(orderInfo.getPayAmount()), keyword, highlightColor));

        // 订单状态
        tvOrderStatus.setText(DensityUtils.highlightKeyword(orderInfo.getStatusDesc(), keyword, highlightColor));
        // The colour is reset on every bind because the row view is reused for other orders.
        tvOrderStatus.setTextColor(statusDefaultColor);
        // 发货状态
        tvShippingStatus.setText(DensityUtils.highlightKeyword(orderInfo.getWareAndDeliveryText(treasuryAudit, consignmentConfirmation), keyword, highlightColor));
        // 支付状态
        tvPayStatus.setText(DensityUtils.highlightKeyword(orderInfo.getPayStatusDesc(), keyword, highlightColor));

        // The listener is replaced on each bind so that it captures this bind's position and
        // order; with no listener set, taps are ignored.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, orderInfo);
                }
            }
        });
    }

    /**
     * Set by the factory in CustomerOrderListActivity right after construction, before any bind.
     */
    public void setItemClickListener(ItemClickListener<OrderInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
