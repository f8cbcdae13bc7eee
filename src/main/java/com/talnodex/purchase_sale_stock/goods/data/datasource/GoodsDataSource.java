package com.talnodex.purchase_sale_stock.goods.data.datasource;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.purchase_sale_stock.goods.data.entity.Goods;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsBrand;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsFilter;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsOperationResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchRequest;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSearchResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsSyncResult;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsTag;
import com.talnodex.purchase_sale_stock.goods.data.status.GoodsListStatus;

import cn.talnodex.commodity.entity.CommodityModel;

import java.util.List;
import java.util.Set;

/**
 * Goods and category access. Every result comes back through a callback instead of a return value,
 * so callers must handle both onSuccess and onFailure. The local implementation fails most of
 * these calls.
 */
public interface GoodsDataSource {

    void searchGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback);

    void searchGoodsByName(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback);

    /**
     * A null statusFilter or ALL returns the category unfiltered. Any other value keeps only
     * commodities whose shelve value equals its code.
     */
    void getCommoditiesByCategory(String categoryId, GoodsListStatus statusFilter, DataCallback<List<CommodityModel>> callback);

    void getGoodsSettings(String goodsId, DataCallback<List<CommoditySettingOption>> callback);

    void saveGoodsField(String goodsId, String key, int type, String value, Refreshable callback);

    void operateGoods(String goodsId, String key, int type, DataCallback<GoodsOperationResult> callback);

    void saveGoodsBrand(String goodsId, String brand, Refreshable callback);

    void deleteGoodsBrand(String goodsId, DataCallback<Boolean> callback);

    /**
     * The timestamp is a long sync point. The local source always fails this call.
     */
    void syncGoods(long timestamp, DataCallback<GoodsSyncResult> callback);

    /**
     * 获取所有商品分组
     */
    void getAllCategories(DataCallback<List<GoodsCategory>> callback);

    void getCategoriesByParentId(String parentId, DataCallback<List<GoodsCategory>> callback);

    void getAncestorCategories(String parentId, DataCallback<List<GoodsCategory>> callback);

    void getDescendantCategories(String parentId, DataCallback<List<GoodsCategory>> callback);

    void moveGoodsToCategory(String categoryId, List<String> goodsIds, Refreshable callback);

    void getCategoriesByIds(Set<String> ids, DataCallback<List<GoodsCategory>> callback);

    void getCategory(String categoryId, DataCallback<GoodsCategory> callback);

    void findCategory(String categoryId, DataCallback<GoodsCategory> callback);

    void refreshCategory(String categoryId, Refreshable callback);

    /**
     * The stock value is a long, so quantities above the int range are accepted.
     */
    void checkStock(int id, long stock, DataCallback<Boolean> callback);

    /**
     * offset and limit page the result. The local source never serves this call.
     */
    void filterGoods(GoodsFilter filter, int offset, int limit, DataCallback<List<Goods>> callback);

    void filterCommodities(GoodsFilter filter, int offset, int limit, DataCallback<List<CommodityModel>> callback);

    /**
     * 获取所有商品品牌
     */
    void getAllBrands(DataCallback<List<GoodsBrand>> callback);

    /**
     * 获取所有商品标签
     */
    void getAllTags(DataCallback<List<GoodsTag>> callback);

    /**
     * page and pageSize page the keyword search.
     */
    void searchCommodities(String keyword, int page, int pageSize, DataCallback<List<CommodityModel>> callback);
}
