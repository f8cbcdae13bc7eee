/*
 * Plain getter and setter bean for one item-level promotion result, the element type of
 * CartCalculation.promotionModelList. It links a product and a promotion to a price, an original
 * price and a unit in minimum-unit terms, plus display texts and the promotion scheme name.
 * Getters return the stored references and setters keep what they are given, with no copying or
 * validation.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 功能描述：商品级活动接口返回值
 */

public class PromotionModel {
    private long modelId;//商品ID
    private long promotionId;//促销ID
    /**
     * Both this price and minOriginalPrice go with the unit in minUnitId, not with whatever unit a
     * cart line uses.
     */
    private BigDecimal minUnitPrice;//最小单位相关的价格
    private BigDecimal minOriginalPrice;

    private long minUnitId;

    /**
     * getPromotionText returns this list itself, so a caller that changes it changes this model.
     */
    private List<String> promotionText;
    private String reachText;
    private String nextText;
    /**
     * 活动方案名称
     */
    private String promotionType;

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public BigDecimal getMinUnitPrice() {
        return minUnitPrice;
    }

    public void setMinUnitPrice(BigDecimal minUnitPrice) {
        this.minUnitPrice = minUnitPrice;
    }

    public BigDecimal getMinOriginalPrice() {
        return minOriginalPrice;
    }

    public void setMinOriginalPrice(BigDecimal minOriginalPrice) {
        this.minOriginalPrice = minOriginalPrice;
    }

    public long getMinUnitId() {
        return minUnitId;
    }

    public void setMinUnitId(long minUnitId) {
        this.minUnitId = minUnitId;
    }

    public List<String> getPromotionText() {
        return promotionText;
    }

    public void setPromotionText(List<String> promotionText) {
        this.promotionText = promotionText;
    }

    public String getReachText() {
        return reachText;
    }

    public void setReachText(String reachText) {
        this.reachText = reachText;
    }

    public String getNextText() {
        return nextText;
    }

    public void setNextText(String nextText) {
        this.nextText = nextText;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }
}
