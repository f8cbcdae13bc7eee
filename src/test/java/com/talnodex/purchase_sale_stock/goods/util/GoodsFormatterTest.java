/*
 * Checks how GoodsFormatter joins spec values, orders a model's units, and converts between
 * single-unit and multi-unit model wrappers in both directions. Each test builds its own models
 * with the small unit, model and spec factories below, so no test shares state with another.
 */
package com.talnodex.purchase_sale_stock.goods.util;

import com.talnodex.purchase_sale_stock.goods.data.entity.ModelMultiUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelSingleUnitWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.talnodex.commodity.entity.CommodityModel;
import cn.talnodex.commodity.entity.CommodityUnit;
import cn.talnodex.commodity.entity.ModelSpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GoodsFormatterTest {

    /**
     * Builds a unit from an id, a name and an integer exchange rate; the boolean becomes the
     * string "y" or "n" that setIsMinUnit takes.
     */
    private static CommodityUnit unit(long id, String name, int rate, boolean min) {
        CommodityUnit unit = new CommodityUnit();
        unit.setUnitId(id);
        unit.setUnitName(name);
        unit.setExchangeRate(new BigDecimal(rate));
        unit.setIsMinUnit(min ? "y" : "n");
        return unit;
    }

    /**
     * Every model gets id 7. The units are copied into a new ArrayList, so the model holds its own
     * resizable list rather than the fixed-size Arrays.asList view.
     */
    private static CommodityModel model(CommodityUnit... units) {
        CommodityModel model = new CommodityModel();
        model.setId(7L);
        model.setUnitList(new ArrayList<>(Arrays.asList(units)));
        return model;
    }

    private static ModelSpec spec(String value) {
        ModelSpec spec = new ModelSpec();
        spec.setSpecVal(value);
        return spec;
    }

    @Test
    public void specsAreJoinedAndBlankValuesSkipped() {
        // The blank middle value is skipped, so three specs give two parts joined by "-". An empty
        // list gives an empty string, not null.
        assertEquals("红-L", GoodsFormatter.formatSpecs(Arrays.asList(spec("红"), spec(""), spec("L"))));
        assertEquals("", GoodsFormatter.formatSpecs(Collections.<ModelSpec>emptyList()));
    }

    @Test
    public void multiUnitModelListsUnitsSmallestFirstWithMinUnitName() {
        // The units go in with the rate-12 unit first and the rate-1 minimum unit second. After
        // formatModel the rate-1 unit leads, and the larger unit carries the minimum unit's name.
        CommodityModel model = model(unit(2, "箱", 12, false), unit(1, "个", 1, true));
        GoodsFormatter.formatModel(model);
        assertEquals("个", model.getUnitList().get(0).getUnitName());
        assertEquals("箱", model.getUnitList().get(1).getUnitName());
        assertEquals("个", model.getUnitList().get(1).getMinUnitName());
    }

    @Test
    public void singleUnitSelectionBecomesCountAtThatUnit() {
        // Index 1 is the rate-12 unit. With 3 selected there, the multi wrapper holds 0 at index 0
        // and 3 at index 1, and its overall count is that same 3.
        ModelSingleUnitWrapper single = new ModelSingleUnitWrapper(model(unit(1, "个", 1, true), unit(2, "箱", 12, false)));
        single.setUnitIndex(1);
        single.setCount(new BigDecimal(3));
        single.setSelected(true);
        ModelMultiUnitWrapper multi = GoodsFormatter.formatWrappers(Collections.singletonList(single)).get(0);
        assertEquals(BigDecimal.ZERO, multi.getCounts().get(0));
        assertEquals(new BigDecimal(3), multi.getCounts().get(1));
        assertEquals(new BigDecimal(3), multi.getCount());
    }

    @Test
    public void multiUnitResultSplitsIntoOneEntryPerFilledUnit() {
        // The first wrapper fills only unit 0 (5, with unit 1 at zero), and the second fills both
        // units (1 and 2). Zero counts are dropped, so 1 + 2 = 3 single entries come out in input
        // order. The last one is unit 1 with count 2.
        ModelMultiUnitWrapper multi = new ModelMultiUnitWrapper(model(unit(1, "个", 1, true), unit(2, "箱", 12, false)));
        multi.setCount(0, new BigDecimal(5));
        multi.setCount(1, BigDecimal.ZERO);
        ModelMultiUnitWrapper both = new ModelMultiUnitWrapper(model(unit(1, "个", 1, true), unit(2, "箱", 12, false)));
        both.setCount(0, BigDecimal.ONE);
        both.setCount(1, new BigDecimal(2));
        List<ModelSingleUnitWrapper> result = GoodsFormatter.parseWrappers(Arrays.asList(multi, both));
        assertEquals(3, result.size());
        assertEquals(0, result.get(0).getUnitIndex());
        assertEquals(new BigDecimal(5), result.get(0).getCount());
        assertEquals(1, result.get(2).getUnitIndex());
        assertEquals(new BigDecimal(2), result.get(2).getCount());
    }

    @Test
    public void multiUnitResultWithoutCountsKeepsCurrentUnit() {
        // No per-unit count is set. Instead of an empty result, the parse keeps exactly one entry
        // at the wrapper's current unit index 1, and its count is null.
        ModelMultiUnitWrapper multi = new ModelMultiUnitWrapper(model(unit(1, "个", 1, true), unit(2, "箱", 12, false)));
        multi.setUnitIndex(1);
        List<ModelSingleUnitWrapper> result = GoodsFormatter.parseWrappers(Collections.singletonList(multi));
        assertEquals(1, result.size());
        assertEquals(1, result.get(0).getUnitIndex());
        assertNull(result.get(0).getCount());
    }
}
