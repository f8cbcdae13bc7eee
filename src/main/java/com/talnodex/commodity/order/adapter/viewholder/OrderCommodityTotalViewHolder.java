/*
 * Renders the totals footer of an order's commodity list and lets the user edit order-level
 * amounts. The constructor reads precision, unit and permission flags once from the hosting
 * Context when it implements OrderCommoditySettings. bindOrder then picks a panel from the
 * OrderSumInfo: special purchase, editable purchase discount, read-only purchase summary, or
 * refund. It wires listeners that write edits back into that same OrderSumInfo. applyDiscountType
 * recomputes discount amount, rate and amount to pay for the chosen mode, and setPriceText gates
 * each price it writes on hasPriceAuthority; special pay and approved refund edits go through
 * ChangePriceDialog and then ask the hosting activity to refresh.
 */
package com.talnodex.commodity.order.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.OrderSumInfo;
import com.talnodex.commodity.order.activity.ModifyOrderActivity;
import com.talnodex.commodity.order.activity.OrderCommodityListActivity;
import com.talnodex.commodity.order.dialog.ChangePriceDialog;
import com.talnodex.commodity.order.view.OrderCommoditySettings;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.commodity.order.entity.CollapseOrderData;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.talnodex.purchase_sale_stock.order.format.OrderDisplayHelper;
import com.talnodex.purchase_sale_stock.order.page.view.PromotionConditionAndReachVIew;
import com.talnodex.util.NumberFormatter;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;
import com.talnodex.widget.searchbar.WatchableEditText;

import java.math.BigDecimal;

/**
 * Views are bound by ButterKnife in the constructor; since RecyclerView may rebind one holder to
 * different orders, bindOrder sets visibility on the panels it uses instead of trusting layout
 * defaults.
 */
