/*
 * Declares the goods, category, brand and tag operations a goods data source offers; no method
 * returns a value, and results reach the caller through callbacks instead. Reads hand their result
 * to a DataCallback, while the category update, delete, sort and merge calls report only through a
 * Refreshable. GoodsLocalDataSource implements it from local caches and refuses most calls through
 * onFailure, so callers must be ready for a failure from any method here.
 */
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

public interface GoodsDataSource {

    void queryGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback);

    void queryWarehouseGoods(GoodsSearchRequest request, DataCallback<GoodsSearchResult> callback);

    /**
     * A null status or ALL searches every commodity. Any other value keeps only commodities whose
     * shelve value equals its code.
     */
    void searchGoodsByStatus(String keyword, GoodsListStatus status, DataCallback<List<CommodityModel>> callback);

    /**
     * Results are CommoditySettingOption entries; the local source fails this call with code -253
     * rather than the -256 it uses for its other refused calls.
     */
    void getRelatedCustomers(String templateId, DataCallback<List<CommoditySettingOption>> callback);

    /**
     * Update, delete, sort and merge take a Refreshable instead of a DataCallback; the local
     * source calls its onFailure for each of them.
     */
    void updateCategory(String id, String name, int sortNum, String pid, Refreshable caller);

    /**
     * Unlike the other category writes, adding hands back a GoodsOperationResult through a
     * DataCallback.
     */
    void addCategory(String name, String parentId, int sortNum, DataCallback<GoodsOperationResult> callback);

    void checkCategory(String id, DataCallback<Boolean> callback);

    void deleteCategory(String id, Refreshable caller);

    /**
     * The local source cannot sync and calls onFailure whatever timestamp is given.
     */
    void syncGoods(long timestamp, DataCallback<GoodsSyncResult> callback);

    /**
     * 获取所有商品分组
     */
    void getAllCategories(DataCallback<List<GoodsCategory>> callback);

    void getCategories(String parentId, DataCallback<List<GoodsCategory>> callback);

    /**
     * The local source answers with the category cache's ancestor list, the same list
     * getParentCategory picks its parent from.
     */
    void getCategoryPath(String parentId, DataCallback<List<GoodsCategory>> callback);

    /**
     * Locally this is every descendant of parentId, while getCategories serves only its direct
     * children.
     */
    void getSubCategories(String parentId, DataCallback<List<GoodsCategory>> callback);

    void sortCategories(String parentId, List<String> ids, Refreshable caller);

    /**
     * Locally answered with one cache lookup for the whole set rather than one call per id.
     */
    void getCategoriesByIds(Set<String> ids, DataCallback<List<GoodsCategory>> callback);

    void getCategory(String categoryId, DataCallback<GoodsCategory> callback);

    /**
     * Locally the result can be null, passed through onSuccess, when the category's path has fewer
     * than two entries.
     */
    void getParentCategory(String categoryId, DataCallback<GoodsCategory> callback);

    void mergeCategory(String oldId, String newId, Refreshable caller);

    void checkAdExists(int type, long id, DataCallback<Boolean> callback);

    /**
     * pageNum and pageSize page the result. The local source never serves this call.
     */
    void getGoodsList(GoodsFilter goodsFilter, int pageNum, int pageSize, DataCallback<List<Goods>> callback);

    /**
     * Same filter and paging parameters as getGoodsList, but yields CommodityModel entries instead
     * of Goods.
     */
    void getGoodsModelList(GoodsFilter goodsFilter, int pageNum, int pageSize, DataCallback<List<CommodityModel>> callback);

    /**
     * 获取所有商品品牌
     */
    void getBrands(DataCallback<List<GoodsBrand>> callback);

    /**
     * 获取所有商品标签
     */
    void getTags(DataCallback<List<GoodsTag>> callback);

    /**
     * pageNum and pageSize page the keyword search.
     */
    void searchGoods(String keyword, int pageNum, int pageSize, DataCallback<List<CommodityModel>> callback);
}
