/*
 * One question the host answers: whether the given cart row is currently ticked.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.purchase;

import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;

/**
 * 购物车列表问宿主某一行(商品或赠品)当前是否被勾选
 */
public interface GiftSelectionChecker {

    boolean isSelected(CartItem cartItem);
}
