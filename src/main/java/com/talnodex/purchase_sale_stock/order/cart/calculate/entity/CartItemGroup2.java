/*
 * Pairs a cart's regular items with its gift items; the constructor keeps both lists as passed,
 * with no copy or null check.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import java.util.List;

/**
 * 功能描述：购物车商品组，按商品/赠品分组
 *
 */
public class CartItemGroup2 {
    public List<CartItem> commonItems;
    public List<CartItem> giftItems;

    public CartItemGroup2(List<CartItem> commonItems, List<CartItem> giftItems) {
        this.commonItems = commonItems;
        this.giftItems = giftItems;
    }
}
