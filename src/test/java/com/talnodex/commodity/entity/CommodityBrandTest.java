/*
 * Checks that CommodityBrand.isSameWith matches two brands only when both have the same non-null
 * id.
 */
package com.talnodex.commodity.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommodityBrandTest {

    @Test
    public void brandsAreTheSameOnlyWithTheSameId() {
        CommodityBrand brand = brand("7");
        assertTrue(brand.isSameWith(brand("7")));
        assertFalse(brand.isSameWith(brand("8")));
        assertFalse(brand.isSameWith(null));
        // Two brands whose ids are both null are not the same.
        assertFalse(brand(null).isSameWith(brand(null)));
    }

    private static CommodityBrand brand(String id) {
        CommodityBrand brand = new CommodityBrand();
        brand.setId(id);
        return brand;
    }
}
