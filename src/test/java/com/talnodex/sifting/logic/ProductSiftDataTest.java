/*
 * Checks how ProductSiftData builds the product filter's category entries. Saved entries come back
 * as one group in their saved order, with the entries that are in the current selection checked. A
 * comma-separated code list is resolved against local Product rows. In setUp a single category,
 * C1, is saved locally under the signed-in user "u1" before the data object is created.
 */
package com.talnodex.sifting.logic;

import com.talnodex.data.UserSession;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.sifting.entity.SiftGroup;
import com.talnodex.sifting.entity.SiftItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.tinker.manager.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductSiftDataTest {
    private ProductSiftData data;

    @Before
    public void setUp() {
        // The context holder, the session and the last login user must be set before the DAO is
        // first used.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        UserSession.init(RuntimeEnvironment.getApplication());
        UserSession.getInstance().setLastLoginUid("u1");
        Product product = new Product();
        product.setId("c1");
        product.setCode("C1");
        product.setName("饮料");
        new ProductDao().save(product);
        data = new ProductSiftData();
    }

    @After
    public void tearDown() {
        // The DAO state is reset after each test, so the product saved in setUp is not shared
        // between tests.
        DaoManager.reset();
    }

    /**
     * Every test item has type "classic". Its value is the category code, and its name is the
     * label.
     */
    private static SiftItem item(String value, String name) {
        SiftItem item = new SiftItem();
        item.setType("classic");
        item.setValue(value);
        item.setName(name);
        return item;
    }

    @Test
    public void savedRecentsFollowTheSelectEntryAndSelectedOnesAreChecked() {
        List<SiftItem> right = new ArrayList<>();
        right.add(item("0", "选择分类"));
        right.add(item("C1", "饮料"));
        right.add(item("C9", "零食"));
        // The "0" entry stands first among the saved items, and loadGroups must keep it in that
        // place.
        data.saveItems(right);

        List<SiftItem> selected = new ArrayList<>();
        selected.add(item("C9", "零食"));
        // The selection is matched by value, so C9 is checked even though it has no local Product
        // row.
        data.setSiftItems(selected);
        List<SiftGroup> groups = data.loadGroups();

        // All three saved items form one group, in saved order. C1 stays unchecked because it is
        // not in the selection.
        assertEquals(1, groups.size());
        List<SiftItem> items = groups.get(0).getSiftItems();
        assertEquals(3, items.size());
        assertEquals("0", items.get(0).getValue());
        assertEquals("C1", items.get(1).getValue());
        assertFalse(items.get(1).isCheck());
        assertTrue(items.get(2).isCheck());
    }

    @Test
    public void pickedCodesCheckOnlyLocalCategories() {
        List<SiftItem> items = new ArrayList<>();
        SiftItem old = item("C9", "零食");
        old.setIsCheck(true);
        items.add(old);

        // The code list replaces the current checks. C9 is not in the list, so it becomes
        // unchecked. C1 is added, with its name taken from the local row. NOPE has no local row,
        // so it is dropped.
        data.checkItems(items, "C1,NOPE");

        assertEquals(2, items.size());
        assertFalse(items.get(0).isCheck());
        assertTrue(items.get(1).isCheck());
        assertEquals("饮料", items.get(1).getName());
        // createItems resolves the same list into one item, because only C1 exists locally.
        assertEquals(1, data.createItems("C1,NOPE").size());
    }
}
