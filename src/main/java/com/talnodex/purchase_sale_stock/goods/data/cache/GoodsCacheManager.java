package com.talnodex.purchase_sale_stock.goods.data.cache;

import com.talnodex.base.callback.Refreshable;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.purchase_sale_stock.sync.CommodityTypeListTask;

/**
 * 商品缓存: the goods models kept by category (CommodityCache) and the category tree
 * (GoodsCategoryCache, read from the synced category list). IM commands ask it to refresh
 * (the server's goods changed) or to clear (the goods are to be reloaded).
 */
public class GoodsCacheManager {
    private static final GoodsCacheManager instance = new GoodsCacheManager();

    private GoodsCacheManager() {
    }

    public static GoodsCacheManager getInstance() {
        return instance;
    }

    /**
     * Drops the cached goods and syncs the category list again (blocking); the callback, if any,
     * hears whether the categories came.
     */
    public void refresh(Refreshable callback) {
        CommodityCache.getInstance().clear();
        CommodityTypeManager.getInstance().setDirty(true);
        new CommodityTypeListTask("CommodityTypeListTask").run();
        if (callback == null) {
            return;
        }
        if (CommodityTypeManager.getInstance().isDirty()) {
            callback.onFailure(0, "");
        } else {
            callback.refresh();
        }
    }

    /**
     * Drops the cached goods; the categories are read again at their next use.
     */
    public void clear() {
        CommodityCache.getInstance().clear();
        CommodityTypeManager.getInstance().setDirty(true);
    }
}
