/*
 * Checks that a label's showing tag is its name until a showing tag is set, and the set tag after
 * that.
 */
package com.talnodex.commodity.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommodityLabelTest {

    @Test
    public void labelShowsItsNameUntilRenamed() {
        CommodityLabel label = new CommodityLabel();
        label.setName("新品");
        assertEquals("新品", label.getShowingTag());
        label.setShowingTag("热销");
        assertEquals("热销", label.getShowingTag());
    }
}
