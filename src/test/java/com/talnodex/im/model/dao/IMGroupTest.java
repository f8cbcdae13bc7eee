/*
 * Checks IMGroup built from JSON with Gson followed by init(): comma-separated members and owners
 * become lists with add and remove helpers, and the type number selects which kind check is true.
 */
package com.talnodex.im.model.dao;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IMGroupTest {

    /**
     * Gson fills the raw string fields, and init is then called before the list and settings
     * getters are used.
     */
    private static IMGroup group(String json) {
        IMGroup group = new Gson().fromJson(json, IMGroup.class);
        group.init();
        return group;
    }

    @Test
    public void membersAreAddedOnceAndRemovedById() {
        IMGroup group = group("{\"imGroupCode\":\"g1\",\"members\":\"a,b\"}");
        // Adding "b, c,,d" to "a,b" trims the space, skips the empty entry and the existing b,
        // giving "a,b,c,d".
        group.addDotFriend("b, c,,d");
        assertEquals("a,b,c,d", group.getStringDotMembers());
        group.deleteMembers("a,d");
        assertEquals(Arrays.asList("b", "c"), group.getMemberList());
        assertEquals("g1", group.getGroupSettings().getImGroupId());
    }

    @Test
    public void ownersAreManagersAndTypeSetsTheKind() {
        // The owner field may hold several ids; type 1 makes the default group, and type 3 a
        // project group.
        IMGroup group = group("{\"imGroupCode\":\"g2\",\"owner\":\"u1,u2\",\"type\":1}");
        assertTrue(group.isManager("u2"));
        assertFalse(group.isManager("u3"));
        // An empty id is not a manager.
        assertFalse(group.isManager(""));
        assertEquals(2, group.getOwnerList().size());
        assertTrue(group.isDefaultGroup());
        assertFalse(group.isProjectGroup() || group.isDepartmentGroup() || group.isPartGroup() || group.isVipCustomerGroup());
        assertTrue(group("{\"type\":3}").isProjectGroup());
    }
}
