/*
 * Unit tests on CommodityUnit's exchange-rate getter, min-unit flag, text form, equality and
 * exchange-rate comparator. Each unit is built through the unit helper from plain values, and two
 * of the checks hinge on BigDecimal scale.
 */
package cn.talnodex.commodity.entity;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class CommodityUnitTest {

    private static CommodityUnit unit(long unitId, String name, String rate, String isMin) {
        CommodityUnit unit = new CommodityUnit();
        unit.setUnitId(unitId);
        unit.setUnitName(name);
        unit.setExchangeRate(new BigDecimal(rate));
        unit.setIsMinUnit(isMin);
        // Every unit shares the min unit name that toString appends.
        unit.setMinUnitName("pcs");
        return unit;
    }

    @Test
    public void zeroExchangeRateReadsAsOne() {
        // BigDecimal equals compares scale too, so the getter must give 1 with scale 0, not merely
        // a value equal to one.
        assertEquals(new BigDecimal(1), unit(1, "box", "0", "n").getExchangeRate());
        assertEquals(new BigDecimal("12"), unit(1, "box", "12", "n").getExchangeRate());
    }

    @Test
    public void onlyLowercaseYMarksTheMinUnit() {
        assertTrue(unit(1, "pcs", "1", "y").isMinUnit());
        assertFalse(unit(1, "pcs", "1", "Y").isMinUnit());
        assertFalse(unit(1, "pcs", "1", null).isMinUnit());
    }

    @Test
    public void toStringShowsTheRateOfANonMinUnit() {
        assertEquals("pcs", unit(1, "pcs", "1", "y").toString());
        // A non-min unit shows its name, then its rate and the min unit name in brackets.
        assertEquals("box(12pcs)", unit(2, "box", "12", "n").toString());
    }

    @Test
    public void equalityUsesOnlyTheUnitId() {
        CommodityUnit a = unit(5, "box", "12", "n");
        // This unit differs from a in every field but the unit id.
        CommodityUnit b = unit(5, "case", "6", "y");
        b.setCommodityId(99);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, unit(6, "box", "12", "n"));
    }

    @Test
    public void exchangeRateComparatorSortsAscending() {
        CommodityUnit box = unit(1, "box", "12", "n");
        CommodityUnit pcs = unit(2, "pcs", "1.0", "y");
        CommodityUnit pack = unit(3, "pack", "6", "n");
        List<CommodityUnit> units = new ArrayList<>(Arrays.asList(box, pcs, pack));
        Collections.sort(units, new CommodityUnit.ExchangeRateComparator());
        assertEquals(Arrays.asList(pcs, pack, box), units);
        // The comparator goes by numeric value: 1.0 and 1 compare as 0, though BigDecimal equals
        // would tell them apart.
        assertEquals(0, new CommodityUnit.ExchangeRateComparator().compare(pcs, unit(4, "x", "1", "n")));
    }
}
