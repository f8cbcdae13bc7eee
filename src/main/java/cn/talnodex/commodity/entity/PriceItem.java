/*
 * A serializable holder of one order price with its minimum and maximum order quantities. All
 * three are BigDecimal and stay null until set, and nothing here checks that the minimum stays
 * below the maximum or that the price is positive.
 */
package cn.talnodex.commodity.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 型号对当前客户的价格: 订货价(最小单位)及起订量、限购量
 */
public class PriceItem implements Serializable {
    private BigDecimal orderPrice;
    private BigDecimal minOrderQuantity;
    private BigDecimal maxOrderQuantity;

    public BigDecimal getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(BigDecimal orderPrice) {
        this.orderPrice = orderPrice;
    }

    public BigDecimal getMinOrderQuantity() {
        return minOrderQuantity;
    }

    public void setMinOrderQuantity(BigDecimal minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public BigDecimal getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public void setMaxOrderQuantity(BigDecimal maxOrderQuantity) {
        this.maxOrderQuantity = maxOrderQuantity;
    }
}
