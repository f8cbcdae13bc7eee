/*
 * Checks CartType as the key of a cart. The (code, boolean) constructor picks buy or refund, and
 * the (code, int, long) constructor with 3 or 4 gives an order or a complete-order type; no
 * instance answers true to two of these kinds. Equality and hashCode take in the customer code,
 * the buy flag, the rebuy flag, the page type and the long id, so a HashMap keeps one entry for
 * each combination. A Java serialization round trip yields a key that is equal and has the same
 * hash.
 */
package com.talnodex.purchase_sale_stock.order.page.cart.update;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CartTypeTest {

    @Test
    public void buyAndRefundCartsAreExclusiveTypes() {
        CartType buy = new CartType("C1", true);
        CartType refund = new CartType("C1", false);
        assertTrue(buy.isBuy());
        assertFalse(buy.isRefund());
        assertTrue(refund.isRefund());
        assertFalse(refund.isBuy());
        assertFalse(buy.isOrder() || buy.isCompleteOrder() || refund.isOrder() || refund.isCompleteOrder());
    }

    @Test
    public void orderPageTypesAreNeitherBuyNorRefund() {
        // Both types share the code and the id 9, so only the 3 or the 4 tells them apart.
        CartType order = new CartType("C1", 3, 9L);
        CartType completeOrder = new CartType("C1", 4, 9L);
        assertTrue(order.isOrder());
        assertFalse(order.isCompleteOrder());
        assertTrue(completeOrder.isCompleteOrder());
        assertFalse(completeOrder.isOrder());
        assertFalse(order.isBuy() || order.isRefund() || completeOrder.isBuy() || completeOrder.isRefund());
    }

    @Test
    public void oneCartPerCustomerTypeOrderAndRebuy() {
        Map<CartType, String> carts = new HashMap<>();
        carts.put(new CartType("C1", true), "buy");
        // The third boolean marks a rebuy cart, which must not replace the plain buy cart of the
        // same customer.
        carts.put(new CartType("C1", true, true), "rebuy");
        carts.put(new CartType("C2", true), "other customer");
        carts.put(new CartType("C1", 3, 1L), "order 1");
        carts.put(new CartType("C1", 3, 2L), "order 2");
        // Five different puts leave five entries: orders 1 and 2 differ only in the long, so that
        // value takes part in equals.
        assertEquals(5, carts.size());
        // Lookups use newly built keys, so a match shows that equality works by value and not by
        // identity.
        assertEquals("buy", carts.get(new CartType("C1", true)));
        assertEquals("order 2", carts.get(new CartType("C1", 3, 2L)));
        assertNotEquals(new CartType("C1", true), new CartType("C1", false));
    }

    @Test
    public void keyStaysEqualAfterPassingThroughAnIntent() throws Exception {
        CartType type = new CartType("C1", true, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(type);
        // Reading the bytes back gives a new object, so both equals and hashCode have to compare
        // field values.
        Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(type, copy);
        assertEquals(type.hashCode(), copy.hashCode());
    }
}
