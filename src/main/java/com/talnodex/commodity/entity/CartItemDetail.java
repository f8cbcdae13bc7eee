/*
 * Holds one line of a batch add-to-cart request: the cart item, the chosen unit and quantity, and
 * the price, money, weight and over-limit values filled in through plain setters. The static
 * calculateMinUnitCount reads the item's unit list to convert the quantity into the smallest unit.
 * It returns the result without writing it into minUnitCount, so a caller that wants it kept must
 * pass it to setMinUnitCount.
 */
package com.talnodex.commodity.entity;

import cn.talnodex.commodity.entity.CommodityUnit;

import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * 批量加入购物车，实体类
 */
public class CartItemDetail {

    /**
     * 商品实体类
     */
    private CartItem cartItem;

    /**
     * true => 是软删除
     */
    private boolean isSoftDelete;

    /**
     * 商品数量
     */
    private BigDecimal num = BigDecimal.ZERO;

    /**
     * 计量单位id
     */
    private long unitId;

    /**
     * 商品换算为最小单位数量
     */
    private BigDecimal minUnitCount = BigDecimal.ZERO;

    /**
     * 商品单价
     */
    private BigDecimal price;

    /**
     * 金额
     */
    private BigDecimal totalMoney;

    /**
     * 商品单位单价
     */
    private BigDecimal unitPrice;

    /**
     * 重量
     */
    private double totalWeight;

    /**
     * 是否超量
     */
    private transient boolean beyondStorageLimit;


    public CartItem getCartItem() {
        return cartItem;
    }

    public void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }

    public boolean isSoftDelete() {
        return isSoftDelete;
    }

    public void setSoftDelete(boolean softDelete) {
        isSoftDelete = softDelete;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    /**
     * num starts at ZERO, but the setter accepts null. calculateMinUnitCount then returns that
     * null when no unit matches, and throws when it has to multiply.
     */
    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getMinUnitCount() {
        return minUnitCount;
    }

    public void setMinUnitCount(BigDecimal minUnitCount) {
        this.minUnitCount = minUnitCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    /**
     * The backing field is transient, so serializers that honour that modifier leave this flag
     * out.
     */
    public boolean isBeyondStorageLimit() {
        return beyondStorageLimit;
    }

    public void setBeyondStorageLimit(boolean beyondStorageLimit) {
        this.beyondStorageLimit = beyondStorageLimit;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * 计算按某个单位保存的关系，计算出对应的最小单位数量
     *
     * @param itemDetail 商品详情
     * @return 最小单位数量
     */
    public static BigDecimal calculateMinUnitCount(CartItemDetail itemDetail) {
        // 传入值
        long unitId = itemDetail.getUnitId();
        // 传入值的换算率
        CommodityUnit currentUnit = null;
        // 最小单位
        CommodityUnit minUnitUnit = null;

        //  判断商品单位列表不为空
        if (itemDetail.getCartItem().getUnitList() != null) {
            // One pass over the units finds both the unit whose id equals the chosen unitId and
            // the unit marked "y" as the minimum. If several entries match either test, the last
            // one wins.
            List<CommodityUnit> units = itemDetail.getCartItem().getUnitList();
            for (CommodityUnit commodityUnit : units) {
                // 传入的换算率单位
                if (commodityUnit.getUnitId() == unitId) {
                    currentUnit = commodityUnit;
                }
                // 数量最小单位的换算率单位
                if ("y".equals(commodityUnit.getIsMinUnit())) {
                    minUnitUnit = commodityUnit;
                }
            }

            // If the chosen unit or a minimum unit is missing, the quantity is returned unchanged,
            // as if it were already counted in the smallest unit.
            if (currentUnit == null || minUnitUnit == null) {
                return itemDetail.getNum();
            }

            // Quantity times the chosen unit's exchange rate: 3 of a unit with rate 12 gives 36.
            // The minimum unit only has to exist and its own rate is not used, so the result is in
            // smallest units only when the chosen unit's rate is expressed relative to it.
            return itemDetail.getNum().multiply(currentUnit.getExchangeRate());
        }

        // With no unit list, the field is read directly, giving the same value as getNum().
        return itemDetail.num;
    }
}