public class OrderCommodityTotalViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    @BindView(R.id.item_order_commodity_total_amount_info_modify_discount) RelativeLayout item_order_commodity_total_amount_info_modify_discount;
    @BindView(R.id.item_order_commodity_total_amount_info_refund) RelativeLayout item_order_commodity_total_amount_info_refund;
    @BindView(R.id.item_order_commodity_total_amount_info_special) RelativeLayout item_order_commodity_total_amount_info_special;
    @BindView(R.id.total_price_modify_discount) TextView totalPriceModifyDiscount;
    @BindView(R.id.total_price_to_pay_modify_discount) TextView totalPriceToPayModifyDiscount;
    //订单优惠
    @BindView(R.id.promotion) RelativeLayout promotion;
    @BindView(R.id.promotion_tags) TextView promotion_tags;
    @BindView(R.id.promotion_title) TextView promotion_title;
    @BindView(R.id.promotion_info_from_net) LinearLayout promotion_info_from_net;
    @BindView(R.id.order_promotion) PromotionConditionAndReachVIew orderPromotion;
    //基本信息
    @BindView(R.id.item_order_commodity_total_amount_info) RelativeLayout item_order_commodity_total_amount_info;
    @BindView(R.id.commodity_sum) TextView commodity_sum;
    @BindView(R.id.giveaway_sum) TextView giveaway_sum;
    @BindView(R.id.total_price) TextView totalPrice;
    @BindView(R.id.total_discount_price) TextView totalDiscountPrice;
    @BindView(R.id.total_price_to_pay) TextView totalPriceToPay;
    //可以编辑的
    @BindView(R.id.total_discount_price_et) WatchableEditText totalDiscountPriceEt;
    @BindView(R.id.discount_percent) WatchableEditText discount_percent;
    @BindView(R.id.total_discount_layout) LinearLayout total_discount_layout;
    @BindView(R.id.discount_percent_layout) LinearLayout discount_percent_layout;
    //选中状态
    @BindView(R.id.select_value) ImageView selectValue;
    @BindView(R.id.select_percent) ImageView selectPercent;
    //审批退款金额
    @BindView(R.id.total_account_refund) TextView totalAccountRefund;
    @BindView(R.id.approved_refund_account) TextView approvedRefundAccount;  //退款金额修改的地方
    @BindView(R.id.total_approved_account) TextView totalApprovedAccount;
    @BindView(R.id.warning_icon_refund) ImageView warning_icon_refund;
    @BindView(R.id.total_approved_account_label) TextView total_approved_account_label;
    //特批单
    @BindView(R.id.shangpinhejijine_tejia) TextView shangpinhejijine_tejia;
    @BindView(R.id.huopitejia) TextView huopitejia;   //货批金额修改的地方
    @BindView(R.id.yingfujine) TextView yingfujine;
    @BindView(R.id.warning_icon_special) ImageView warning_icon_special;
    @BindView(R.id.shenpijiaheji_tejia) TextView shenpijiaheji_tejia;
    @BindView(R.id.shangpinhejijine_tejia_label) TextView shangpinhejijine_tejia_label;
    @BindView(R.id.huopitejia_label) TextView huopitejia_label;
    @BindView(R.id.yingfujine_label) TextView yingfujine_label;
    @BindView(R.id.shenpijiaheji_tejia_label) TextView shenpijiaheji_tejia_label;
    @BindView(R.id.shenpitejiaheji_layout) RelativeLayout shenpitejiaheji_layout;

    /**
     * Read from getPricePrecision; it sizes the single DecimalDigitsInputFilter that both editable
     * discount fields share.
     */
    private int discountPrecision;
    /**
     * Read from getAmountPrecision and used only when formatting commodity and giveaway counts.
     */
    private int countPrecision;
    private String weightUnit;
    /**
     * Stays true when the Context does not implement OrderCommoditySettings; otherwise it mirrors
     * isNormalOrder and gates the promotion row.
     */
    private boolean showPromotion = true;
    private boolean approvalEnabled;
    private boolean priceLocked;
    private InputFilter amountFilter;
    /**
     * Taken from isEditable; when false, setPriceText writes the price_un_authority string instead
     * of any value, and both text-change listeners ignore input.
     */
    private boolean hasPriceAuthority;
    private boolean modifyEnabled;
    /**
     * Incremented on every bindOrder; each text-change listener captures the value current at its
     * bind and acts only while it still matches, so listeners added by an earlier bind stop
     * writing into an order this holder no longer shows.
     */
    private int bindGeneration;

    public OrderCommodityTotalViewHolder(Context context,View itemView){
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.context = context;
        // Without this interface every flag keeps its default: precisions 0, priceLocked,
        // approvalEnabled and hasPriceAuthority false, and no input filter, so prices passed
        // through setPriceText render as the unauthorized placeholder.
        if (context instanceof OrderCommoditySettings){
            //修改
            discountPrecision = ((OrderCommoditySettings) context).getPricePrecision();
            countPrecision = ((OrderCommoditySettings) context).getAmountPrecision();
            weightUnit = ((OrderCommoditySettings) context).getWeightUnit();
            showPromotion = ((OrderCommoditySettings) context).isNormalOrder();
            approvalEnabled =((OrderCommoditySettings) context).isApprovalEnabled();
            priceLocked = ((OrderCommoditySettings) context).isPriceHidden();
            hasPriceAuthority= ((OrderCommoditySettings) context).isEditable();
            amountFilter = new DecimalDigitsInputFilter(discountPrecision);
            totalDiscountPriceEt.setFilters(new InputFilter[]{amountFilter});
            modifyEnabled = ((OrderCommoditySettings) context).hasModifications();
        }
        //百分比 的修改
        if (amountFilter != null) {
            // The same filter instance is reused, so the percent field takes the same number of
            // decimals, discountPrecision, as the amount field.
            discount_percent.setFilters(new InputFilter[]{amountFilter});
        }
    }

    /**
     * Decides which totals panel to show from the order's buy flag, special flag, approvalEnabled
     * and priceLocked, fills it from orderSum, and attaches listeners that mutate orderSum
     * directly, so edits are kept in the shared model rather than in this holder.
     */
    public void bindOrder(final CollapseOrderData collapseData){
        final OrderSumInfo orderSum = collapseData.getOrderSumInfo();
        // Final so the anonymous listeners below can compare it with the field bindGeneration
        // later.
        final int generation = ++bindGeneration;
        ModifyOrderEntityFromNet.PromotionBean orderPromotionBean = orderSum.getOrderPromotionBean();
        // The promotion row appears only for normal, non-special orders that carry a promotion
        // bean; every other case hides both views so a rebound holder drops a previous order's
        // promotion.
        if (showPromotion && !orderSum.isSpecialOrder()){
            if (orderPromotionBean == null){
                promotion.setVisibility(View.GONE);
                orderPromotion.setVisibility(View.GONE);
            }else {
                promotion.setVisibility(View.VISIBLE);
                orderPromotion.setVisibility(View.VISIBLE);
                orderPromotion.setShowOptions(true, true, false);
                orderPromotion.setPromotion(orderPromotionBean.getTag(),
                        orderPromotionBean.getTagCode(),
                        orderPromotionBean.getPromotionText(),
                        orderPromotionBean.getReachText(),"","");
            }
        }else{
            promotion.setVisibility(View.GONE);
            orderPromotion.setVisibility(View.GONE);
        }

        // Counts are formatted with countPrecision and weight with a fixed 2, and the weight unit
        // from the settings is appended to the weight text.
        commodity_sum.setText(
                String.format(StringResources.getString(R.string.commodity_sum_info),
                                ""+orderSum.getCommodityKinds(),
                                NumberFormatter.format(orderSum.getCommodityCounts(),0,countPrecision,false,true),
                                NumberFormatter.format(orderSum.getCommodityWeight(),0,2,false,true)+weightUnit));
        if (orderSum.hasGiveAways()){
            giveaway_sum.setVisibility(View.VISIBLE);
            giveaway_sum.setText(
                    String.format(StringResources.getString(R.string.giveaway_sum_info),
                            ""+orderSum.getGiveAwayKinds(),
                            NumberFormatter.format(orderSum.getGiveAwayCounts(),0,countPrecision,false,true),
                            NumberFormatter.format(orderSum.getGiveAwayWeight(),0,2,false,true)+weightUnit));
        }else{
            giveaway_sum.setVisibility(View.GONE);
        }
        //显示谁
        if (orderSum.isBuy()){
            // Purchase orders always hide the refund panel; the nested branches then choose
            // between the special panel, the editable discount panel and the read-only summary.
            item_order_commodity_total_amount_info_refund.setVisibility(View.GONE);
            if (orderSum.isSpecialOrder()){

                // The approval total and its warning icon are part of the special panel only when
                // approval is enabled.
                if (this.approvalEnabled){
                    shenpijiaheji_tejia_label.setVisibility(View.VISIBLE);
                    shenpitejiaheji_layout.setVisibility(View.VISIBLE);
                    //设置值
                    setPriceText(shenpijiaheji_tejia, OrderDisplayHelper.formatAmount(new BigDecimal(orderSum.getApproveTotalAccount())));
                    // The warning is visible whenever the approved total differs from the special
                    // pay; tapping it shows a toast saying the two must match.
                    warning_icon_special.setVisibility(
                            orderSum.getApproveTotalAccount() == orderSum.getSpecialPay() ? View.GONE : View.VISIBLE
                    );
                    warning_icon_special.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context,StringResources.getString(R.string.shenpijiahejibixuyuhuopitejiabaochiyizhi),
                                    Toast.LENGTH_SHORT).show();

                        }
                    });

                }else {
                    shenpijiaheji_tejia_label.setVisibility(View.GONE);
                    shenpitejiaheji_layout.setVisibility(View.GONE);
                }
                // Special orders swap the normal totals panel for the special one; the special pay
                // appears both as the editable amount and as the amount to pay.
                item_order_commodity_total_amount_info.setVisibility(View.GONE);
                item_order_commodity_total_amount_info_special.setVisibility(View.VISIBLE);
                //货批价的显示
                setPriceText(shangpinhejijine_tejia, OrderDisplayHelper.formatAmount(orderSum.getTotalPrice()));
                setPriceText(huopitejia, OrderDisplayHelper.formatAmount(new BigDecimal(orderSum.getSpecialPay())));
                setPriceText(yingfujine, OrderDisplayHelper.formatAmount(new BigDecimal(orderSum.getSpecialPay())));
                // When prices are not locked the special pay becomes tappable and the
                // amount-to-pay row is shown; when locked, the background of the tap target is
                // cleared and that row is hidden.
                if (!this.priceLocked){
                    yingfujine.setVisibility(View.VISIBLE);
                    yingfujine_label.setVisibility(View.VISIBLE);
                    //货批金额允许 修改
                    huopitejia.setBackgroundResource(R.drawable.shape_rect_stroke_gray3_padding);
                    huopitejia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChangePriceDialog dialog = new ChangePriceDialog(context);
                            dialog.setTitleRes(R.string.xiugaihuopitejia)
                                    .setInputText(NumberFormatter.formatDouble(orderSum.getSpecialPay(), 2, false))  //2 位小数
                                    .setListener(new ChangePriceDialog.OnPriceConfirmListener() {
                                        @Override
                                        public boolean onConfirm(String price) {
                                            // 设置修改后的值
                                            BigDecimal decimal = NumberFormatter.toBigDecimal(price);
                                            // Only the modified special pay is stored; the texts
                                            // on screen are not updated here, and a refresh is
                                            // requested only when the host is a
                                            // ModifyOrderActivity.
                                            orderSum.setModifyedSpecialPay(decimal.doubleValue());
                                            if (context instanceof ModifyOrderActivity){
                                                ((ModifyOrderActivity)context).refreshPresenter();
                                            }
                                            return true;
                                        }
                                        @Override
                                        public boolean onCancel(String priceWithoutDiscount) {
                                            return true;
                                        }
                                    }).setMaxDecimals(2);
                            dialog.show();
                        }
                    });
                }else {
                    //货批金额不可修改
                    huopitejia.setBackground(null);
                    yingfujine.setVisibility(View.GONE);
                    yingfujine_label.setVisibility(View.GONE);
                }
            }else{
                // Unlocked normal purchases get the editable discount panel with an amount field
                // and a percent field, one of which is enabled at a time.
                if (!this.priceLocked){
                    //修改优惠界面show
                    item_order_commodity_total_amount_info_modify_discount.setVisibility(View.VISIBLE);
                    item_order_commodity_total_amount_info.setVisibility(View.GONE);
                    item_order_commodity_total_amount_info_special.setVisibility(View.GONE);
                    // Syncs both inputs, the check icons and the amount to pay with the stored
                    // discount type before this bind's listeners are attached.
                    applyDiscountType(orderSum.getCustomizeDiscountType(), orderSum);
                    //修改状态
                    selectValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switching to amount mode happens only from DISCOUNT;
                            // applyDiscountType already treats NONE like MONEY, so a tap in either
                            // of those modes does nothing.
                            if (orderSum.getCustomizeDiscountType() != DiscountType.MONEY && orderSum.getCustomizeDiscountType() != DiscountType.NONE) {
                                orderSum.setCustomizeDiscountType(DiscountType.MONEY);
                                applyDiscountType(orderSum.getCustomizeDiscountType(), orderSum);
                            }
                        }
                    });
                    selectPercent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-selecting DISCOUNT is ignored; otherwise applyDiscountType
                            // derives the discount amount from the stored rate.
                            if (orderSum.getCustomizeDiscountType() != DiscountType.DISCOUNT) {
                                orderSum.setCustomizeDiscountType(DiscountType.DISCOUNT);
                                applyDiscountType(orderSum.getCustomizeDiscountType(), orderSum);
                            }
                        }
                    });
                    // Amount-mode listener: turns a typed discount amount into a rate, the
                    // preferences and the amount to pay, and writes them back to orderSum.
                    totalDiscountPriceEt.addTextChangeListener(new WatchableEditText.TextChangeListener() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int before, int count, boolean isFocused) {

                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count, boolean isFocused) {

                        }
                        @Override
                        public void afterTextChanged(Editable s, boolean isFocused) {
                            // Acts only when the isFocused argument is false, the listener belongs
                            // to the latest bind and the user has price authority; empty text
                            // leaves the model untouched.
                            if (!isFocused && generation == bindGeneration && hasPriceAuthority){
                                String trim = totalDiscountPriceEt.getText().toString();
                                if (!TextUtils.isEmpty(trim)){
                                    BigDecimal decimal1 = new BigDecimal(Double.valueOf(trim).doubleValue()); //优惠额
                                    BigDecimal value;
                                    if (orderSum.getTotalPrice().doubleValue() != 0){
                                        // Rate is one minus amount over total, rounded to four
                                        // places half-up: total 200 with amount 30 gives 1 - 0.15
                                        // = 0.85. A zero total yields rate 0 instead of dividing
                                        // by zero.
                                        value = BigDecimal.ONE.subtract(decimal1.divide(orderSum.getTotalPrice(),4,BigDecimal.ROUND_HALF_UP));
                                    }else {
                                        value = BigDecimal.ZERO;
                                    }
                                    //优惠金额会自动变化 - 折扣变化
                                    setPriceText(discount_percent, NumberFormatter.format(value.multiply(NumberFormatter.PERCENT_FACTOR), 0, 2, false, false));
                                    // A negative rate means the amount exceeds the total, for
                                    // example 120 against 100 gives -0.2; the fields are reset to
                                    // the total and a zero rate, a toast is shown, and orderSum is
                                    // not changed.
                                    if (value.doubleValue() < 0){
                                        //优惠额大于订单额--简单修复 优惠额 为订单总金额
                                        setPriceText(totalDiscountPriceEt, NumberFormatter.format(orderSum.getTotalPrice(), 0, 2, false, false));
                                        //本来value 是负值
                                        setPriceText(discount_percent, NumberFormatter.format(BigDecimal.ZERO, 0, 2, false, false));
                                        ToastUtils.show(context, "优惠金额不能超过商品合计金额");
                                    }else{
                                        // Typing an amount forces the type to MONEY and stores the
                                        // amount both as the customized discount and as the
                                        // preferences; the amount to pay is total minus amount, so
                                        // 200 - 30 = 170.
                                        orderSum.setCustomizeDiscountAmount(decimal1);
                                        orderSum.setCustomizeDiscountRate(value);  //折扣
                                        orderSum.setCustomizeDiscountType(DiscountType.MONEY); //设置优惠券类型
                                        orderSum.setPreferences(decimal1);  //设置订单优惠的 优惠额
                                        BigDecimal priceNeedPay = orderSum.getTotalPrice().subtract(decimal1);
                                        orderSum.setPriceNeedToPay(priceNeedPay); //需要支付的
                                        //底下数据的显示
                                        setPriceText(totalPriceToPayModifyDiscount, OrderDisplayHelper.formatAmount(priceNeedPay));//需要支付的
                                    }
                                }
                            }
                        }
                    });

                    // Percent-mode listener: turns a typed percentage into a rate and a discount
                    // amount, then writes them and the amount to pay back to orderSum.
                    discount_percent.addTextChangeListener(new WatchableEditText.TextChangeListener() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int before, int count, boolean isFocused) {

                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count, boolean isFocused) {

                        }
                        @Override
                        public void afterTextChanged(Editable s, boolean isFocused) {
                            if (!isFocused && generation == bindGeneration && hasPriceAuthority){
                                String trim = discount_percent.getText().toString();
                                // Empty percent text counts as 0, which makes the rate 0 and the
                                // discount amount equal to the whole total.
                                if (TextUtils.isEmpty(trim)){
                                    trim = "0";
                                }
                                // The percentage is divided by PERCENT_FACTOR to four places
                                // half-up to get the rate; the amount is (1 - rate) times total,
                                // so a rate of 0.9 on 200 gives 20 off and 180 to pay. Unlike the
                                // amount path, the discount type is left as it is.
                                BigDecimal value = new BigDecimal(Double.valueOf(trim).doubleValue()).divide(NumberFormatter.PERCENT_FACTOR,4,BigDecimal.ROUND_HALF_UP);//percenttage
                                BigDecimal decimal1 = BigDecimal.ONE.subtract(value).multiply(orderSum.getTotalPrice());
                                setPriceText(totalDiscountPriceEt, NumberFormatter.format(decimal1, 0, 2, false, false));
                                orderSum.setCustomizeDiscountAmount(decimal1);
                                orderSum.setCustomizeDiscountRate(value);
                                orderSum.setPreferences(decimal1);  //设置订单优惠
                                //需要支付
                                BigDecimal priceNeedPay = orderSum.getTotalPrice().subtract(decimal1);
                                orderSum.setPriceNeedToPay(priceNeedPay); //需要支付的
                                setPriceText(totalPriceToPayModifyDiscount, OrderDisplayHelper.formatAmount(priceNeedPay));//需要支付的
                            }
                        }
                    });

                }else {
                    //显示金额
                    item_order_commodity_total_amount_info.setVisibility(View.VISIBLE);
                    // With prices locked, the read-only summary is shown instead, built from the
                    // values already stored in orderSum.
                    item_order_commodity_total_amount_info_modify_discount.setVisibility(View.GONE);
                    item_order_commodity_total_amount_info_special.setVisibility(View.GONE);
                    setPriceText(totalPrice, OrderDisplayHelper.formatAmount(orderSum.getTotalPrice()));//合计金额
                    String discount_string ;
                    // MONEY and NONE describe the discount by its amount, with the rate derived
                    // the same way as in the amount listener; any other type describes it by the
                    // stored rate, with the amount recomputed as total times (1 - rate).
                    if (orderSum.getCustomizeDiscountType() == DiscountType.MONEY || orderSum.getCustomizeDiscountType() == DiscountType.NONE){
                        BigDecimal rate = orderSum.getTotalPrice().doubleValue() == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(orderSum.getPreferences().divide(orderSum.getTotalPrice(),4,BigDecimal.ROUND_HALF_UP));
                        discount_string = String.format(StringResources.getString(R.string.free_order_value_discount_desc),
                                                        NumberFormatter.formatScale(orderSum.getPreferences(),2,false,true),
                                                        NumberFormatter.formatScale(rate.multiply(NumberFormatter.PERCENT_FACTOR),2,false,true));
                    }else {
                        discount_string = String.format(StringResources.getString(R.string.free_order_discount_value_desc),
                                                        NumberFormatter.formatScale(orderSum.getCustomizeDiscountRate().multiply(NumberFormatter.PERCENT_FACTOR),2,false,true),
                                                        NumberFormatter.formatScale(orderSum.getTotalPrice().multiply(BigDecimal.ONE.subtract(orderSum.getCustomizeDiscountRate())),2,false,true));
                    }
                    setPriceText(totalDiscountPrice, discount_string);
                    setPriceText(totalPriceToPay, OrderDisplayHelper.formatAmount(orderSum.getPriceNeedToPay()));
                }
            }
        }else {
            //退货的数据 显示样式
            item_order_commodity_total_amount_info.setVisibility(View.GONE);
            // Non-purchase orders show the refund panel, with the order total as the refund amount
            // next to the approved refund.
            item_order_commodity_total_amount_info_refund.setVisibility(View.VISIBLE);
            //设置金额
            setPriceText(totalAccountRefund, OrderDisplayHelper.formatAmount(orderSum.getTotalPrice()));  // 退款金额
            setPriceText(approvedRefundAccount, OrderDisplayHelper.formatAmount(new BigDecimal(orderSum.getApprovedRefundAccount())));  // 退款金额
            // The approved refund becomes editable only when approval is enabled; otherwise the
            // approval total, its label and the warning are hidden and the tap background is
            // cleared.
            if (this.approvalEnabled){
                totalApprovedAccount.setVisibility(View.VISIBLE);
                total_approved_account_label.setVisibility(View.VISIBLE);
                setPriceText(totalApprovedAccount, OrderDisplayHelper.formatAmount(new BigDecimal(orderSum.getApproveTotalAccount())));// 审批合计金额
                // The warning is visible whenever the approved total differs from the approved
                // refund; tapping it shows a toast saying the two must match.
                warning_icon_refund.setVisibility(orderSum.getApproveTotalAccount() == orderSum.getApprovedRefundAccount() ? View.GONE : View.VISIBLE);
                warning_icon_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context,StringResources.getString(R.string.shenpijiahejibixuyuhuopituikuanjineyizhi),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                approvedRefundAccount.setBackgroundResource(R.drawable.shape_rect_stroke_gray3_padding);
                approvedRefundAccount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChangePriceDialog dialog = new ChangePriceDialog(context);
                        dialog.setTitleRes(R.string.xiugaituikuanjine)
                                .setInputText(NumberFormatter.format(new BigDecimal(orderSum.getApprovedRefundAccount()), 0, 2, false, true))
                                .setListener(new ChangePriceDialog.OnPriceConfirmListener() {
                                    @Override
                                    public boolean onConfirm(String price) {
                                        BigDecimal decimal = NumberFormatter.toBigDecimal(price);
                                        // Stores the modified approved refund; a redraw is
                                        // requested through refreshExpandState only when the host
                                        // is an OrderCommodityListActivity.
                                        orderSum.setModifyedApprovedRefundAccount(decimal.doubleValue());
                                        if (context instanceof OrderCommodityListActivity){
                                            ((OrderCommodityListActivity)context).refreshExpandState();
                                        }
                                        return true;
                                    }

                                    @Override
                                    public boolean onCancel(String priceWithoutDiscount) {
                                        return true;
                                    }
                                }).setMaxDecimals(2);
                        dialog.show();
                    }
                });

            }else {
                totalApprovedAccount.setVisibility(View.GONE);
                total_approved_account_label.setVisibility(View.GONE);
                warning_icon_refund.setVisibility(View.GONE);
                approvedRefundAccount.setBackground(null);
            }

        }

    }


    /**
     * Makes one of the two inputs the source of truth for the given type, enables only that input,
     * updates the check icons, derives the other values into orderSum and refreshes all four texts
     * of the discount panel.
     */
    private void applyDiscountType(DiscountType discountType, OrderSumInfo orderSum) {
        if (discountType == DiscountType.DISCOUNT) {
            //折扣
            totalDiscountPriceEt.setEnabled(false);//优惠额输入框
            total_discount_layout.setBackgroundResource(R.drawable.shape_rect_stroke_gray3_padding_disable);
            discount_percent.setEnabled(true);
            discount_percent_layout.setBackgroundResource(R.drawable.shape_rect_stroke_gray3_padding);
            //状态
            setCheckIcon(false, selectValue);
            setCheckIcon(true, selectPercent);
            //优惠额，需要支付的
            BigDecimal preferences = BigDecimal.ONE.subtract(orderSum.getCustomizeDiscountRate()).multiply(orderSum.getTotalPrice());
            orderSum.setCustomizeDiscountAmount(preferences);
            orderSum.setPreferences(preferences);
            orderSum.setPriceNeedToPay(orderSum.getTotalPrice().multiply(orderSum.getCustomizeDiscountRate()));
        } else {
            //优惠额
            totalDiscountPriceEt.setEnabled(true);
            total_discount_layout.setBackgroundResource(R.drawable.shape_rect_stroke_gray3_padding);
            discount_percent.setEnabled(false);
            discount_percent_layout.setBackgroundResource(R.drawable.shape_rect_stroke_gray3_padding_disable);
            //状态
            setCheckIcon(true, selectValue);
            setCheckIcon(false, selectPercent);
            // For any type other than DISCOUNT the stored preferences are the source: rate = 1 -
            // preferences/total to four places, so 50 off 200 gives 0.75, the amount to pay is 200
            // - 50 = 150, and a zero total gives rate 0.
            BigDecimal rate = orderSum.getTotalPrice().doubleValue() == 0 ? BigDecimal.ZERO : BigDecimal.ONE.subtract(orderSum.getPreferences().divide(orderSum.getTotalPrice(), 4, BigDecimal.ROUND_HALF_UP));
            orderSum.setCustomizeDiscountRate(rate);
            orderSum.setPriceNeedToPay(orderSum.getTotalPrice().subtract(orderSum.getPreferences()));
        }

        //优惠金额需要支付
        setPriceText(totalDiscountPriceEt, NumberFormatter.format(orderSum.getPreferences(), 0, 2, false, false));//优惠金额
        // Both inputs are rewritten from orderSum after either branch, so the disabled field
        // always shows the value derived from the enabled one.
        setPriceText(discount_percent, NumberFormatter.format(orderSum.getCustomizeDiscountRate().multiply(NumberFormatter.PERCENT_FACTOR), 0, 2, false, false));//折扣
        setPriceText(totalPriceModifyDiscount, OrderDisplayHelper.formatAmount(orderSum.getTotalPrice()));//货品合计
        setPriceText(totalPriceToPayModifyDiscount, OrderDisplayHelper.formatAmount(orderSum.getPriceNeedToPay()));//需要支付的
    }

    /**
     * Single gate for each price this holder writes: without price authority the field shows the
     * price_un_authority string resource, and that includes the editable discount inputs.
     */
    private void setPriceText(TextView textView, String value) {
        if (hasPriceAuthority) {
            textView.setText(value);
        } else {
            textView.setText(R.string.price_un_authority);
        }
    }

    /**
     * 设置复选框的显示状态
     */
    private void setCheckIcon(boolean isSelected, ImageView imageView) {
        // Selected state uses the checkbox_org drawable and unselected uses checkbox__org_hl, both
        // loaded through StringResources.getDrawable.
        imageView.setImageDrawable(StringResources.getDrawable(isSelected ? R.drawable.checkbox_org : R.drawable.checkbox__org_hl));
    }

}
