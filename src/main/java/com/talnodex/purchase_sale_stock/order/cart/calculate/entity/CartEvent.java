/*
 * Event that carries an action code and the CartType it targets, so a receiver can act only on
 * events for its own cart type. TYPE_CLOSE and TYPE_REFRESH are the two codes defined.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;

/**
 * 购物车事件, 只对同一 CartType 的页面有效. type: 1 关闭选购页面(已下单), 2 购物车已变化, 需刷新
 */
public class CartEvent {
    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_REFRESH = 2;

    private final int type;
    private final CartType cartType;

    public CartEvent(int type, CartType cartType) {
        this.type = type;
        this.cartType = cartType;
    }

    public int getType() {
        return type;
    }

    public CartType getCartType() {
        return cartType;
    }
}
