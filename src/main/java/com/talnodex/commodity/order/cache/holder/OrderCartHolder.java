/*
 * Keeps a single process-wide cart object: save replaces it, and get returns the last object
 * saved, or null before any save. The field is volatile, so a value saved on one thread is visible
 * to get on another.
 */
package com.talnodex.commodity.order.cache.holder;

/**
 * 新建订单时离开商品列表所存的购物车 (含商品备注), 再次打开时取回备注
 */
public class OrderCartHolder {
    private static final OrderCartHolder INSTANCE = new OrderCartHolder();

    private volatile Object cart;

    public static OrderCartHolder getInstance() {
        return INSTANCE;
    }

    public void save(Object cart) {
        this.cart = cart;
    }

    public Object get() {
        return cart;
    }
}
