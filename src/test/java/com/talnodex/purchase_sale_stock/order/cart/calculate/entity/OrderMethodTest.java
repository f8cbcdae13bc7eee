/*
 * Checks OrderMethod's mode queries and its equality, using plain OrderMethod instances built from
 * raw int values.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate.entity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class OrderMethodTest {

    @Test
    public void zeroIsSystemAndOneIsFree() {
        OrderMethod system = new OrderMethod(OrderMethod.ORDER_MODE_SYSTEM);
        OrderMethod free = new OrderMethod(OrderMethod.ORDER_MODE_FREE);
        assertTrue(system.isSystem());
        assertFalse(system.isFree());
        assertTrue(free.isFree());
        assertFalse(free.isSystem());
    }

    @Test
    public void anOtherValueIsNeitherSystemNorFree() {
        // A value outside both constants, here 2, must answer false to both queries rather than
        // fall back to either mode.
        OrderMethod other = new OrderMethod(2);
        assertFalse(other.isSystem());
        assertFalse(other.isFree());
    }

    @Test
    public void equalsComparesTheMethodValue() {
        assertEquals(new OrderMethod(1), new OrderMethod(1));
        assertNotEquals(new OrderMethod(0), new OrderMethod(1));
        assertNotEquals(new OrderMethod(0), null);
        // Equality needs the same type as well as the same value: an Integer 0 or null never
        // equals OrderMethod 0.
        assertNotEquals(new OrderMethod(0), Integer.valueOf(0));
    }
}
