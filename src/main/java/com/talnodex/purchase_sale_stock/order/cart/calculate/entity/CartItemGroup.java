/*
 * A cart row that holds other rows, so groups can nest, with a flag that marks promotion groups.
 * Rows are appended in insertion order to a list created with the group. getItemList returns that
 * same list, so changes made through it change the group.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车分组: 同一促销或同一商品的若干行. 分组本身也是一行(可作分组头), 所以可以嵌套:
 * 外层分组的 itemList 中是内层分组. 促销沿用 CartItem 的 promotion.
 */
public class CartItemGroup extends CartItem {
    private final List<CartItem> itemList = new ArrayList<>();
    private boolean hasPromotion;

    public CartItemGroup() {
    }

    /**
     * 以第一行建组; 为 null 时是空组
     */
    public CartItemGroup(CartItem first) {
        this(first, false);
    }

    /**
     * hasPromotion 为 true 表示这是一个促销分组
     */
    public CartItemGroup(CartItem first, boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
        if (first != null) {
            itemList.add(first);
        }
    }

    public List<CartItem> getItemList() {
        return itemList;
    }

    public void addOrderItem(CartItem item) {
        itemList.add(item);
    }

    /**
     * A null list adds nothing; null elements inside a list are kept.
     */
    public void addOrderItem(List<CartItem> items) {
        if (items != null) {
            itemList.addAll(items);
        }
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }
}
