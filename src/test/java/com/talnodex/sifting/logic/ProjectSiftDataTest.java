/*
 * Exercises the shared logic of ProjectSiftData through an anonymous subclass whose three
 * overrides do nothing or return empty lists. One test saves recent items and reads them back by
 * type; the other merges one picked list into two candidate lists with checkItems. Before each
 * test, setUp gives AppContextHolder the Robolectric application.
 */
package com.talnodex.sifting.logic;

import android.app.Activity;

import com.talnodex.sifting.entity.SiftGroup;
import com.talnodex.sifting.entity.SiftItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.tinker.manager.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProjectSiftDataTest {
    /**
     * The overrides are inert, so only the base class's own recent-item and check logic is under
     * test.
     */
    private final ProjectSiftData data = new ProjectSiftData() {
        @Override
        public void startSelectCustomerTypes(Activity activity, List<SiftItem> selected) {
        }

        @Override
        public List<SiftGroup> loadGroups() {
            return new ArrayList<>();
        }

        @Override
        public List<SiftItem> getSelectedItems() {
            return new ArrayList<>();
        }
    };

    @Before
    public void setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Each item's name is "n" plus its value, so value "D1" gets name "nD1", and the round-trip
     * test checks that name.
     */
    private static SiftItem item(String type, String value) {
        SiftItem item = new SiftItem();
        item.setType(type);
        item.setValue(value);
        item.setName("n" + value);
        return item;
    }

    @Test
    public void recentsRoundTripWithoutTheDefaultEntry() {
        // Of the two saved items, the one with value "0" is expected to be left out on reading, so
        // one item comes back.
        data.saveRecent("k", "j", Arrays.asList(item(ProjectSiftData.TYPE_DEPT, "0"),
                item(ProjectSiftData.TYPE_DEPT, "D1")));
        List<SiftItem> recent = data.loadRecent("k", "j", ProjectSiftData.TYPE_DEPT);
        assertEquals(1, recent.size());
        assertEquals("D1", recent.get(0).getValue());
        assertEquals("nD1", recent.get(0).getName());
    }

    @Test
    public void pickedCustomerTypesCheckAndJoinOnlyTheCustomerTypeList() {
        String type = ProjectSiftData.TYPE_CUSTOMER_TYPE;
        List<SiftItem> customerList = new ArrayList<>(Arrays.asList(item(type, "0"), item(type, "T1")));
        customerList.get(1).setIsCheck(true);
        List<SiftItem> deptList = new ArrayList<>(Arrays.asList(item(ProjectSiftData.TYPE_DEPT, "0")));
        List<SiftItem> picked = Arrays.asList(item(type, "T2"));

        // Both lists get the same picked T2 item. The customer list loses its earlier check on T1
        // and gains T2, checked, at index 2. The department list keeps its single item because the
        // pick is of another type.
        data.checkItems(customerList, picked);
        data.checkItems(deptList, picked);

        assertFalse(customerList.get(1).isCheck());
        assertEquals(3, customerList.size());
        assertTrue(customerList.get(2).isCheck());
        assertEquals(1, deptList.size());
    }
}
