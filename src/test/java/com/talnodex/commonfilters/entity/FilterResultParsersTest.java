/*
 * Checks the static parsers that read one filter's part out of the panel's result map, keyed by
 * the filter's index. They cover status codes, the employee picker's codes and include-sub flag,
 * and the project time range, each giving an empty answer when the index has no entry. The last
 * test checks that clearing a FilterData unchecks its items but keeps them.
 */
package com.talnodex.commonfilters.entity;

import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FilterResultParsersTest {

    @Test
    public void statusResultIsTheCheckedCodesAndEmptyWhenAbsent() {
        // A raw Map is used, matching the untyped result map the parsers accept; index 8 has no
        // entry and must parse to an empty list.
        Map result = new HashMap();
        result.put(7, new ArrayList<>(Arrays.asList("11", "12")));
        assertEquals(Arrays.asList("11", "12"), StatusFilterWrap.parseFilterResult(result, 7));
        assertTrue(StatusFilterWrap.parseFilterResult(result, 8).isEmpty());
    }

    @Test
    public void employeeResultCarriesCodesAndTheCheckBox() {
        HashMap value = new HashMap();
        value.put(SelectorFilterWrap.RESULT_SELECTED_CODES, Collections.singletonList("P1"));
        value.put(SelectorFilterWrap.RESULT_INCLUDE_SUB, true);
        Map result = new HashMap();
        result.put(2, value);
        TreeSelectFilterResult parsed = EmployeeWithoutOrgnizationFilterWrap.parse(result, 2);
        assertEquals(Collections.singletonList("P1"), parsed.getCodes());
        assertTrue(parsed.isIncludeSub());
        // Index 3 has no entry, so the parsed result's include-sub flag stays false.
        assertFalse(EmployeeWithoutOrgnizationFilterWrap.parse(result, 3).isIncludeSub());
    }

    @Test
    public void unrestrictedTimeRangeIsEmpty() {
        HashMap value = new HashMap();
        // A start and end of 0 mean an unrestricted range, which parses to the empty string, the
        // same answer as the absent index 5.
        value.put(ProjectFilterWrap.KEY_START, 0L);
        value.put(ProjectFilterWrap.KEY_END, 0L);
        Map result = new HashMap();
        result.put(1, value);
        assertEquals("", ProjectFilterWrap.parseFilterResult(result, 1));
        assertEquals("", ProjectFilterWrap.parseFilterResult(result, 5));
    }

    @Test
    public void clearingFilterDataUnchecksEveryItem() {
        FilterData data = new FilterData();
        data.setItems(Arrays.asList(new ListFilterData.FilterItem("a", "1", true),
                new ListFilterData.FilterItem("b", "2", true)));
        data.clearCheckStatus();
        assertFalse(data.getItems().get(0).isChecked);
        assertFalse(data.getItems().get(1).isChecked);
        // isEmpty still reports false after clearing, since clearing leaves both items in the list
        // with only their checked flags reset.
        assertFalse(data.isEmpty());
    }
}
