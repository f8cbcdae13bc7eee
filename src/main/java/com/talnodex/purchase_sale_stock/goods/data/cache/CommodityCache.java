/*
 * Keeps commodity models in memory, keyed by category id, with every method synchronized on the
 * single instance. getByCategory joins a category's own list with the lists of all its
 * descendants, which it looks up through GoodsCategoryCache by each descendant's code.
 */
package com.talnodex.purchase_sale_stock.goods.data.cache;

import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.talnodex.commodity.entity.CommodityModel;

/**
 * 已加载过的商品规格, 按分类 id 存放在内存中, 离线时按分类取用。
 */
public class CommodityCache {
    private static final CommodityCache instance = new CommodityCache();

    private final Map<String, List<CommodityModel>> modelsByCategory = new HashMap<>();

    private CommodityCache() {
    }

    public static CommodityCache getInstance() {
        return instance;
    }

    public synchronized void clear() {
        modelsByCategory.clear();
    }

    public synchronized void put(String categoryId, List<CommodityModel> models) {
        // Stores a copy, so later changes to the caller's list do not reach the cache. A null list
        // is stored as an empty one, and any earlier list for the id is replaced.
        modelsByCategory.put(categoryId, models == null ? new ArrayList<CommodityModel>() : new ArrayList<>(models));
    }

    /**
     * 该分类及其下级分类中已缓存的商品规格
     */
    public synchronized List<CommodityModel> getByCategory(String categoryId) {
        // A new list is built on each call, but the model objects in it are shared with the cache.
        List<CommodityModel> result = new ArrayList<>();
        List<CommodityModel> own = modelsByCategory.get(categoryId);
        if (own != null) {
            result.addAll(own);
        }
        // Descendants come level by level in sort order, and this call into GoodsCategoryCache
        // runs while this cache's lock is held.
        for (GoodsCategory child : GoodsCategoryCache.getInstance().getDescendants(categoryId)) {
            List<CommodityModel> models = modelsByCategory.get(child.getCode());
            if (models != null) {
                result.addAll(models);
            }
        }
        return result;
    }
}
