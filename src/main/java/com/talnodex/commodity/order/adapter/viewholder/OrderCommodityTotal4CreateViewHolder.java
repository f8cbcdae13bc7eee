/*
 * Renders the totals row of the order-creation list from the group's OrderSumInfo. The constructor
 * reads the unit suffix and the count scale from the context when that context is a
 * CommodityCartView. bindData then sets the order-level promotion and the commodity and giveaway
 * summary lines. It shows exactly one of three amount layouts, chosen by isBuy and isSpecialOrder.
 * For the non-special buy layout it also derives the discount text from the total price and either
 * the preference amount or the custom discount rate.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.CommodityOrderInfo2;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.view.CommodityCartView;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.util.NumberFormatter;
import com.talnodex.util.NumberUtils;

import cn.talnodex.promotion.PromotionTip;

import java.math.BigDecimal;

public class OrderCommodityTotal4CreateViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.promotion)
    RelativeLayout promotion;
    @BindView(R.id.order_promotion)
    PromotionConditionAndReachVIew orderPromotion;
    @BindView(R.id.commodity_sum)
    TextView commodity_sum;
    @BindView(R.id.giveaway_sum)
    TextView giveaway_sum;
    @BindView(R.id.item_order_commodity_total_amount_info)
    RelativeLayout item_order_commodity_total_amount_info;//常规订单信息
    @BindView(R.id.item_order_commodity_total_amount_info_refund)
    RelativeLayout item_order_commodity_total_amount_info_refund;//退货订单信息
    @BindView(R.id.item_order_commodity_total_amount_info_special)
    RelativeLayout item_order_commodity_total_amount_info_special;//特价订单信息
    //常规订单
    @BindView(R.id.total_counts_value)
    TextView totalCountsValue;
    @BindView(R.id.commodity_kinds_value)
    TextView commodityKindsValue;
    @BindView(R.id.weight)
    TextView weight;
    @BindView(R.id.total_price)
    TextView totalPrice;
    @BindView(R.id.total_discount_price)
    TextView totalDiscountPrice;
    @BindView(R.id.total_price_to_pay)
    TextView totalPriceToPay;
    //退货订单
    @BindView(R.id.approved_refund_account)
    TextView approvedRefundAccount;
    @BindView(R.id.total_account_refund)
    TextView totalAccountRefund;
    @BindView(R.id.warning_icon_refund)
    ImageView warning_icon_refund;
    @BindView(R.id.total_approved_account_label)
    TextView totalApprovedAccountLabel;
    @BindView(R.id.total_approved_account)
    TextView totalApprovedAccount;
    //特价订单
    @BindView(R.id.huopitejia_label)
    TextView huopitejia_label;
    @BindView(R.id.huopitejia)
    TextView huopitejia;
    @BindView(R.id.yingfujine)
    TextView yingfujine;
    @BindView(R.id.shenpijiaheji_tejia_label)
    TextView shenpijiaheji_tejia_label;
    @BindView(R.id.shenpijiaheji_tejia)
    TextView shenpijiaheji_tejia;
    @BindView(R.id.warning_icon_special)
    ImageView warning_icon_special;
    @BindView(R.id.shangpinhejijine_tejia_label)
    TextView shangpinhejijine_tejia_label;
    @BindView(R.id.shangpinhejijine_tejia)
    TextView shangpinhejijine_tejia;
    @BindView(R.id.shenpitejiaheji_layout)
    RelativeLayout shenpitejiaheji_layout;
    /**
     * Appended to both weight values; filled from getWeightUnit3 only when the context is a
     * CommodityCartView.
     */
    private String currencySymbol;
    private int amountScale;
    /**
     * Passed to NumberFormatter for the commodity and giveaway counts; it stays 0 when the context
     * is not a CommodityCartView.
     */
    private int countScale;
    @BindView(R.id.promotion_info_from_net)
    LinearLayout promotion_info_from_net;
    private boolean showSpecialInfo;

    public OrderCommodityTotal4CreateViewHolder(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if (context instanceof CommodityCartView) {
            currencySymbol = ((CommodityCartView) context).getWeightUnit3();
            amountScale = ((CommodityCartView) context).getPricePrecision();
            countScale = ((CommodityCartView) context).getAmountPrecision();
            showSpecialInfo = ((CommodityCartView) context).isSpecialOrder();
        }
    }

    public void bindData(CommodityOrderInfo2 commodityOrderInfo) {
        // getOrderSumInfo must return non-null, since its result is dereferenced at once.
        OrderSumInfo info = commodityOrderInfo.getOrderSumInfo();
        // The promotion block appears only for a non-special buy order with a non-null promotion
        // tip. Every other case sets it GONE, which also resets recycled holders.
        if(!info.isBuy() || info.isSpecialOrder()){
            promotion.setVisibility(View.GONE);
        }else{
            promotion.setVisibility(View.VISIBLE);
            PromotionTip promotionTip = info.getCartItemPromotionVO();
            if(promotionTip != null){
                orderPromotion.setPromotion(promotionTip);
            }else {
                promotion.setVisibility(View.GONE);
            }
        }
        // The commodity_sum_info placeholders receive, in order, the kind count, the count
        // formatted with countScale, and the weight with currencySymbol appended.
        String text = String.format(StringResources.getString(R.string.commodity_sum_info),
                "" + info.getCommodityKinds(),
                NumberFormatter.format(info.getCommodityCounts(), 0, countScale, false, true),
                NumberUtils.format(info.getCommodityWeight(), true) + currencySymbol);
        commodity_sum.setText(text);
        if (info.hasGiveAways()){
            giveaway_sum.setVisibility(View.VISIBLE);
            // Giveaway weight goes through NumberFormatter with a fixed 2 where the counts use
            // countScale, while the commodity weight above uses NumberUtils.format.
            giveaway_sum.setText(String.format(StringResources.getString(R.string.giveaway_sum_info), "" + info.getGiveAwayKinds(), NumberFormatter.format(info.getGiveAwayCounts(), 0, countScale, false, true),
                    NumberFormatter.format(info.getGiveAwayWeight(), 0, 2, false, true) + currencySymbol));
        }else{
            giveaway_sum.setVisibility(View.GONE);
        }
        if (info.isBuy()) {//常规订单
            // Each branch sets all three amount layouts, so a recycled holder never shows two of
            // them at once.
            item_order_commodity_total_amount_info_refund.setVisibility(View.GONE);
            if (info.isSpecialOrder()) {//特价订单
                item_order_commodity_total_amount_info.setVisibility(View.GONE);
                item_order_commodity_total_amount_info_special.setVisibility(View.VISIBLE);
                // On the special layout the approval label and layout are always hidden.
                // huopitejia and yingfujine both show getSpecialPay wrapped in a BigDecimal, and
                // shangpinhejijine_tejia shows the total price.
                shenpijiaheji_tejia_label.setVisibility(View.GONE);
                shenpitejiaheji_layout.setVisibility(View.GONE);
                shangpinhejijine_tejia.setText(OrderDisplayHelper.formatAmount(info.getTotalPrice()));
                huopitejia.setText(OrderDisplayHelper.formatAmount(new BigDecimal(info.getSpecialPay())));
                yingfujine.setText(OrderDisplayHelper.formatAmount(new BigDecimal(info.getSpecialPay())));
                // Removes whatever background drawable huopitejia carries.
                huopitejia.setBackground(null);
            } else {
                item_order_commodity_total_amount_info.setVisibility(View.VISIBLE);
                item_order_commodity_total_amount_info_special.setVisibility(View.GONE);
                totalPrice.setText(OrderDisplayHelper.formatAmount(info.getTotalPrice()));
                String discountPrice;
                // MONEY and NONE derive the rate from the amounts: rate = 1 − preferences /
                // totalPrice, with the quotient kept to 4 decimal places. Example: a total of 200
                // and preferences of 30 give 30/200 = 0.1500 and a rate of 0.8500, which is shown
                // scaled by NumberFormatter.HUNDRED.
                if (info.getCustomizeDiscountType() == DiscountType.MONEY || info.getCustomizeDiscountType() == DiscountType.NONE) {
                    BigDecimal customizeDiscountRate;
                    // A zero total would make divide throw ArithmeticException, so the rate is
                    // fixed at zero instead.
                    if (info.getTotalPrice().doubleValue() == 0) {
                        customizeDiscountRate = BigDecimal.ZERO;
                    } else {

                        customizeDiscountRate = BigDecimal.ONE.subtract(info.getPreferences().divide(info.getTotalPrice(), 4, 4));
                    }
                    // free_order_value_discount_desc takes the preference amount first and the
                    // rate second. free_order_discount_value_desc takes the rate first, so the
                    // argument order must follow each string.
                    discountPrice = String.format(StringResources.getString(R.string.free_order_value_discount_desc), NumberFormatter.formatFixed(info.getPreferences(), 2, false, true), NumberFormatter.formatFixed(customizeDiscountRate.multiply(NumberFormatter.HUNDRED), 2, false, true));
                } else {
                    // Other discount types use the stored rate: the first value is the rate scaled
                    // by HUNDRED, and the second is totalPrice × (1 − rate). Example: a total of
                    // 200 with a rate of 0.10 gives 180.00 as the second value.
                    discountPrice = String.format(StringResources.getString(R.string.free_order_discount_value_desc), NumberFormatter.formatFixed(info.getCustomizeDiscountRate().multiply(NumberFormatter.HUNDRED), 2, false, true), NumberFormatter.formatFixed(info.getTotalPrice().multiply(BigDecimal.ONE.subtract(info.getCustomizeDiscountRate())), 2, false, true));
                }
                totalDiscountPrice.setText(discountPrice);
                // The amount to pay comes directly from getPriceNeedToPay, not from the discount
                // values computed above.
                totalPriceToPay.setText(OrderDisplayHelper.formatAmount(info.getPriceNeedToPay()));

            }

        } else {//退货订单
            // On the refund layout, totalAccountRefund shows the total price, while the
            // approved-total label, its value and the warning icon are always hidden.
            item_order_commodity_total_amount_info.setVisibility(View.GONE);
            item_order_commodity_total_amount_info_special.setVisibility(View.GONE);
            item_order_commodity_total_amount_info_refund.setVisibility(View.VISIBLE);
            totalAccountRefund.setText(OrderDisplayHelper.formatAmount(info.getTotalPrice()));
            totalApprovedAccountLabel.setVisibility(View.GONE);
            totalApprovedAccount.setVisibility(View.GONE);
            warning_icon_refund.setVisibility(View.GONE);
            // getApprovedRefundAccount is wrapped in a new BigDecimal before formatting, as
            // getSpecialPay is above, and the field's background is then removed.
            approvedRefundAccount.setText(OrderDisplayHelper.formatAmount(new BigDecimal(info.getApprovedRefundAccount())));
            approvedRefundAccount.setBackground(null);
        }

    }

}
