/*
 * Tests PoiItemFactory: create wraps each Poi in a PoiItem and checks the ones at the given
 * indexes, and initItems checks the first item only when no item is checked yet.
 */
package com.talnodex.customer.page.map.customermap.poiadapter;

import com.talnodex.lib_map.entity.Poi;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PoiItemFactoryTest {

    @Test
    public void givenIndexesAreCheckedAndOutOfRangeOnesIgnored() {
        // Index 2 is in range for three items, while 5 and -1 are skipped without error, so the
        // list still holds 3 items.
        List<PoiItem> items = PoiItemFactory.create(Arrays.asList(new Poi(), new Poi(), new Poi()), new int[]{2, 5, -1});
        assertEquals(3, items.size());
        assertFalse(items.get(0).isChecked());
        assertTrue(items.get(2).isChecked());
        // A null Poi list yields an empty list rather than an exception.
        assertTrue(PoiItemFactory.create(null, new int[]{0}).isEmpty());
    }

    @Test
    public void initItemsChecksTheFirstOnlyWhenNoneIsChecked() {
        List<PoiItem> none = PoiItemFactory.create(Arrays.asList(new Poi(), new Poi()), new int[0]);
        PoiItemFactory.initItems(none);
        assertTrue(none.get(0).isChecked());

        List<PoiItem> second = PoiItemFactory.create(Arrays.asList(new Poi(), new Poi()), new int[]{1});
        PoiItemFactory.initItems(second);
        // Item 1 was already checked, so initItems leaves item 0 alone.
        assertFalse(second.get(0).isChecked());
        assertTrue(second.get(1).isChecked());
    }
}
