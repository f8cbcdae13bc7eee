/*
 * Checks a department filter over three departments, where D2 hangs under D1 and the other two
 * under E1. Selecting the same item twice keeps one code and marks the item, and unselecting
 * clears both. Merging the selected set drops a department whose parent is also selected and keeps
 * the rest in their order.
 */
package com.talnodex.commonfilters.entity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DepartmentFilterTest {

    private static DepartmentFilter filter() {
        DepartmentFilter filter = new DepartmentFilter(3);
        filter.setDefaultSelectorText("未选择");
        // D2's parent code is D1, so D2 is the only item the merge can drop when D1 is selected
        // too.
        filter.setItems(Arrays.asList(new DepartmentItem("D1", "E1", "销售部"),
                new DepartmentItem("D2", "D1", "一组"), new DepartmentItem("D3", "E1", "市场部")));
        return filter;
    }

    @Test
    public void selectingMarksTheChipAndUnselectingClearsIt() {
        DepartmentFilter filter = filter();
        assertEquals(Collections.singletonList("未选择"), filter.getSelectedNames());
        // The second select of the same item must not add a duplicate code, so exactly one "D2" is
        // expected.
        filter.select(filter.getItems().get(1));
        filter.select(filter.getItems().get(1));
        assertEquals(Collections.singletonList("D2"), filter.getSelectedCodes());
        assertTrue(filter.getItems().get(1).isSelected());
        filter.unSelect(filter.getItems().get(1));
        assertFalse(filter.getItems().get(1).isSelected());
        assertTrue(filter.getSelectedCodes().isEmpty());
    }

    @Test
    public void mergeDropsDepartmentsWhoseParentIsAlsoSelected() {
        DepartmentFilter filter = filter();
        filter.updateSelectedItems(Arrays.asList(new DepartmentItem("D2", "D1", "一组"),
                new DepartmentItem("D1", "E1", "销售部"), new DepartmentItem("D3", "E1", "市场部")));
        filter.mergeDepartments();
        assertEquals(Arrays.asList("D1", "D3"), filter.getSelectedCodes());
        assertFalse(filter.getItems().get(1).isSelected());
        filter.reset();
        assertTrue(filter.getSelectedItems().isEmpty());
    }
}
