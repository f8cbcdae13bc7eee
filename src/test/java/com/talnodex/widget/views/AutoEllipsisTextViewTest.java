/*
 * Checks joinNames, which builds a label from any items that give an ellipsis text, here a menu
 * item and a separate implementation.
 */
package com.talnodex.widget.views;

import com.talnodex.widget.popMenu.entity.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoEllipsisTextViewTest {

    @Test
    public void namesAreJoinedSkippingEmptyOnes() {
        MenuItem a = new MenuItem(false, "销售部", null);
        MenuItem empty = new MenuItem(false, "", null);
        AutoEllipsisTextView.EllipsisItem approver = new AutoEllipsisTextView.EllipsisItem() {
            @Override
            public String getEllipsisText() {
                return "张三";
            }
        };
        // The item with an empty name is skipped, so two names remain, joined by the ideographic
        // comma, and a null list gives an empty string.
        assertEquals("销售部、张三", AutoEllipsisTextView.joinNames(Arrays.asList(a, empty, approver)));
        assertEquals("", AutoEllipsisTextView.joinNames(null));
    }
}
