/*
 * Holds the totals row as a mutable set of values: every field has a getter and a setter, and
 * hasGiveAways is the only method that derives one value from another. Count, weight and money
 * totals start at BigDecimal.ZERO, so they can be read or added to before any setter runs. The
 * customized discount fields, specialPay and the promotion objects start null. Unlike the nearby
 * entity classes, it does not implement Serializable, so it cannot be put into an Intent extra as
 * a Serializable.
 */
package com.talnodex.commodity.entity;

import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;

import java.math.BigDecimal;

import cn.talnodex.promotion.PromotionTip;

/**
 * The totals row of an order's goods: counts, kinds and weights of goods and giveaways, the order
 * amount, the promotion discount (preferences), the customized discount, the special price, the
 * approved refund, and what is left to pay.
 */
public class OrderSumInfo {
    private boolean buy;
    private boolean specialOrder;
    private int commodityKinds;
    /**
     * Counts and weights are BigDecimal, so fractional quantities such as 2.5 keep their exact
     * value.
     */
    private BigDecimal commodityCounts = BigDecimal.ZERO;
    private BigDecimal commodityWeight = BigDecimal.ZERO;
    private int giveAwayKinds;
    private BigDecimal giveAwayCounts = BigDecimal.ZERO;
    private BigDecimal giveAwayWeight = BigDecimal.ZERO;
    private BigDecimal totalPrice = BigDecimal.ZERO;
    private BigDecimal preferences = BigDecimal.ZERO;
    /**
     * Starts at zero like totalPrice and preferences; setting either of those does not update it,
     * so each of the three is set on its own.
     */
    private BigDecimal priceNeedToPay = BigDecimal.ZERO;
    /**
     * These three customized discount fields start null, so a reader can tell a value that was
     * never set from a set 0.
     */
    private BigDecimal customizeDiscountAmount;
    private BigDecimal customizeDiscountRate;
    private DiscountType customizeDiscountType;
    /**
     * A boxed Double, so it can hold null, while the fields declared as double always hold a
     * number.
     */
    private Double specialPay;
    /**
     * Starts at -1 instead of 0, so until the setter runs the getter returns -1, a value that no
     * set amount of 0 or more can match.
     */
    private double modifyedSpecialPay = -1;
    /**
     * A double, unlike the BigDecimal totals above; combining the two needs a conversion such as
     * BigDecimal.valueOf.
     */
    private double approveTotalAccount;
    private double approvedRefundAccount;
    /**
     * Also starts at -1, like modifyedSpecialPay.
     */
    private double modifyedApprovedRefundAccount = -1;
    /**
     * A promotion tip from cn.talnodex.promotion, stored and returned as given and null until set.
     */
    private PromotionTip cartItemPromotionVO;
    /**
     * The order-level promotion, typed as the nested PromotionBean of ModifyOrderEntityFromNet;
     * null until set.
     */
    private ModifyOrderEntityFromNet.PromotionBean orderPromotionBean;

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isSpecialOrder() {
        return specialOrder;
    }

    public void setSpecialOrder(boolean specialOrder) {
        this.specialOrder = specialOrder;
    }

    public int getCommodityKinds() {
        return commodityKinds;
    }

    public void setCommodityKinds(int commodityKinds) {
        this.commodityKinds = commodityKinds;
    }

    public BigDecimal getCommodityCounts() {
        return commodityCounts;
    }

    public void setCommodityCounts(BigDecimal commodityCounts) {
        this.commodityCounts = commodityCounts;
    }

    public BigDecimal getCommodityWeight() {
        return commodityWeight;
    }

    public void setCommodityWeight(BigDecimal commodityWeight) {
        this.commodityWeight = commodityWeight;
    }

    public int getGiveAwayKinds() {
        return giveAwayKinds;
    }

    public void setGiveAwayKinds(int giveAwayKinds) {
        this.giveAwayKinds = giveAwayKinds;
    }

    public boolean hasGiveAways() {
        // Based on giveAwayKinds only: 0 kinds gives false even if giveAwayCounts was set above
        // zero, and any positive number of kinds gives true.
        return giveAwayKinds > 0;
    }

    public BigDecimal getGiveAwayCounts() {
        return giveAwayCounts;
    }

    public void setGiveAwayCounts(BigDecimal giveAwayCounts) {
        this.giveAwayCounts = giveAwayCounts;
    }

    public BigDecimal getGiveAwayWeight() {
        return giveAwayWeight;
    }

    public void setGiveAwayWeight(BigDecimal giveAwayWeight) {
        this.giveAwayWeight = giveAwayWeight;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getPreferences() {
        return preferences;
    }

    public void setPreferences(BigDecimal preferences) {
        this.preferences = preferences;
    }

    public BigDecimal getPriceNeedToPay() {
        return priceNeedToPay;
    }

    public void setPriceNeedToPay(BigDecimal priceNeedToPay) {
        this.priceNeedToPay = priceNeedToPay;
    }

    public BigDecimal getCustomizeDiscountAmount() {
        return customizeDiscountAmount;
    }

    public void setCustomizeDiscountAmount(BigDecimal customizeDiscountAmount) {
        this.customizeDiscountAmount = customizeDiscountAmount;
    }

    public BigDecimal getCustomizeDiscountRate() {
        return customizeDiscountRate;
    }

    public void setCustomizeDiscountRate(BigDecimal customizeDiscountRate) {
        this.customizeDiscountRate = customizeDiscountRate;
    }

    public DiscountType getCustomizeDiscountType() {
        return customizeDiscountType;
    }

    public void setCustomizeDiscountType(DiscountType customizeDiscountType) {
        this.customizeDiscountType = customizeDiscountType;
    }

    public Double getSpecialPay() {
        return specialPay;
    }

    public void setSpecialPay(Double specialPay) {
        this.specialPay = specialPay;
    }

    public double getModifyedSpecialPay() {
        return modifyedSpecialPay;
    }

    public void setModifyedSpecialPay(double modifyedSpecialPay) {
        this.modifyedSpecialPay = modifyedSpecialPay;
    }

    public double getApproveTotalAccount() {
        return approveTotalAccount;
    }

    public void setApproveTotalAccount(double approveTotalAccount) {
        this.approveTotalAccount = approveTotalAccount;
    }

    public double getApprovedRefundAccount() {
        return approvedRefundAccount;
    }

    public void setApprovedRefundAccount(double approvedRefundAccount) {
        this.approvedRefundAccount = approvedRefundAccount;
    }

    public double getModifyedApprovedRefundAccount() {
        return modifyedApprovedRefundAccount;
    }

    public void setModifyedApprovedRefundAccount(double modifyedApprovedRefundAccount) {
        this.modifyedApprovedRefundAccount = modifyedApprovedRefundAccount;
    }

    public PromotionTip getCartItemPromotionVO() {
        return cartItemPromotionVO;
    }

    public void setCartItemPromotionVO(PromotionTip cartItemPromotionVO) {
        this.cartItemPromotionVO = cartItemPromotionVO;
    }

    public ModifyOrderEntityFromNet.PromotionBean getOrderPromotionBean() {
        return orderPromotionBean;
    }

    public void setOrderPromotionBean(ModifyOrderEntityFromNet.PromotionBean orderPromotionBean) {
        this.orderPromotionBean = orderPromotionBean;
    }
}
