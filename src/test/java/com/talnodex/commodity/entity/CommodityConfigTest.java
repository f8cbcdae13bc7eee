/*
 * Checks CommodityConfig.setSetting: each editable value of a source setting is copied onto the
 * target, and a null source leaves the target's own values as they were.
 */
package com.talnodex.commodity.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CommodityConfigTest {

    @Test
    public void setSettingCopiesEveryEditableValue() {
        CommodityConfig source = new CommodityConfig();
        source.setCommodityAmountDecimal(3);
        source.setCommodityPriceDecimal(4);
        source.setEnableCommodityImages(true);
        source.setEnableCommodityMinOrderAmount(true);
        source.setEnableCommodityMaxOrderAmount(true);
        source.setCommodityBarcodeRepeatAllow(true);
        source.setEnableCommodityBrand(true);
        source.setWeightUnit("kg");

        CommodityConfig editing = new CommodityConfig();
        editing.setSetting(source);

        // The copied price decimal 4 differs from a new setting's 2 shown in the next test, so a
        // price left uncopied would fail here.
        assertEquals(3, editing.getCommodityAmountDecimal());
        assertEquals(4, editing.getCommodityPriceDecimal());
        assertTrue(editing.isEnableCommodityImages());
        assertTrue(editing.isEnableCommodityMinOrderAmount());
        assertTrue(editing.isEnableCommodityMaxOrderAmount());
        assertTrue(editing.isCommodityBarcodeRepeatAllow());
        assertTrue(editing.isEnableCommodityBrand());
        assertEquals("kg", editing.getWeightUnit());
    }

    @Test
    public void setSettingWithNullKeepsCurrentValues() {
        CommodityConfig editing = new CommodityConfig();
        editing.setSetting(null);

        // A new setting starts with 2 price decimals and images off, and a null source keeps both.
        assertEquals(2, editing.getCommodityPriceDecimal());
        assertFalse(editing.isEnableCommodityImages());
    }
}
