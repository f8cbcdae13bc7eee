/*
 * Pairs the two update parameters used before a cart update: one for the regular cart item and one
 * for its gift. The constructor fills both fields, and the setters can replace either one later.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.update;

import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemUpdateParam;

/**
 * 购物车更新前置数据
 */
public class CartUpdateParams {
    /**
     * Update parameter for the purchased cart item itself.
     */
    private CartItemUpdateParam cartItemUpdateParam;
    /**
     * Update parameter for the gift attached to that item, kept apart from the main item.
     */
    private CartItemUpdateParam giftUpdateParam;

    public CartUpdateParams(CartItemUpdateParam cartItemUpdateParam, CartItemUpdateParam giftUpdateParam) {
        this.cartItemUpdateParam = cartItemUpdateParam;
        this.giftUpdateParam = giftUpdateParam;
    }

    public CartItemUpdateParam getCartItemUpdateParam() {
        return cartItemUpdateParam;
    }

    public void setCartItemUpdateParam(CartItemUpdateParam cartItemUpdateParam) {
        this.cartItemUpdateParam = cartItemUpdateParam;
    }

    public CartItemUpdateParam getGiftUpdateParam() {
        return giftUpdateParam;
    }

    public void setGiftUpdateParam(CartItemUpdateParam giftUpdateParam) {
        this.giftUpdateParam = giftUpdateParam;
    }
}
