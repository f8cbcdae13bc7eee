/*
 * Checks how a menu item counts people in its tree: a leaf counts as one, a node sums its
 * children, and the second count leaves out items marked with setGaoguan.
 */
package com.talnodex.widget.popMenu.entity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MenuItemTest {

    private static MenuItem employee(boolean gaoguan) {
        MenuItem item = new MenuItem();
        item.setGaoguan(gaoguan);
        return item;
    }

    @Test
    public void aLeafCountsAsOnePerson() {
        assertEquals(1, employee(false).getChildCount());
        assertEquals(0, employee(true).getChildCountWithoutGaoguan());
    }

    @Test
    public void aDepartmentCountsItsPeopleWithOrWithoutSeniorManagers() {
        MenuItem team = new MenuItem();
        team.setChildMenuItems(Arrays.asList(employee(false), employee(true)));
        MenuItem dept = new MenuItem();
        dept.setChildMenuItems(Arrays.asList(team, employee(false)));
        // Worked count: the team holds one plain leaf and one marked leaf (2, or 1 without marked
        // ones), and dept adds one more plain leaf, giving 3 and 2.
        assertEquals(3, dept.getChildCount());
        assertEquals(2, dept.getChildCountWithoutGaoguan());
    }
}
