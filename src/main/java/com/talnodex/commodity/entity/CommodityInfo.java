/*
 * Groups one model's parts while an order is being modified: the existing order line, a newly
 * added cart line and a gift. All three share one stock limit. Call setStorageLimit before
 * setStorageLimitStatus. The status call adds up the minimum-unit quantities of the parts that are
 * present, compares the sum with the limit and writes the same beyond flag onto each part.
 * isBeyondStorageLimitAfterCalculate then only reads those flags back.
 */
package com.talnodex.commodity.entity;

import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;

import java.math.BigDecimal;

/**
 * 修改订单中同一规格的订单商品、新加商品和赠品, 以及它们共用的库存上限
 */
public class CommodityInfo {
    private ModifyOrderEntityFromNet.Commodity commodity;
    private CartItemDetail cartItem;
    private ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean;
    /**
     * Starts at zero, so if no limit is ever set, any positive ordered quantity is marked beyond
     * the limit.
     */
    private BigDecimal storageLimit = BigDecimal.ZERO;

    public ModifyOrderEntityFromNet.Commodity getCommodity() {
        return commodity;
    }

    public void setCommodity(ModifyOrderEntityFromNet.Commodity commodity) {
        this.commodity = commodity;
    }

    public CartItemDetail getCartItem() {
        return cartItem;
    }

    public void setCartItem(CartItemDetail cartItem) {
        this.cartItem = cartItem;
    }

    public ModifyOrderEntityFromNet.GiveAwayBean getGiveAwayBean() {
        return giveAwayBean;
    }

    public void setGiveAwayBean(ModifyOrderEntityFromNet.GiveAwayBean giveAwayBean) {
        this.giveAwayBean = giveAwayBean;
    }

    /**
     * 既有商品 (订单商品或新加商品) 又有赠品
     */
    public boolean both() {
        // True when at least one of the order line or cart line is present together with a gift.
        // An object holding only a gift is neither both nor onlyCommodity.
        return (commodity != null || cartItem != null) && giveAwayBean != null;
    }

    public boolean onlyCommodity() {
        return (commodity != null || cartItem != null) && giveAwayBean == null;
    }

    public long getModelId() {
        // The order line is checked first, then the cart line, then the gift, and 0 is returned
        // when none is present.
        if (commodity != null) {
            return commodity.getModelId();
        }
        if (cartItem != null) {
            return cartItem.getCartItem().getModelId();
        }
        return giveAwayBean != null ? giveAwayBean.getModelId() : 0;
    }

    /**
     * 当前库存 (最小单位)
     */
    public BigDecimal getStorageNum() {
        // Exactly one source is chosen: the order line first, then the gift, then the cart line. A
        // null from the chosen source becomes zero and does not fall through, so an order line
        // with null stock gives zero even when a gift is present.
        BigDecimal num = null;
        if (commodity != null) {
            num = commodity.getStorageNum();
        } else if (giveAwayBean != null) {
            // a gift added on this screen carries the stock its picker gave, as a cart line does
            num = giveAwayBean.isNew() ? giveAwayBean.getAvailableStorageNum() : giveAwayBean.getStorageNum();
        } else if (cartItem != null) {
            num = cartItem.getCartItem().getModelAvailableInventoryQuantity();
        }
        return num == null ? BigDecimal.ZERO : num;
    }

    public BigDecimal getStorageLimit() {
        return storageLimit;
    }

    public void setStorageLimit(BigDecimal storageLimit) {
        this.storageLimit = storageLimit;
    }

    /**
     * 本规格下单的最小单位数量 (订单商品、新加商品、赠品之和)
     */
    private BigDecimal getOrderedMinUnitNum() {
        // Null parts and null quantities are skipped rather than counted. For example, an order
        // line of 6, a null cart quantity and a gift of 2 give 8.
        BigDecimal total = BigDecimal.ZERO;
        if (commodity != null && commodity.getModifiedMinNum() != null) {
            total = total.add(commodity.getModifiedMinNum());
        }
        if (cartItem != null && cartItem.getMinUnitCount() != null) {
            total = total.add(cartItem.getMinUnitCount());
        }
        if (giveAwayBean != null && giveAwayBean.getMinUnitNum() != null) {
            total = total.add(giveAwayBean.getMinUnitNum());
        }
        return total;
    }

    /**
     * 超过库存上限时标记每一项
     */
    public void setStorageLimitStatus() {
        // The comparison is strictly greater, so ordering exactly the limit is allowed. With a
        // limit of 10, a total of 8 + 3 = 11 flags every present part, while a total of 10 flags
        // none.
        boolean beyond = getOrderedMinUnitNum().compareTo(storageLimit) > 0;
        if (commodity != null) {
            commodity.setBeyondStorageLimit(beyond);
        }
        if (cartItem != null) {
            cartItem.setBeyondStorageLimit(beyond);
        }
        if (giveAwayBean != null) {
            giveAwayBean.setBeyondStorageLimit(beyond);
        }
    }

    public boolean isBeyondStorageLimitAfterCalculate() {
        // True if any part carries the flag. The result reflects the last setStorageLimitStatus
        // call, not the current quantities.
        return (commodity != null && commodity.isBeyondStorageLimit())
                || (cartItem != null && cartItem.isBeyondStorageLimit())
                || (giveAwayBean != null && giveAwayBean.isBeyondStorageLimit());
    }
}
