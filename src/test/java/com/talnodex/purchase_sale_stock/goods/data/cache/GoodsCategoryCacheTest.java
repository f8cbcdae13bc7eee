/*
 * Robolectric tests for the category cache singleton. Each test stores a JSON list of commodity
 * types in shared preferences under a fixed key, flips the manager's dirty flag, then queries the
 * cache and compares category codes. setUp seeds a four-node tree, and the tests cover top-level
 * lookup, child marking, ancestor and descendant paths, id lookups and replacement by a newly
 * stored list. Most assertions compare code lists through toString, so their order is part of what
 * is checked.
 */
package com.talnodex.purchase_sale_stock.goods.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.tinker.manager.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class GoodsCategoryCacheTest {

    private static void storeTypes(String json) {
        // commit() writes synchronously, so the list is already stored when the dirty flag is
        // toggled below.
        PreferenceHelper.getPreferences().edit().putString("commoditytypelistkey1", json).commit();
        // A finished sync clears the dirty flag, which makes the cache read the list again.
        CommodityTypeManager.getInstance().setDirty(true);
        CommodityTypeManager.getInstance().setDirty(false);
    }

    /**
     * Keeps the input order, so toString gives strings such as "[1, 2]" that tests compare
     * directly.
     */
    private static List<String> codes(List<GoodsCategory> categories) {
        List<String> codes = new ArrayList<>();
        for (GoodsCategory category : categories) {
            codes.add(category.getCode());
        }
        return codes;
    }

    @Before
    public void setUp() {
        // Assigned before storeTypes so the preference write in setUp runs with the Robolectric
        // application in place.
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // 1 and 2 are top categories (sorted by sortNum), 3 is under 1, 4 under 3.
        storeTypes("[{\"id\":2,\"name\":\"饮料\",\"parentId\":0,\"sortNum\":2},"
                + "{\"id\":1,\"name\":\"食品\",\"parentId\":-1,\"sortNum\":1},"
                + "{\"id\":3,\"name\":\"零食\",\"parentId\":1,\"sortNum\":1},"
                + "{\"id\":4,\"name\":\"饼干\",\"parentId\":3,\"sortNum\":1}]");
    }

    @Test
    public void topLevelForEmptyOrNonPositiveParent() {
        assertEquals("[1, 2]", codes(GoodsCategoryCache.getInstance().getChildren(null)).toString());
        // A parent of "-1" gives the same top level as null.
        assertEquals("[1, 2]", codes(GoodsCategoryCache.getInstance().getChildren("-1")).toString());
        // Only direct child 3 comes back; grandchild 4 is excluded.
        assertEquals("[3]", codes(GoodsCategoryCache.getInstance().getChildren("1")).toString());
    }

    @Test
    public void childrenAreMarked() {
        GoodsCategory food = GoodsCategoryCache.getInstance().get("1");
        assertTrue(food.hasChildren());
        // The child codes hold direct children only, so 4 is absent.
        assertEquals("[3]", food.getChildrenCodes().toString());
        assertFalse(GoodsCategoryCache.getInstance().get("4").hasChildren());
    }

    @Test
    public void ancestorsRunFromTopToSelf() {
        // The path includes the node itself. An unknown id yields an empty list, not null.
        assertEquals("[1, 3, 4]", codes(GoodsCategoryCache.getInstance().getAncestors("4")).toString());
        assertTrue(GoodsCategoryCache.getInstance().getAncestors("99").isEmpty());
    }

    @Test
    public void descendantsCoverAllLevels() {
        // Grandchild 4 is included and the starting node 1 is not.
        assertEquals("[3, 4]", codes(GoodsCategoryCache.getInstance().getDescendants("1")).toString());
    }

    @Test
    public void byIdsAndUnknownId() {
        Set<String> ids = new HashSet<>();
        ids.add("2");
        ids.add("4");
        // Compared as sets because the order of getByIds results is not asserted.
        assertEquals(ids, new HashSet<>(codes(GoodsCategoryCache.getInstance().getByIds(ids))));
        assertNull(GoodsCategoryCache.getInstance().get("99"));
    }

    @Test
    public void syncedListReplacesTheCache() {
        storeTypes("[{\"id\":7,\"name\":\"日用\",\"parentId\":0,\"sortNum\":1}]");
        // Only 7 remains, so the four seeded categories were dropped rather than merged.
        assertEquals("[7]", codes(GoodsCategoryCache.getInstance().getAll()).toString());
    }
}
