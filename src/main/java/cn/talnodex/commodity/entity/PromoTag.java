/*
 * A serializable pair that ties a label's text to a promotion by id; promotionId is a primitive
 * long, so an unset tag reads 0.
 */
package cn.talnodex.commodity.entity;

import java.io.Serializable;

/**
 * 商品上的促销标签(如 满减、买赠), text 为显示的文字
 */
public class PromoTag implements Serializable {
    private long promotionId;
    private String text;

    public long getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(long promotionId) {
        this.promotionId = promotionId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
