/*
 * Wraps an order-method int and tells whether it is system priced (0) or free (1). equals compares
 * only that int, and any value other than 0 or 1 makes both isSystem and isFree false.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

/**
 * 功能描述：订货方式是自由还是系统决定
 *
 */
public class OrderMethod {
    public static int ORDER_MODE_SYSTEM = 0;
    public static int ORDER_MODE_FREE = 1;

    int orderMethod;

    public OrderMethod(int orderMethod) {
        this.orderMethod = orderMethod;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof OrderMethod)) {
            return false;
        }

        return orderMethod == ((OrderMethod) o).orderMethod;
    }

    public boolean isSystem() {
        return ORDER_MODE_SYSTEM == orderMethod;
    }

    public boolean isFree() {
        return ORDER_MODE_FREE == orderMethod;
    }
}
