/*
 * Builds a category tree from the type list that ConfigCache loads. The types are kept in a map
 * keyed by id text and ordered by sortNum. The map is rebuilt when CommodityTypeManager's version
 * differs from the one last loaded, or when find misses and forces a reload. Each query turns the
 * raw types into new GoodsCategory objects, scanning the whole map for children. A parentId of 0
 * or below marks a top-level category.
 */
package com.talnodex.purchase_sale_stock.goods.data.cache;

import android.text.TextUtils;

import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.talnodex.commodity.entity.CommodityType;

/**
 * 本地的商品分类树: 取同步任务存下的分类列表(parentId 不大于 0 的为顶级分类),
 * 分类列表同步过后重新读取。code 为分类 id 的文本。
 */
public class GoodsCategoryCache {
    private static final GoodsCategoryCache instance = new GoodsCategoryCache();

    /**
     * A LinkedHashMap keeps the sortNum order for every listing method.
     */
    private final Map<String, CommodityType> types = new LinkedHashMap<>();
    /**
     * Version of the type list the map was last built from; it starts at -1 before any load.
     */
    private int loadedVersion = -1;

    private GoodsCategoryCache() {
    }

    public static GoodsCategoryCache getInstance() {
        return instance;
    }

    private synchronized Map<String, CommodityType> types(boolean reload) {
        int version = CommodityTypeManager.getInstance().getVersion();
        // The map is cleared and refilled in place. A null list leaves it empty but still records
        // the version as loaded.
        if (reload || version != loadedVersion) {
            List<CommodityType> list = ConfigCache.loadTypes();
            types.clear();
            if (list != null) {
                // A copy is sorted, so the loaded list is untouched, and the stable sort keeps
                // types with equal sortNum in their loaded order.
                List<CommodityType> sorted = new ArrayList<>(list);
                Collections.sort(sorted, new Comparator<CommodityType>() {
                    @Override
                    public int compare(CommodityType o1, CommodityType o2) {
                        return o1.getSortNum() - o2.getSortNum();
                    }
                });
                for (CommodityType type : sorted) {
                    // If an id repeats, the later type replaces the earlier one but keeps the
                    // earlier one's place in the order.
                    types.put(String.valueOf(type.getId()), type);
                }
            }
            loadedVersion = version;
        }
        return types;
    }

    private static boolean isTop(CommodityType type) {
        return type.getParentId() <= 0;
    }

    /**
     * For text ids, null, empty, "0" and "-1" count as top, "12" does not, and text that is not a
     * number is not top, so it is matched against parent ids as text.
     */
    private static boolean isTopCode(String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            return true;
        }
        try {
            return Long.parseLong(parentId) <= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private GoodsCategory toCategory(Map<String, CommodityType> all, CommodityType type) {
        List<String> childrenCodes = new ArrayList<>();
        for (CommodityType item : all.values()) {
            // A type that names itself as parent is not made its own child. With types 5 (parent
            // 0), 7 and 9 (parent 5), category "5" gets childrenCodes ["7", "9"] and hasChildren
            // true.
            if (item.getParentId() == type.getId() && item.getId() != type.getId()) {
                childrenCodes.add(String.valueOf(item.getId()));
            }
        }
        GoodsCategory category = new GoodsCategory(String.valueOf(type.getId()), type.getName(), !childrenCodes.isEmpty());
        category.setChildrenCodes(childrenCodes);
        return category;
    }

    public synchronized List<GoodsCategory> getAll() {
        Map<String, CommodityType> all = types(false);
        List<GoodsCategory> result = new ArrayList<>();
        for (CommodityType type : all.values()) {
            result.add(toCategory(all, type));
        }
        return result;
    }

    /**
     * parentId 为空或不大于 0 时取顶级分类
     */
    public synchronized List<GoodsCategory> getChildren(String parentId) {
        Map<String, CommodityType> all = types(false);
        boolean top = isTopCode(parentId);
        List<GoodsCategory> result = new ArrayList<>();
        for (CommodityType type : all.values()) {
            // Below the top level the match compares text, so a parentId of "05" does not find
            // children of type 5.
            if (top ? isTop(type) : String.valueOf(type.getParentId()).equals(parentId)) {
                result.add(toCategory(all, type));
            }
        }
        return result;
    }

    /**
     * 从顶级分类到该分类自身的路径; 没有该分类时为空列表
     */
    public synchronized List<GoodsCategory> getAncestors(String categoryId) {
        Map<String, CommodityType> all = types(false);
        List<GoodsCategory> path = new ArrayList<>();
        CommodityType type = categoryId == null ? null : all.get(categoryId);
        // The size bound ends the walk if parent links form a cycle. For 9 → 5 → top, the path is
        // [5, 9].
        while (type != null && path.size() <= all.size()) {
            path.add(0, toCategory(all, type));
            // A parent missing from the map ends the path there, so the first entry need not be
            // top-level.
            type = isTop(type) ? null : all.get(String.valueOf(type.getParentId()));
        }
        return path;
    }

    /**
     * 该分类下所有层级的子分类(不含自身)
     */
    public synchronized List<GoodsCategory> getDescendants(String parentId) {
        List<GoodsCategory> result = new ArrayList<>();
        List<GoodsCategory> level = getChildren(parentId);
        // Walks breadth-first, and the bound on the map size stops a parent cycle from looping
        // forever. The map was already refreshed by getChildren, and a null or "0" parent returns
        // every category reachable from the top.
        while (!level.isEmpty() && result.size() <= types.size()) {
            result.addAll(level);
            List<GoodsCategory> next = new ArrayList<>();
            for (GoodsCategory category : level) {
                // Leaves are not expanded, which saves a full map scan for each of them.
                if (category.hasChildren()) {
                    next.addAll(getChildren(category.getCode()));
                }
            }
            level = next;
        }
        return result;
    }

    public synchronized List<GoodsCategory> getByIds(Set<String> ids) {
        Map<String, CommodityType> all = types(false);
        List<GoodsCategory> result = new ArrayList<>();
        if (ids != null) {
            for (CommodityType type : all.values()) {
                // Results follow sortNum order, not the order of the ids, and ids not in the map
                // are skipped.
                if (ids.contains(String.valueOf(type.getId()))) {
                    result.add(toCategory(all, type));
                }
            }
        }
        return result;
    }

    /**
     * 缓存中的分类, 没有时为 null
     */
    public synchronized GoodsCategory get(String categoryId) {
        Map<String, CommodityType> all = types(false);
        CommodityType type = categoryId == null ? null : all.get(categoryId);
        return type == null ? null : toCategory(all, type);
    }

    /**
     * 同 get, 缓存中没有时重新读取一次已同步的分类列表再找
     */
    public synchronized GoodsCategory find(String categoryId) {
        // get is tried against the current version first; only a miss with a non-null id forces a
        // reload of the synced list.
        GoodsCategory category = get(categoryId);
        if (category == null && categoryId != null) {
            Map<String, CommodityType> all = types(true);
            CommodityType type = all.get(categoryId);
            category = type == null ? null : toCategory(all, type);
        }
        return category;
    }
}
