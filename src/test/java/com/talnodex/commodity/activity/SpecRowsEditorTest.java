/*
 * Unit tests of SpecRowsEditor's static helpers: splitting typed spec values, making every model
 * combination of several specs, and describing one combination.
 */
package com.talnodex.commodity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.talnodex.commodity.entity.CommoditySpec;
import cn.talnodex.commodity.entity.ModelSpec;
import cn.talnodex.commodity.entity.SpecValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SpecRowsEditorTest {

    @Test
    public void splitValuesAcceptsChineseAndAsciiSeparatorsAndDropsBlanksAndRepeats() {
        // Traced: the input splits on ",", "，" and "、" into 红, 蓝, 绿, a blank, 红, 黑; the blank is
        // dropped, the second 红 is a repeat, and first-seen order stays.
        assertEquals(Arrays.asList("红", "蓝", "绿", "黑"), SpecRowsEditor.splitValues(" 红,蓝，绿、 ,红、黑 "));
        assertTrue(SpecRowsEditor.splitValues(" , ").isEmpty());
    }

    @Test
    public void combineGivesEveryValueCombinationInSpecOrder() {
        List<CommoditySpec> specs = Arrays.asList(spec("颜色", "红", "蓝"), spec("重量", "500g", "1kg", "2kg"));

        List<List<ModelSpec>> models = SpecRowsEditor.combine(specs);

        // Two values times three values gives 6; the last spec varies fastest, so index 2 is the
        // first colour with the last weight and index 3 starts the second colour.
        assertEquals(6, models.size());
        assertEquals("红-500g", SpecRowsEditor.describe(models.get(0)));
        assertEquals("红-2kg", SpecRowsEditor.describe(models.get(2)));
        assertEquals("蓝-500g", SpecRowsEditor.describe(models.get(3)));
        // Each combination holds one entry per spec in spec order, so entry 1 belongs to the
        // second spec.
        assertEquals("重量", models.get(5).get(1).getSpecName());
    }

    @Test
    public void combineOfNoSpecsGivesNoModels() {
        assertTrue(SpecRowsEditor.combine(new ArrayList<CommoditySpec>()).isEmpty());
        // A null spec list gives an empty list rather than an exception.
        assertTrue(SpecRowsEditor.combine(null).isEmpty());
    }

    private static CommoditySpec spec(String name, String... values) {
        CommoditySpec spec = new CommoditySpec();
        spec.setName(name);
        List<SpecValue> valList = new ArrayList<SpecValue>();
        for (String value : values) {
            SpecValue specValue = new SpecValue();
            specValue.setVal(value);
            valList.add(specValue);
        }
        spec.setValList(valList);
        return spec;
    }
}
