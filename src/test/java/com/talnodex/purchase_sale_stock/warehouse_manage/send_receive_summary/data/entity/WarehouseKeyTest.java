/*
 * Checks that WarehouseKey equality and hashing depend only on the id: two keys with id 3 and
 * different descs share one HashMap entry, which a key with a null desc also finds, while ids 3
 * and 4 give unequal keys.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class WarehouseKeyTest {

    @Test
    public void keysWithOneIdAreOneMapKeyWhateverTheDesc() {
        Map<WarehouseKey, String> map = new HashMap<>();
        map.put(WarehouseKey.create(3L, "A"), "first");
        // This put finds the equal key and replaces "first", so the map keeps one entry.
        map.put(WarehouseKey.create(3L, "B"), "second");

        assertEquals(1, map.size());
        assertEquals("second", map.get(WarehouseKey.create(3L, null)));
    }

    @Test
    public void keysWithOtherIdsDiffer() {
        assertNotEquals(WarehouseKey.create(3L, "A"), WarehouseKey.create(4L, "A"));
    }
}
