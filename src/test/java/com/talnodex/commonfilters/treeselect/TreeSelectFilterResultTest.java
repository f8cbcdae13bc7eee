/*
 * Checks that setCodes keeps its own copy of the given list, so later additions to the caller's
 * list do not show in getCodes, and that setting null leaves an empty selection rather than a null
 * one.
 */
package com.talnodex.commonfilters.treeselect;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TreeSelectFilterResultTest {

    @Test
    public void setCodesCopiesTheList() {
        TreeSelectFilterResult result = new TreeSelectFilterResult();
        List<String> codes = new ArrayList<>(Arrays.asList("a", "b"));
        result.setCodes(codes);
        codes.add("c");

        assertEquals(Arrays.asList("a", "b"), result.getCodes());
    }

    @Test
    public void setCodesWithNullEmptiesTheSelection() {
        TreeSelectFilterResult result = new TreeSelectFilterResult();
        result.setCodes(Arrays.asList("a"));
        result.setCodes(null);

        assertTrue(result.getCodes().isEmpty());
    }
}
